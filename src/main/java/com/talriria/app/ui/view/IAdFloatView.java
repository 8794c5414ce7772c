/*
 * Inflates a floating ad view and converts size strings into pixels. parseSizeValue chooses the
 * unit by a case-insensitive suffix (dp, vw, vh or none), strips it with parseFloatRange and
 * scales by density or screen size. A null spec or text that does not parse yields null instead of
 * a number.
 */
package com.talriria.app.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;

import app.util.AppUtils;
import screen.ScreenUtils;

public class IAdFloatView extends FrameLayout {
    public static final int DEFAULT_VALUE = 0;
    public FrameLayout container;
    public SimpleDraweeView adImage;
    public ImageView iconView;

    public IAdFloatView(@NonNull Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(2131427462, this);
        container = view.findViewById(2131230814);
        adImage = view.findViewById(2131231651);
        iconView = view.findViewById(2131231231);
    }

    // Parse float number in string from start to left exclude position
    public static Float parseFloatRange(String data, int start, int left) {
        if (left > data.length()) {
            return null;
        }
        String doubleStr = data.substring(start, left);
        Float size = null;
        try {
            size = Float.parseFloat(doubleStr);
        } catch (Exception ignored) {
        }
        return size;
    }

    public final Integer parseSizeValue(String sizeSpec) {
        if (sizeSpec == null) {
            return null;
        }
        if (getContext() == null) {
            return null;
        }
        // Suffix matching is case-insensitive, so "10DP" counts as dp. "12.5dp" parses as 12.5 and
        // is converted with AppUtils.dpToPx.
        if (sizeSpec.toLowerCase().endsWith("dp")) {
            // "dp" alone leaves an empty string, which fails to parse and falls through to return
            // null.
            Float dpValue = parseFloatRange(sizeSpec, 0, sizeSpec.length() - 2);
            if (dpValue != null) {
                return AppUtils.dpToPx(getContext(), dpValue);
            }
        } else if (sizeSpec.toLowerCase().endsWith("vw")) {
            Float vwValue = parseFloatRange(sizeSpec, 0, sizeSpec.length() - 2);
            if (vwValue != null) {
                float screenWidth = ScreenUtils.getScreenSize(getContext())[0];
                // Takes a percentage of screen width and truncates it, so "50vw" on a 1080 px wide
                // screen gives 50 * 1080 / 100 = 540.
                return (int)(vwValue * screenWidth / 100);
            }
        } else if (sizeSpec.toLowerCase().endsWith("vh")) {
            Float vhValue = parseFloatRange(sizeSpec, 0, sizeSpec.length() - 2);
            if (vhValue != null) {
                float screenHeight = ScreenUtils.getScreenSize(getContext())[1];
                return (int)(vhValue * screenHeight / 100);
            }
        } else {
            // With no known suffix the whole string is a pixel count, and intValue turns "48.9"
            // into 48.
            Float value = parseFloatRange(sizeSpec, 0, sizeSpec.length());
            if (value != null) {
                return value.intValue();
            }
        }
        return null;
    }
}
