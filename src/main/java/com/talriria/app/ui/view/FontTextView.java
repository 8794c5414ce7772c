/*
 * A TextView that scales its text from the size it had at construction, by a factor set through
 * setFontScale.
 */
package com.talriria.app.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class FontTextView extends TextView {
    public float fontScale = 1f;
    /**
     * Field initializers run after the TextView constructor, so this captures the size that was
     * set from attributes. Later setTextSize calls do not change it.
     */
    public float baseTextSize = getTextSize();

    public FontTextView(Context context) {
        super(context);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getFontScale() {
        return fontScale;
    }

    public void setFontScale(float scale) {
        if (fontScale != scale) {
            fontScale = scale;
            // Scales from the base size, not the current size, so repeated calls do not compound.
            // For example, 42 px at 1.5 gives 63 px.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * scale);
        }
    }

}
