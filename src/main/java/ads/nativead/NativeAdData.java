/*
 * Picks the media of an ad object: video for type l, an image set for j or k, and neither
 * otherwise. getAspectRatio derives a display ratio from that media.
 */
package ads.nativead;

import com.fenreria.sdk.a;
import com.fenreria.sdk.g;
import com.fenreria.sdk.h;
import com.fenreria.sdk.j;
import com.fenreria.sdk.k;
import com.fenreria.sdk.l;

public class NativeAdData implements AdContent {

    public g.e images;
    public g.u781_2 video;

    public NativeAdData(a ad) {
        h ao = ad.މ;
        if (ao instanceof l) {
            this.video = ((l) ao).֏();
        } else if (ao instanceof j) {
            this.images = ((j) ao).Ԯ();
        } else if (ao instanceof k) {
            this.images = ((k) ao).Ԯ();
        }
    }

    /**
     * Ratio is Ԫ over Ԩ for video, or Ԭ over Ϳ for the first image only, clamped to [0.5, 5]. For
     * example, 1920/1080 gives about 1.78, and 100/1000 = 0.1 becomes 0.5.
     */
    public float getAspectRatio() {
        float ratio = 0.0f;

        if (video != null) {
            if (video.Ԩ() > 0 && video.Ԫ() > 0) {
                ratio = ((float) video.Ԫ()) / video.Ԩ();
                ratio = (float) Math.min(Math.max(ratio, 0.5), 5.0);
            }
        } else if (images != null) {
            if (images.Ϳ() != null && images.Ϳ().length > 0) {
                g.d image = images.Ϳ()[0];
                if (image != null) {
                    if (image.Ϳ() > 0 && image.Ԭ() > 0) {
                        ratio = ((float) image.Ԭ()) / image.Ϳ();
                        ratio = (float) Math.min(Math.max(ratio, 0.5), 5.0);
                    }
                }
            }
        }

        // Clamping keeps a computed ratio above 0, so 0 here means no usable dimensions and falls
        // back to 1.79.
        return ratio == 0 ? 1.79f : ratio;
    }
}
