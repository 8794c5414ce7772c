/*
 * Binds a feed advert shown as one large picture under a title. showNews takes the first image of
 * the asset, sets the picture's height from that image's aspect ratio at a fixed full-row width,
 * loads it, and fills the shared bottom bar through the base class.
 */
package com.talriria.app.ui.adapter.ad;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talriria.app.R;
import com.talriria.app.net.bean.ContentBean;
import com.talriria.app.net.bean.ad.AdvertBean;
import com.talriria.app.net.bean.ad.SspAdvertBean;
import com.talriria.app.net.bean.ad.attri.AdAsset;
import com.talriria.app.net.bean.ad.attri.FlowImgBAdObject;
import com.facebook.drawee.view.SimpleDraweeView;

import common.base.util.data.collection.CollectionUtil;

public class AdImgBViewHolder extends BaseAdViewHolder {
    public TextView tvTitle;
    public SimpleDraweeView sdvBPic;
    public View vPicContainer;
    public int imageWidth;

    public AdImgBViewHolder(View itemView) {
        super(itemView);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        sdvBPic = (SimpleDraweeView) itemView.findViewById(R.id.sdv_b_pic);
        vPicContainer = itemView.findViewById(R.id.fl_bpic_container);
        imageWidth = getImageWidth();
    }

    /**
     * Same formula as the GIF holder: screen width minus 13 dp per side, so 1080 px at density 3
     * gives 1002 px.
     */
    public int getImageWidth() {
        View itemView = this.itemView;
        Resources resources = itemView.getResources();
        return resources.getDisplayMetrics().widthPixels - 2 * (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, resources.getDisplayMetrics());
    }

    @Override
    public void showNews(ContentBean item) {
        super.showNews(item);
        AdvertBean advertBean = (SspAdvertBean)item.getAdvert();
        FlowImgBAdObject adObject = (FlowImgBAdObject) advertBean.getAdObject();

        String title = adObject.getTitle() != null ? adObject.getTitle().getText() : null;
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setMaxLines(3);
        } else {
            // An empty string clears a recycled title; setText(null) in the other holders leaves
            // the view just as empty.
            tvTitle.setText("");
        }
        AdAsset.Images images = adObject.getImages();
        // Only the first image is used. A null Images object or an empty array gives null, which
        // takes the fallback height below and hides the container.
        AdAsset.Image image = (images != null && !CollectionUtil.isEmpty(images.getImages()) ? images.getImages()[0] : null);

        int height = 0;
        // The height is imageWidth times height over width, clamped to 0.2..2. A 1000×2500 image
        // gives 2.5, clamped to 2, so at 1002 px it is 2004 px tall. Without usable dimensions the
        // height is width / 1.79, giving 559 px.
        if (image != null && image.getH() > 0 && image.getW() > 0) {
            float ratio = (float) Math.min(Math.max((float) image.getH() / image.getW(), 0.2), 2);
            height = (int) (imageWidth * ratio);
            ViewGroup.LayoutParams lp = sdvBPic.getLayoutParams();
            if (lp.height != height) {
                lp.height = height;
                sdvBPic.setLayoutParams(lp);
            }
        } else {
            height = (int) (imageWidth / 1.79);
            ViewGroup.LayoutParams params = sdvBPic.getLayoutParams();
            if (params.height != height) {
                params.height = height;
                sdvBPic.setLayoutParams(params);
            }
        }

        String url = image!=null?image.getUrl():null;
        if (TextUtils.isEmpty(url)) {
            vPicContainer.setVisibility(View.GONE);
        } else {
            vPicContainer.setVisibility(View.VISIBLE);
        }
        // The load is skipped when the tag already holds this URL; unlike the GIF holder, this
        // call passes advertBean and true to setImageUri.
        if (!TextUtils.equals(url, (String) sdvBPic.getTag())) {
            ViewGroup.LayoutParams params = sdvBPic.getLayoutParams();
            setImageUri(sdvBPic,advertBean, url, true, imageWidth, params.height);
        }
        // Social info is passed through here, unlike in the small-picture holders.
        showAdBottom(item.getContentId(), adObject.getTag(),
                adObject.getDesc(), adObject.getButton(), adObject.getSocial(), adObject.getSponsor());
    }
}
