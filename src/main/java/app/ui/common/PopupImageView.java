/*
 * Frame layout for an image popup that inflates its layout into itself and keeps the container,
 * image and close views for callers. parseSize turns a size string into pixels. It accepts a dp,
 * vw or vh suffix or a bare number, and returns null when the string cannot be read.
 */
package app.ui.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.talriria.app.R;
import app.util.AppUtils;
import screen.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class PopupImageView extends FrameLayout {

    public static final int ZERO = 0;

    public FrameLayout container;
    public SimpleDraweeView image;
    public ImageView closeView;

    public PopupImageView(@NonNull Context context) {
        super(context);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = layoutInflater.inflate(R.layout.popup_image_view_layout, this);

        container = root.findViewById(R.id.popup_view);
        image = root.findViewById(R.id.popup_image_view);
        closeView = root.findViewById(R.id.img_close);
    }

    /**
     * Parses size[begin, end) as a float, e.g. ("50vw", 0, 2) gives 50.0. Returns null when end is
     * past the string or the text is not a number.
     */
    public static Float parseFloatRange(String size, int begin, int end) {
        if (end > size.length())
            return null;
        String sub = size.substring(begin, end);
        try {
            return Float.parseFloat(sub);
        } catch (Exception e) {
            return null;
        }
    }

    public final Integer parseSize(String sizeStr) {
        if (sizeStr == null)
            return null;
        int screenSize[] = null;
        if (getContext() == null)
            return null;

        // Suffixes match case-insensitively. The dp case converts through dpToPx, so "16DP" parses
        // 16 and then scales it for the display.
        if (sizeStr.toLowerCase().endsWith("dp")) {
            Float size = parseFloatRange(sizeStr, 0, sizeStr.length() - 2);
            if (size != null) {
                return AppUtils.dpToPx(getContext(), size);
            }
        } else if (sizeStr.toLowerCase().endsWith("vw")) {
            Float size = parseFloatRange(sizeStr, 0, sizeStr.length() - 2);
            if (size != null) {
                // vw and vh are percentages of the first and second screen-size values. "50vw"
                // with 1080 gives 50 * 1080 / 100 = 540.
                screenSize = ScreenUtils.getScreenSize(getContext());
                return (int) (size * screenSize[0] / 100);
            }
        } else if (sizeStr.toLowerCase().endsWith("vh")) {
            Float size = parseFloatRange(sizeStr, 0, sizeStr.length() - 2);
            if (size != null) {
                screenSize = ScreenUtils.getScreenSize(getContext());
                return (int) (size * screenSize[1] / 100);
            }
        } else {
            // With no suffix the whole string is read and truncated, so "12.7" gives 12 and "10px"
            // gives null.
            Float size = parseFloatRange(sizeStr, 0, sizeStr.length());
            if (size != null) {
                return size.intValue();
            }
        }
        return null;
    }
}
