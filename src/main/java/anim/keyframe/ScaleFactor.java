/*
 * Holds a horizontal and vertical scale pair, defaulting to 1 by 1, and prints it as, for example,
 * 2.0x0.5.
 */
package anim.keyframe;

public class ScaleFactor {
  public float scaleX;
  public float scaleY;

  /**
   * 默认缩放比例 <br/>
   * scaleX = 1f;<br/>
   * scaleY = 1f;<br/>
   */
  public ScaleFactor() {
    scaleX = 1;
    scaleY = 1;
  }

  public ScaleFactor(float scaleX, float scaleY) {
    this.scaleX = scaleX;
    this.scaleY = scaleY;
  }

  public String toString() {
    return scaleX + "x" + scaleY;
  }

}
