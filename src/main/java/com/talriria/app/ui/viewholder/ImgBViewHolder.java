/*
 * Binds an item shown as one large picture with a title above it. The picture's height depends on
 * the item type, and the image is reloaded only when its URL differs from the one bound before. A
 * label below shows either a picture count or a long-picture tip. imageWidth is computed once per
 * holder and is used both for sizing and for the load request.
 */
package com.talriria.app.ui.viewholder;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenreria.mediation.max.R;
import com.talriria.app.net.bean.ContentBean;
import com.facebook.drawee.view.SimpleDraweeView;

import collection.ArrayUtils;
import app.util.AppUtils2;

public class ImgBViewHolder extends BaseContentViewHolder {

    public TextView tvTitle;
    public SimpleDraweeView sdvBPic;
    public View vGifIndicator;
    public View vPicContainer;
    public TextView tvPicNum;

    public int imageWidth;

    public ImgBViewHolder(View itemView) {
        super(itemView);

        tvTitle = itemView.findViewById(R.id.tv_title);
        sdvBPic = itemView.findViewById(R.id.sdv_b_pic);
        vGifIndicator = itemView.findViewById(R.id.gif_indicator);
        tvPicNum = itemView.findViewById(R.id.tv_pic_num);
        vPicContainer = itemView.findViewById(R.id.v_pic_container);

        // The picture spans the screen minus 13dp on each side, and the int cast happens before
        // doubling. At 1080 px and density 3 this is 1080 − 2 × 39 = 1002.
        final Resources resources = itemView.getResources();
        final DisplayMetrics metrics = resources.getDisplayMetrics();
        int w = metrics.widthPixels;
        int hw = 2 * (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, metrics);
        imageWidth = w - hw;
    }

    @Override
    public void showContent(ContentBean bean, boolean isRefreshing) {
        super.showContent(bean, isRefreshing);

        // The summary is preferred with up to 5 lines, the title gets 2, and the view is hidden
        // when both are empty.
        if (!TextUtils.isEmpty(bean.getSummary())) {
            tvTitle.setText(bean.getSummary());
            setTitleMaxLines(tvTitle, 5);
            tvTitle.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(bean.getTitle())) {
            tvTitle.setText(bean.getTitle());
            setTitleMaxLines(tvTitle, 2);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        // The read colour, tag and click listener are applied even when the title is hidden.
        setTitleViewRead(tvTitle, bean.isRead());
        tvTitle.setTag(bean);
        tvTitle.setOnClickListener(mOnClickListener);

        // The item shown before this bind, read before the tag is replaced.
        ContentBean holderBean = (ContentBean) sdvBPic.getTag();
        sdvBPic.setTag(bean);
        sdvBPic.setOnClickListener(mOnClickListener);
        // A FUNNY_IMG with a positive large size follows the picture's own height-to-width ratio,
        // clamped to 0.2–2. With width 1002, a 600×400 picture gives 1002 × 0.667 ≈ 668, and a
        // 500×3000 picture is clamped to 2, giving 2004.
        if (ContentBean.ItemType.FUNNY_IMG == bean.getItemType() && bean.getPics() != null &&
                bean.getPics().length > 0 && bean.getPics()[0].getLarge() != null
                && bean.getPics()[0].getLarge().getH() > 0 && bean.getPics()[0].getLarge().getW() > 0) {
            ContentBean.NewsPic.PicItem largeItem = bean.getPics()[0].getLarge();
            double ratio = (float) largeItem.getH() / largeItem.getW();
            ratio = Math.max(0.2, ratio);
            ratio = Math.min(2, ratio);
            int height = (int) (imageWidth * (float) ratio);
            ViewGroup.LayoutParams params = sdvBPic.getLayoutParams();
            if (params.height != height) {
                params.height = height;
                sdvBPic.setLayoutParams(params);
            }
        } else {
            // All other items use a fixed width-to-height ratio of 1.79, so 1002 / 1.79 gives 559.
            double ratio = 1.79;
            int height = (int) (imageWidth / ratio);
            ViewGroup.LayoutParams params = sdvBPic.getLayoutParams();
            if (params.height != height) {
                params.height = height;
                sdvBPic.setLayoutParams(params);
            }
        }

        // The first imgList entry is used if there is one, otherwise the first pic's large URL,
        // and null when neither exists.
        String newUrl = null;
        if (!ArrayUtils.isEmpty(bean.getImgList())) {
            newUrl = bean.getImgList()[0];
        } else if (!ArrayUtils.isEmpty(bean.getPics()) && bean.getPics()[0].getLarge() != null) {
            newUrl = bean.getPics()[0].getLarge().getUrl();
        }
        if (bean.isGif()) {
            vGifIndicator.setVisibility(View.VISIBLE);
        } else {
            vGifIndicator.setVisibility(View.INVISIBLE);
        }

        if (TextUtils.isEmpty(newUrl)) {
            vPicContainer.setVisibility(View.GONE);
        } else {
            vPicContainer.setVisibility(View.VISIBLE);
        }

        // The old URL is derived from the previously tagged bean by the same rule. When both URLs
        // are equal, including both null, loadImage is not called, so rebinding the same item does
        // not fetch its image again.
        String oldUrl = null;
        if (holderBean != null) {
            if (!ArrayUtils.isEmpty(holderBean.getImgList())) {
                oldUrl = holderBean.getImgList()[0];
            } else if (!ArrayUtils.isEmpty(holderBean.getPics()) && holderBean.getPics()[0].getLarge() != null) {
                oldUrl = holderBean.getPics()[0].getLarge().getUrl();
            }
        }
        if (!TextUtils.equals(newUrl, oldUrl)) {
            ViewGroup.LayoutParams params = sdvBPic.getLayoutParams();
            AppUtils2.loadImage(sdvBPic, newUrl, isRefreshing, false, imageWidth, params.height);
        }

        // Because && binds tighter than ||, this reads as a BIG_ALBUM or a FUNNY_IMG with more
        // than one pic, which shows the count with an icon. Failing that, a long first pic shows
        // the tip with no icon.
        if (ContentBean.ItemType.BIG_ALBUM == bean.getItemType() && bean.getPics() != null &&
                bean.getPics().length > 1 || ContentBean.ItemType.FUNNY_IMG == bean.getItemType() && bean.getPics() != null &&
                bean.getPics().length > 1) {
            tvPicNum.setText(itemView.getResources().getString(R.string.news_pic_num, bean.getPics().length));
            tvPicNum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_news_pic, 0, 0, 0);
            tvPicNum.setVisibility(View.VISIBLE);
        } else if (!ArrayUtils.isEmpty(bean.getPics()) && bean.getPics()[0].isLongPic()) {
            tvPicNum.setText(R.string.long_pic_tip);
            tvPicNum.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tvPicNum.setVisibility(View.VISIBLE);
        } else {
            tvPicNum.setVisibility(View.GONE);
        }
    }
}
