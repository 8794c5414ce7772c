/*
 * Builds a dialog body from a layout and sends clicks on two of its children and on the view
 * itself to one supplied listener, filling a reward label from the bean when it has text.
 */
package com.talriria.app.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talriria.app.net.bean.DialogItemBean;

public class FirstNewUserDialogView extends LinearLayout {
    public DialogItemBean bean;
    public View.OnClickListener clickListener;
    public TextView rewardText;
    public FirstNewUserDialogView(Context context, DialogItemBean bean, View.OnClickListener OnClickListener) {
        super(context);
        setMyOnClickListener(OnClickListener);
        this.bean = bean;
        inflate(context, 2131427443, this);
        // A null listener skips the children, while the root still receives
        // setOnClickListener(null).
        if (OnClickListener != null) {
            findViewById(2131230880).setOnClickListener(OnClickListener);
            findViewById(2131230947).setOnClickListener(OnClickListener);
        }
        setOnClickListener(OnClickListener);
        rewardText = findViewById(2131231791);
        if (bean != null) {
            // A null or empty bonus leaves the layout's own text in place.
            if (!TextUtils.isEmpty(bean.getRewardBonus())) {
                rewardText.setText(bean.getRewardBonus());
            }
        }
    }

    private void setMyOnClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }
}
