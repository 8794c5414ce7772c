/*
 * Tab button with a Fresco icon and a title that starts hidden and appears only when
 * setTitle(String) is given non-empty text.
 */
package com.talriria.app.ui.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

public class MainTabButton extends LinearLayout {
    public MainTabButton(Context context) {
        super(context);
        inflate(context,2131427637,this);
        iconView = (SimpleDraweeView) findViewById(2131231738);
        titleView = (TextView) findViewById(2131231739);
        // setTitle(int) sets text without showing it, so only setTitle(String) reveals the title.
        titleView.setVisibility(GONE);
    }

    public SimpleDraweeView iconView;
    public TextView titleView;

    public void setIconUri(int icon){
        Uri uri = Uri.parse("res:///" + icon);
        iconView.setImageURI(uri);
    }


    public void setTitle(int titleId){
        titleView.setText(titleId);
    }

    /**
     * 设置标题颜色，如果当前为隐藏状态，不设置
     */
    public void setTitleColor(int color){
        // A colour set while the title is hidden is dropped, so it must be applied again after
        // setTitle(String).
        if(null != titleView && titleView.getVisibility() == VISIBLE)
            titleView.setTextColor(color);
    }

    public void setTitle(String title){
        // A null or empty title changes neither the text nor the visibility.
        if(!TextUtils.isEmpty(title)){
            titleView.setVisibility(VISIBLE);
            titleView.setText(title);
        }
    }

    public RotateAnimation spinAnimation;

}
