package app.startup;

/**
 * A block of floats with a shape: data holds the product of the shape's sizes, one float for an
 * empty shape.
 */
public class FloatTensor {

    public final int[] shape;
    public final float[] data;

    public FloatTensor(int[] shape) {
        this.shape = shape;
        int count = 1;
        for (int size : shape) {
            count *= size;
        }
        this.data = new float[count];
    }
}
