/*
 * Row view for a dialog list item, inflated from its own layout into this LinearLayout. One click
 * listener, stored before inflation, is wired to the title, the close control and the whole row.
 * The reward text is filled from the item's bonus when the item has one.
 */
package app.ui.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talriria.app.R;
import com.talriria.app.net.bean.DialogItemBean;

public class DialogItemView extends LinearLayout {
    public View.OnClickListener itemClickListener;
    public DialogItemBean item;
    public TextView rewardView;

    public DialogItemView(Context context, DialogItemBean item, View.OnClickListener onClickListener) {
        super(context);
        setMyOnClickListener(onClickListener);
        this.item = item;
        inflate(context, R.layout.dialog_item_view, this);
        View.OnClickListener onClickListener2 = this.itemClickListener;
        // With a null listener the title and close views keep whatever their layout defines.
        if (onClickListener2 != null) {
            findViewById(R.id.dialog_item_title).setOnClickListener(onClickListener2);
            findViewById(R.id.dialog_item_close).setOnClickListener(this.itemClickListener);
        }
        setOnClickListener(this.itemClickListener);
        this.rewardView = (TextView) findViewById(R.id.text_hot_award);
        DialogItemBean dialogItemBean = this.item;
        // A null item or an empty bonus leaves the layout's own reward text in place.
        if (dialogItemBean != null && !TextUtils.isEmpty(dialogItemBean.getRewardBonus())) {
            this.rewardView.setText(this.item.getRewardBonus());
        }
    }

    private void setMyOnClickListener(View.OnClickListener onClickListener) {
        this.itemClickListener = onClickListener;
    }
}
