/*
 * Binds an item with a title or summary above a row of three equal thumbnails. The thumbnail size
 * is fixed in the constructor from the shared width helper and ratio. A picture count is shown for
 * small albums.
 */
package com.talriria.app.ui.viewholder;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenreria.mediation.max.R;
import com.talriria.app.net.bean.ContentBean;
import com.facebook.drawee.view.SimpleDraweeView;

import app.util.AppUtils2;

public class ImgSThreeViewHolder extends BaseContentViewHolder {

    public TextView tvTitle;
    public SimpleDraweeView sdvSPics0;
    public SimpleDraweeView sdvSPics1;
    public SimpleDraweeView sdvSPics2;
    public TextView tvPicNum;

    public ImgSThreeViewHolder(final View itemView) {
        super(itemView);

        tvTitle = itemView.findViewById(R.id.tv_title);
        sdvSPics0 = itemView.findViewById(R.id.sdv_s_pics0);
        sdvSPics1 = itemView.findViewById(R.id.sdv_s_pics1);
        sdvSPics2 = itemView.findViewById(R.id.sdv_s_pics2);
        tvPicNum = itemView.findViewById(R.id.tv_pic_num);

        final Resources resources = itemView.getResources();
        // At 1080 px and density 3, each thumbnail is 328 × 230.
        int w = BaseContentViewHolder.imageWidth(resources);
        int h = (int) (w/ImgSOneViewHolder.IMG_W_H_RATIO);
        ViewGroup.LayoutParams params0 = sdvSPics0.getLayoutParams();
        params0.width = w;
        params0.height = h;

        ViewGroup.LayoutParams params1 = sdvSPics1.getLayoutParams();
        params1.width = w;
        params1.height = h;

        ViewGroup.LayoutParams params2 = sdvSPics2.getLayoutParams();
        params2.width = w;
        params2.height = h;
    }

    @Override
    public void showContent(ContentBean item, boolean isRefreshing) {
        super.showContent(item, isRefreshing);

        // The summary is preferred with a 5-line limit; otherwise the title gets 2 lines.
        if(!TextUtils.isEmpty(item.getSummary())) {
            tvTitle.setText(item.getSummary());
            setTitleMaxLines(tvTitle, 5);
        } else {
            tvTitle.setText(item.getTitle());
            setTitleMaxLines(tvTitle, 2);
        }
        setTitleViewRead(tvTitle, item.isRead());

        // The image list must be non-null with at least two entries. A third entry is optional,
        // and an empty string is passed in its place when it is missing.
        String[] imgs = item.getImgList();

        String img0 = imgs[0];
        String img1 = imgs[1];
        String img2 = (imgs.length > 2) ? imgs[2] : "";

        // All three loads use the first thumbnail's size, which equals the others because the
        // constructor set all three the same.
        ViewGroup.LayoutParams params0 = sdvSPics0.getLayoutParams();
        AppUtils2.loadImage(sdvSPics0, img0, isRefreshing, false, params0.width, params0.height);
        AppUtils2.loadImage(sdvSPics1, img1, isRefreshing, false, params0.width, params0.height);
        AppUtils2.loadImage(sdvSPics2, img2, isRefreshing, false, params0.width, params0.height);

        // The count label appears only for a SMALL_ALBUM with more than one pic.
        if (ContentBean.ItemType.SMALL_ALBUM == item.getItemType() && item.getPics() != null &&
                item.getPics().length > 1) {
            String picNumText = itemView.getResources().getString(R.string.news_pic_num, item.getPics().length);
            tvPicNum.setText(picNumText);
            tvPicNum.setVisibility(View.VISIBLE);
        } else {
            tvPicNum.setVisibility(View.GONE);
        }
    }

}
