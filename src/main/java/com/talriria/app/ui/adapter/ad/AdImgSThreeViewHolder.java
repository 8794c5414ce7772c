/*
 * Binds a feed advert with three small pictures under a title. Each picture gets the same size as
 * in the single small-picture holder, from AdImgSOneViewHolder's static width and ratio. showNews
 * loads the asset's first three image URLs into the three views in order.
 */
package com.talriria.app.ui.adapter.ad;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talriria.app.R;
import com.talriria.app.net.bean.ContentBean;
import com.talriria.app.net.bean.ad.AdvertBean;
import com.talriria.app.net.bean.ad.SspAdvertBean;
import com.talriria.app.net.bean.ad.attri.AdAsset;
import com.talriria.app.net.bean.ad.attri.FlowImgSThreeAdObject;
import com.facebook.drawee.view.SimpleDraweeView;

import common.base.util.data.collection.CollectionUtil;

public class AdImgSThreeViewHolder extends BaseAdViewHolder {
    public TextView tvTitle;
    public SimpleDraweeView sdvSPics0;
    public SimpleDraweeView sdvSPics1;
    public SimpleDraweeView sdvSPics2;

    public AdImgSThreeViewHolder(View itemView) {
        super(itemView);

        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        sdvSPics0 = (SimpleDraweeView) itemView.findViewById(R.id.sdv_s_0);
        sdvSPics1 = (SimpleDraweeView) itemView.findViewById(R.id.sdv_s_1);
        sdvSPics2 = (SimpleDraweeView) itemView.findViewById(R.id.sdv_s_2);

        // At 1080 px and density 3, each picture is 328 × 230 px.
        int imageWidth = getImageWidth();
        int imageHeight = (int) (imageWidth / AdImgSOneViewHolder.IMG_W_H_RATIO);
        ViewGroup.LayoutParams params = sdvSPics0.getLayoutParams();
        params.width = imageWidth;
        params.height = imageHeight;
        params = sdvSPics1.getLayoutParams();
        params.width = imageWidth;
        params.height = imageHeight;
        params = sdvSPics2.getLayoutParams();
        params.width = imageWidth;
        params.height = imageHeight;
    }

    public int getImageWidth() {
        return AdImgSOneViewHolder.imageWidth(itemView.getResources());
    }

    @Override
    public void showNews(ContentBean item) {
        super.showNews(item);
        AdvertBean advertBean = (SspAdvertBean) item.getAdvert();
        FlowImgSThreeAdObject adObject = (FlowImgSThreeAdObject) advertBean.getAdObject();

        String title = adObject.getTitle() != null ? adObject.getTitle().getText() : null;
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setMaxLines(3);
        } else {
            tvTitle.setText(null);
        }

        AdAsset.Images images = adObject.getImages();
        // Each slot checks the array length, so with fewer than three images the later slots and
        // their URLs are null; setImageUri is still called for those views.
        AdAsset.Image image0 = images != null && CollectionUtil.size(images.getImages()) > 0 ? images.getImages()[0] : null;
        AdAsset.Image image1 = images != null && CollectionUtil.size(images.getImages()) > 1 ? images.getImages()[1] : null;
        AdAsset.Image image2 = images != null && CollectionUtil.size(images.getImages()) > 2 ? images.getImages()[2] : null;

        // Only the first view's size is read and passed for all three; it matches the others
        // because the constructor gave all three the same width and height.
        ViewGroup.LayoutParams params = sdvSPics0.getLayoutParams();
        final String url0 = image0 != null ? image0.getUrl() : null;
        final String url1 = image1 != null ? image1.getUrl() : null;
        final String url2 = image2 != null ? image2.getUrl() : null;

        setImageUri(sdvSPics0, advertBean, url0, false, params.width, params.height);
        setImageUri(sdvSPics1, advertBean, url1, false, params.width, params.height);
        setImageUri(sdvSPics2, advertBean, url2, false, params.width, params.height);

        // Social info is passed as null, as in the other small-picture holders.
        showAdBottom(item.getContentId(), adObject.getTag(),
                adObject.getDesc(), adObject.getButton(), null, adObject.getSponsor());
    }
}
