package anim.composition;

/**
 * Frame range of an animation; keyframes place themselves in it.
 */
public class Composition {
  public float startFrame;
  public float endFrame;

  public float getDurationFrames() {
    return endFrame - startFrame;
  }
}
