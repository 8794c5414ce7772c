/*
 * Icon-plus-title row whose title stays hidden until a non-empty string title is set.
 */
package app.ui.common;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talriria.app.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class IconTitleView extends LinearLayout  {

    public SimpleDraweeView icon;
    public TextView title;
    public RotateAnimation rotateAnimation;

    public IconTitleView(Context context) {
        super(context);
        inflate(context, R.layout.view_icon_title, this);

        icon = findViewById(R.id.icon);
        title = findViewById(R.id.title);
        title.setVisibility(View.GONE);
    }

    public void setIconUri(int resId) {
        Uri uri = Uri.parse("res:///" + resId);
        icon.setImageURI(uri);
    }

    /**
     * Sets the text without making the title visible, so it stays hidden unless setTitle(String)
     * has already shown it.
     */
    public void setTitle(int resId) {
        title.setText(resId);
    }

    public void setTitleColor(int color) {
        // Color changes are dropped while the title is hidden, so call setTitle(String) first.
        if (title == null || title.getVisibility() != VISIBLE) {
            return;
        }
        title.setTextColor(color);
    }

    public void setTitle(String text) {
        // Null or empty text is ignored and leaves the current text and visibility unchanged.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        title.setVisibility(VISIBLE);
        title.setText(text);
    }

}
