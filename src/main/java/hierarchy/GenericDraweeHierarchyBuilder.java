package hierarchy;

import android.content.res.Resources;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;

/**
 * Builds a Fresco drawee hierarchy; the field {@code ހ} is the scale type of the actual image.
 */
public class GenericDraweeHierarchyBuilder {

    private final Resources resources;
    public ScalingUtils.ScaleType ހ;

    public GenericDraweeHierarchyBuilder(Resources resources) {
        this.resources = resources;
    }

    public GenericDraweeHierarchy build() {
        com.facebook.drawee.generic.GenericDraweeHierarchyBuilder builder =
                new com.facebook.drawee.generic.GenericDraweeHierarchyBuilder(resources);
        if (ހ != null) {
            builder.setActualImageScaleType(ހ);
        }
        return builder.build();
    }
}
