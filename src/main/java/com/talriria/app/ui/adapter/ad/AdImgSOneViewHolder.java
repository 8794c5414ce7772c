/*
 * Binds a feed advert with one small picture beside a title. The constructor fixes the picture at
 * a third of the usable width with a 1.423 width-to-height ratio, and it precomputes the width
 * left for text. showNews measures the title at that width with a StaticLayout. With three lines,
 * the vAdvert view goes under the picture; with fewer, it goes beside the picture with their
 * bottoms aligned. The static imageWidth is shared by the three-picture and recommend holders, so
 * all their small pictures match.
 */
package com.talriria.app.ui.adapter.ad;

import android.content.res.Resources;
import android.text.Layout;
import android.text.StaticLayout;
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

public class AdImgSOneViewHolder extends BaseAdViewHolder {
    public TextView tvTitle;
    public SimpleDraweeView sdvSPic;

    public float spacingadd;
    /**
     * The text width used to measure the title: screen width minus 20 dp minus the picture width.
     * At 1080 px and density 3 with a 328 px picture, this is 1080 − 60 − 328 = 692 px.
     */
    public int hardCodeWidth;
    public int imageWidth;
    public int imageHeight;
    private View vAdvert;

    /**
     * Width divided by height for every small picture; a 328 px wide picture is 230 px tall.
     */
    public static final float IMG_W_H_RATIO = 1.423f;

    public AdImgSOneViewHolder(View itemView) {
        super(itemView);
        sdvSPic = (SimpleDraweeView) itemView.findViewById(R.id.sdv_s_pic);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        vAdvert = itemView.findViewById(R.id.iv_advert);

        Resources res = itemView.getResources();
        imageWidth = getImageWidth();
        imageHeight = (int) (imageWidth / IMG_W_H_RATIO);

        // These params are changed in place without a setLayoutParams call; showNews later
        // compares width against imageWidth to tell whether a bind has collapsed the picture.
        ViewGroup.LayoutParams params = sdvSPic.getLayoutParams();
        params.width = imageWidth;
        params.height = imageHeight;

        hardCodeWidth = (int) (res.getDisplayMetrics().widthPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, res.getDisplayMetrics()) - imageWidth);
        // 多行文字每行距离
        spacingadd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, res.getDisplayMetrics());
    }

    /**
     * Splits the screen width, less 32 dp of padding, into three equal columns, and integer
     * division drops the remainder. At 1080 px and density 3 this gives (1080 − 96) / 3 = 328 px.
     */
    public static int imageWidth(Resources resources) {
        final int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8 + 12 + 12, resources.getDisplayMetrics());
        return (resources.getDisplayMetrics().widthPixels - padding) / 3;
    }

    public int getImageWidth() {
        return imageWidth(itemView.getResources());
    }

    @Override
    public void showNews(ContentBean item) {
        super.showNews(item);
        AdvertBean advertBean = (SspAdvertBean) item.getAdvert();
        FlowImgSOneAdObject adObject = (FlowImgSOneAdObject) advertBean.getAdObject();

        String title = adObject.getTitle() != null ? adObject.getTitle().getText() : null;
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setMaxLines(3);
        } else {
            tvTitle.setText(null);
        }

        Resources res = itemView.getResources();
        AdAsset.Images images = adObject.getImages();
        String url = (images!=null && !CollectionUtil.isEmpty(images.getImages()))?images.getImages()[0].getUrl():null;
        // With a picture, its size and 5 dp right margin are restored only when the width differs,
        // which after construction happens only if an earlier bind without a URL zeroed it.
        if (!TextUtils.isEmpty(url)) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sdvSPic.getLayoutParams();
            if (params.width != imageWidth) {
                params.width = imageWidth;
                params.height = imageHeight;
                params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, res.getDisplayMetrics());
                sdvSPic.setLayoutParams(params);
            }
            setImageUri(sdvSPic, advertBean, url, false, params.width, params.height);

            // Measures the title at hardCodeWidth with the title's paint and spacingadd. More than
            // two lines counts as three, because the view is capped at three lines. An empty title
            // measures as one line and takes the two-line branch.
            StaticLayout layout = new StaticLayout(title != null ? title : "", tvTitle.getPaint(),
                    hardCodeWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, spacingadd, true);
            boolean isThreeLines = layout.getLineCount() > 2;
            // Three lines: vAdvert moves below the picture at the right edge. Passing 0 removes
            // the ALIGN_BOTTOM and LEFT_OF rules that the two-line case sets, since a recycled
            // holder may still carry them.
            if (isThreeLines) {
                tvTitle.setMaxLines(3);

                RelativeLayout.LayoutParams paramsAdvert = (RelativeLayout.LayoutParams) vAdvert.getLayoutParams();
                paramsAdvert.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
                paramsAdvert.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                paramsAdvert.addRule(RelativeLayout.LEFT_OF, 0);
                paramsAdvert.addRule(RelativeLayout.BELOW, sdvSPic.getId());
                paramsAdvert.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, res.getDisplayMetrics());
            } else {
                // Two lines or fewer: vAdvert sits to the left of the picture with their bottoms
                // aligned and a −6 dp bottom margin, and the rules from the three-line case are
                // cleared.
                tvTitle.setMaxLines(2);

                RelativeLayout.LayoutParams paramsAdvert = (RelativeLayout.LayoutParams) vAdvert.getLayoutParams();
                paramsAdvert.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                paramsAdvert.addRule(RelativeLayout.LEFT_OF, sdvSPic.getId());
                paramsAdvert.addRule(RelativeLayout.BELOW, 0);
                paramsAdvert.addRule(RelativeLayout.ALIGN_BOTTOM, sdvSPic.getId());
                paramsAdvert.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -6, res.getDisplayMetrics());
            }
        } else {
            // No picture: it collapses to zero size and margin, and vAdvert moves under the title
            // at the right.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sdvSPic.getLayoutParams();
            if (params.width != 0) {
                params.width = 0;
                params.height = 0;
                params.rightMargin = 0;
                sdvSPic.setLayoutParams(params);
            }

            RelativeLayout.LayoutParams paramsAdvert = (RelativeLayout.LayoutParams) vAdvert.getLayoutParams();
            paramsAdvert.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
            paramsAdvert.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            paramsAdvert.addRule(RelativeLayout.LEFT_OF, 0);
            paramsAdvert.addRule(RelativeLayout.BELOW, tvTitle.getId());
            paramsAdvert.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, res.getDisplayMetrics());
        }
        // Social info is passed as null, unlike the large-picture holders.
        showAdBottom(item.getContentId(), adObject.getTag(),
                adObject.getDesc(), adObject.getButton(), null, adObject.getSponsor());
    }
}
