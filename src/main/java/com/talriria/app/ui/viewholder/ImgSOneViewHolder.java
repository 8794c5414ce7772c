/*
 * Binds an item with a title or summary beside an optional small thumbnail and an album picture
 * count. The title's line limit depends on how many lines the title needs at the width left beside
 * the thumbnail. Items without images collapse the thumbnail to zero size, and the next item with
 * images restores it.
 */
package com.talriria.app.ui.viewholder;

import android.content.res.Resources;
import android.support.v4.media.u52a;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenreria.mediation.max.R;
import com.talriria.app.net.bean.ContentBean;
import com.facebook.drawee.view.SimpleDraweeView;

import collection.ArrayUtils;
import app.util.AppUtils2;

public class ImgSOneViewHolder extends BaseContentViewHolder {

    /**
     * Width-to-height ratio for small thumbnails, also used by ImgSThreeViewHolder.
     */
    public static final float IMG_W_H_RATIO = 1.423f;

    public TextView tvTitle;
    public SimpleDraweeView sdvSPic;
    public TextView tvPicNum;

    public int imageWidth;
    public int imageHeight;
    public int hardCodeWidth;
    public float spacingadd;

    public ImgSOneViewHolder(View itemView) {
        super(itemView);

        sdvSPic = itemView.findViewById(R.id.sdv_s_pic);
        tvPicNum = itemView.findViewById(R.id.tv_pic_num);
        tvTitle = itemView.findViewById(R.id.tv_title);

        final Resources resources = itemView.getResources();
        imageWidth = BaseContentViewHolder.imageWidth(resources);
        // At a width of 328, the height is 328 / 1.423, which gives 230.
        imageHeight = (int) (imageWidth / IMG_W_H_RATIO);
        ViewGroup.LayoutParams params = sdvSPic.getLayoutParams();
        params.width = imageWidth;
        params.height = imageHeight;

        // This is the text width used to measure the title: screen minus 20dp minus the thumbnail.
        // At 1080 px and density 3 it is 1080 − 60 − 328 = 692.
        hardCodeWidth = (int) (resources.getDisplayMetrics().widthPixels -
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, resources.getDisplayMetrics())
                - imageWidth);

        spacingadd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, resources.getDisplayMetrics());

    }

    @Override
    public void showContent(ContentBean item, boolean isRefreshing) {
        super.showContent(item, isRefreshing);

        final Resources resources = itemView.getResources();
        // With a summary the limit is 5 lines; a title alone leaves the limit to the measurement
        // below.
        if (!TextUtils.isEmpty(item.getSummary())) {
            tvTitle.setText(item.getSummary());
            setTitleMaxLines(tvTitle, 5);
        } else {
            tvTitle.setText(item.getTitle());
        }
        setTitleViewRead(tvTitle, item.isRead());

        // This always measures the title, not the summary. More than 2 lines gives a limit of 3,
        // otherwise 2, except when a summary is shown with no images, where the 5-line limit
        // stays.
        StaticLayout staticLayout = new StaticLayout(item.getTitle(), tvTitle.getPaint(), hardCodeWidth, Layout.Alignment.ALIGN_NORMAL, 1, spacingadd, true);
        boolean moreThanLimitLine = staticLayout.getLineCount() > 2;
        item.getComment();

        if (moreThanLimitLine) {
            if (!TextUtils.isEmpty(item.getSummary()) && ArrayUtils.isEmpty(item.getImgList())) {
                //摘要显示时，且无图片时，保持摘要的行数
            } else {
                setTitleMaxLines(tvTitle, 3);
            }

        } else {
            if (!TextUtils.isEmpty(item.getSummary()) && ArrayUtils.isEmpty(item.getImgList())) {
                //摘要显示时，且无图片时，保持摘要的行数
            } else {
                setTitleMaxLines(tvTitle, 2);
            }
        }

        String[] imgs = item.getImgList();
        // The size and the 5dp right margin are reapplied only when the width differs, for example
        // after a bind without images set it to 0.
        if (!ArrayUtils.isEmpty(imgs)) {
            int imageWidthMargin = 5;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sdvSPic.getLayoutParams();
            boolean isNeedUpdate = false;
            if (params.width != imageWidth) {
                isNeedUpdate = true;
            }

            if (isNeedUpdate) {
                params.width = imageWidth;
                params.height = imageHeight;
                params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, imageWidthMargin, resources.getDisplayMetrics());
                sdvSPic.setLayoutParams(params);
            }
            // The first image is loaded on every bind, with no check against the URL shown before.
            AppUtils2.loadImage(sdvSPic, imgs[0], isRefreshing, false, params.width, params.height);

            // The count label appears only for albums with more than one pic.
            if (item.isAlbum() && ArrayUtils.size(item.getPics()) > 1) {
                String picNumText = itemView.getResources().getString(R.string.news_pic_num,
                        u52a.Ԭ(new StringBuilder(), item.getPics().length, ""));
                tvPicNum.setText(picNumText);
                tvPicNum.setVisibility(View.VISIBLE);
            }  else {
                tvPicNum.setVisibility(View.GONE);
            }
        } else {
            tvPicNum.setVisibility(View.GONE);
            // In this branch the image list is empty, so the condition reduces to an empty
            // summary, which sets a 3-line limit over whatever the measurement chose.
            if (TextUtils.isEmpty(item.getSummary()) || !ArrayUtils.isEmpty(item.getImgList())) {
                setTitleMaxLines(tvTitle, 3);
            }

            // The thumbnail collapses to zero width, height and margin so the title can use the
            // full row.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sdvSPic.getLayoutParams();
            if (params.width != 0) {
                params.width = 0;
                params.height = 0;
                params.rightMargin = 0;
                sdvSPic.setLayoutParams(params);
            }
        }
    }
}
