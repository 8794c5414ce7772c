/*
 * Horizontal LinearLayout that resizes its children from the ad controller's content each time its
 * laid-out width differs from the last width seen.
 */
package ads.nativead;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 一行三个子View，根据原图比例确定高度
 */
public class AspectRatioRowLayout extends LinearLayout {

    public int screenWidth;
    public int gapPx;
    public NativeAdController nativeAd;

    public AspectRatioRowLayout(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // A 3dp gap, reserved twice when the width is split, leaving room between three items.
        gapPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The width is stored even when nativeAd is null and sizing returns early, so a controller
        // set later needs a direct updateChildSizes call or another width change.
        if (screenWidth != r - l) {
            screenWidth = r - l;
            updateChildSizes();
        }
    }

    public final void updateChildSizes() {
        if (nativeAd == null) {
            return;
        }
        AdContent content = nativeAd.getContent();
        float aspectRatio = 0;
        if (content != null)
            aspectRatio = ((NativeAdData) content).getAspectRatio();
        // Missing content and a zero ratio both fall back to 1.79, keeping the height division off
        // zero.
        if (aspectRatio == 0) {
            aspectRatio = 1.79F;
        }
        // With a 1080px row and a 9px gap: (1080 - 18) / 3 = 354px wide, and at 1.79 the height is
        // (int)(354 / 1.79) = 197px.
        int itemWidth = (screenWidth - gapPx * 2) / 3;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.getLayoutParams().width = itemWidth;
            child.getLayoutParams().height = (int) (itemWidth / aspectRatio);
        }
    }

}
