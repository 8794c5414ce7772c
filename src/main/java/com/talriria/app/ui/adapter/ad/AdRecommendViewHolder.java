/*
 * Binds a recommended advert: a small picture beside a bold title capped at two lines. It reuses
 * FlowImgSOneAdObject and the small-picture size from AdImgSOneViewHolder. Unlike that holder, it
 * neither measures the title nor moves any other view.
 */
package com.talriria.app.ui.adapter.ad;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talriria.app.R;
import com.talriria.app.net.bean.ContentBean;
import com.talriria.app.net.bean.ad.AdvertBean;
import com.talriria.app.net.bean.ad.SspAdvertBean;
import com.talriria.app.net.bean.ad.attri.AdAsset;
import com.talriria.app.net.bean.ad.attri.FlowImgSOneAdObject;
import com.facebook.drawee.view.SimpleDraweeView;

import common.base.util.data.collection.CollectionUtil;

public class AdRecommendViewHolder extends BaseAdViewHolder {
    public TextView tvTitle;
    public SimpleDraweeView sdvSPic;
    public int imageWidth;
    public int imageHeight;

    public AdRecommendViewHolder(View itemView) {
        super(itemView);

        sdvSPic = (SimpleDraweeView) itemView.findViewById(R.id.sdv_s_pic);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);

        // At 1080 px and density 3, the picture is 328 × 230 px.
        imageWidth = AdImgSOneViewHolder.imageWidth(itemView.getResources());
        imageHeight = (int) (imageWidth / AdImgSOneViewHolder.IMG_W_H_RATIO);

        ViewGroup.LayoutParams params = sdvSPic.getLayoutParams();
        params.width = imageWidth;
        params.height = imageHeight;
    }

    @Override
    public void showNews(ContentBean item) {
        super.showNews(item);
        AdvertBean advertBean = (SspAdvertBean) item.getAdvert();
        FlowImgSOneAdObject adObject = (FlowImgSOneAdObject) advertBean.getAdObject();
        String title = adObject.getTitle() != null ? adObject.getTitle().getText() : null;
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setMaxLines(2);
        } else {
            tvTitle.setText(null);
        }
        // Fake bold is set on the title's paint at every bind, whether or not a title was present.
        tvTitle.getPaint().setFakeBoldText(true);

        Resources res = itemView.getResources();
        AdAsset.Images images = adObject.getImages();
        String url = (images!=null && !CollectionUtil.isEmpty(images.getImages()))?images.getImages()[0].getUrl():null;
        // With a URL, the picture gets back its size and 5 dp right margin only when an earlier
        // bind without one had zeroed its width. Without a URL, it collapses to zero size and
        // margin.
        if (!TextUtils.isEmpty(url)) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sdvSPic.getLayoutParams();
            if (params.width != imageWidth) {
                params.width = imageWidth;
                params.height = imageHeight;
                params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, res.getDisplayMetrics());
                sdvSPic.setLayoutParams(params);
            }
            setImageUri(sdvSPic, advertBean, url, false, params.width, params.height);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sdvSPic.getLayoutParams();
            if (params.width != 0) {
                params.width = 0;
                params.height = 0;
                params.rightMargin = 0;
                sdvSPic.setLayoutParams(params);
            }
        }
        // Social info is passed as null, as in the other small-picture holders.
        showAdBottom(item.getContentId(), adObject.getTag(),
                adObject.getDesc(), adObject.getButton(), null, adObject.getSponsor());
    }
}
