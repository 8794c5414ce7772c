/*
 * Renders one content item as a vertical article page, with an optional advert slot below it.
 * bindContent picks one of two layouts by item type: standard items get their JSON element list
 * parsed into a cover image, a title, an author row, and a run of image, text and caption views,
 * while COMMUNITY items fill a plain body text and a picture strip or card. The author row is
 * inflated during bindContent, and refreshAuthor fills it from the bound item. Image taps go
 * through openImageViewer, which builds the viewer's URL list from either the collected element
 * images or the item's pictures. loadAd fills the same view's ad container, either by inflating a
 * style-specific layout or by showing or loading an alliance ad through an AdHolder.
 */
package com.talriria.app.ui.details;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talriria.app.R;
import com.talriria.app.net.bean.ChannelBean;
import com.talriria.app.net.bean.ContentBean;
import com.talriria.app.net.bean.ContentDetailItemBean;
import com.talriria.app.net.bean.ad.AdvertBean;
import com.talriria.app.net.bean.ad.AllianceAdvert;
import com.talriria.app.net.bean.ad.SspAdvertBean;
import com.talriria.app.net.bean.ad.attri.AdObjectStyle;
import com.talriria.app.ui.adapter.ad.AdGifViewHolder;
import com.talriria.app.ui.adapter.ad.AdImgBViewHolder;
import com.talriria.app.ui.adapter.ad.AdImgSOneViewHolder;
import com.talriria.app.ui.adapter.ad.AdImgSThreeViewHolder;
import com.talriria.app.ui.adapter.ad.AdVideoViewHolder;
import com.talriria.app.ui.view.FollowButton;
import com.talriria.app.ui.view.HeadPortraitView;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lib.app.common.ad.AllianceAd;
import lib.app.common.alliance.AllianceAdFactory;
import lib.app.common.alliance.AllianceLoader;
import lib.app.common.alliance.AllianceManager;
import lib.app.common.alliance.AllianceSource;
import lib.app.common.alliance.render.AdRenderer;
import lib.app.common.config.AdConfig;
import lib.app.common.util.CommonUtils;
import lib.app.feature.ad.holder.AdHolder;
import lib.app.feature.details.listener.DetailsAdListener;

public class ContentDetailsView extends LinearLayout {

    public static final int DEFAULT_POSITION = 0;

    /**
     * Last item passed to bindContent. refreshAuthor reads it, and openImageViewer falls back to
     * its pictures when no URL list is given.
     */
    public ContentBean content;

    /**
     * Held here rather than applied to this view. bindContent attaches it to the link text and to
     * the author row, so it must be set before bindContent to reach them.
     */
    public OnClickListener clickListener;
    public SimpleDraweeView coverImage;
    public LinearLayout contentLayout;
    public FrameLayout adContainer;
    public HeadPortraitView headPortrait;
    public TextView nameText;
    public FollowButton followButton;
    public TextView timeText;
    public TextView linkText;
    public TextView bodyText;
    public LinearLayout picContainer;

    /**
     * When true, loadAd returns at once and leaves the ad container as it was.
     */
    public boolean adBlocked;
    /**
     * Holder of the alliance ad most recently created and loaded by loadAd. A prerendered ad shown
     * directly is not stored here.
     */
    public AdHolder currentAd;

    /**
     * The channel argument is not read here. The author-row views stay null until bindContent
     * inflates that row.
     */
    public ContentDetailsView(Context context, ChannelBean channel) {
        super(context);
        inflate(getContext(), R.layout.view_content_details, this);

        coverImage = findViewById(R.id.cover_image);
        contentLayout = findViewById(R.id.content_layout);
        adContainer = findViewById(R.id.ad_container);
        timeText = findViewById(R.id.time_text);
        linkText = findViewById(R.id.link_text);
        bodyText = findViewById(R.id.content_body);
        picContainer = findViewById(R.id.pic_container);

        // Kept hidden until a bound item turns out to have a raw URL.
        linkText.setVisibility(View.GONE);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }

    /**
     * Asks the renderer to build a view for the holder's ad inside the container, passing style
     * argument 1. When no view comes back, whatever the container already shows is left in place.
     */
    public final void showAdView(AdHolder ad) {
        AllianceAd allianceAd = ad.ad;
        View view = AdRenderer.getInstance().createView(adContainer, allianceAd, 1);
        if (view != null) {
            // The view is bound before it is attached, and the container is then emptied so that
            // only one ad view is ever shown.
            AdRenderer.getInstance().bindView(view, allianceAd);

            adContainer.removeAllViews();
            adContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }


    /**
     * Does nothing to the avatar or name until bindContent has inflated the author row. The follow
     * button is bound even when the author is null.
     */
    public void refreshAuthor() {
        if (content.getAuthor() != null && headPortrait != null && nameText != null) {
            String nickName = content.getAuthor().getNickname();

            headPortrait.loadAvatar(content.getAuthor(), true);
            nameText.setText(nickName);
        }

        if (followButton != null) {
            followButton.bind(content.getAuthor());
        }
    }

    /**
     * A null item is ignored and the previous binding stays on screen.
     */
    public void bindContent(ContentBean content) {
        if (content == null) {
            return;
        }

        this.content = content;

        // On a first bind this can only fill views that already exist. The author row is filled
        // again after it is inflated further down.
        refreshAuthor();

        // Non-community items are built from the JSON element list. COMMUNITY items use the post
        // text and the picture array in the else branch.
        if(content.getItemType() != ContentBean.ItemType.COMMUNITY){
          if (content.getPubUtc() > 0) {
            String time = CommonUtils.formatTime(this.getContext(), content.getPubUtc());
            timeText.setText("" + time);
          }

          if (TextUtils.isEmpty(content.getRawUrl())) {
            linkText.setVisibility(View.GONE);
          } else {
            linkText.setVisibility(View.VISIBLE);
            linkText.setOnClickListener(clickListener);
          }

          // Cleared so that binding again does not stack a second copy of the article.
          contentLayout.removeAllViews();
          int maxW = getResources().getDisplayMetrics().widthPixels;
          // Text column width is the screen width less 32dp, for example 1080 - 96 = 984 px at
          // density 3.
          int textW = maxW - CommonUtils.dp2px(getContext(), 32);
          String elements = content.getElements();
          if (!TextUtils.isEmpty(elements)) {
            final ArrayList<String> imgUrls = new ArrayList<>();
            // Gson throws on malformed JSON, so a bad elements string aborts the bind here.
            List<ContentDetailItemBean> datas = new Gson().fromJson(elements, new TypeToken<ArrayList<ContentDetailItemBean>>() {
            }.getType());
            int imageIndex = 0;
            // The first element becomes the full-width cover only when there are at least two
            // elements, the first is an image, and the second is not a caption. An image followed
            // by its caption stays in the body with the caption below it.
            if (datas != null && datas.size() > 1 && datas.get(0).isImg() && !datas.get(1).isImgExplain()) {
              ContentDetailItemBean imageData = datas.get(0);
              int iw = maxW;
              // Height keeps the aspect ratio at full screen width. For a 1080x720 image on a 1080
              // px screen: 720 / 1080.0 * 1080 = 720.
              int ih = (int) (imageData.getImg().getH() / (imageData.getImg().getW() * 1.0) * iw);
              coverImage.getLayoutParams().width = iw;
              coverImage.getLayoutParams().height = ih;
              CommonUtils.loadImage(coverImage, imageData.getImg().getUrl(), true, true, maxW, ih);
              imgUrls.add(imageData.getImg().getUrl());
              coverImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                  // The cover is always entry 0 of imgUrls, because it is added before any body
                  // image.
                  openImageViewer(ContentDetailsView.this, 0, imgUrls);
                }
              });
              // Removed so the loop below does not draw it a second time. From here on, i counts
              // from the first element after the cover.
              datas.remove(0);
              // Body images start at viewer index 1 when a cover took index 0.
              imageIndex = 1;
            }

            TextView title = new TextView(getContext());
            // Html.fromHtml renders basic HTML markup in the title.
            title.setText(Html.fromHtml(content.getTitle()));
            title.setTextColor(getContext().getResources().getColor(R.color.col_text_title));
            title.setTextSize(26);
            // With a multiplier of 0, each line's height becomes exactly the added 35dp.
            title.setLineSpacing(CommonUtils.dp2px(getContext(), 35), 0);
            title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            LinearLayout.LayoutParams params = new LayoutParams(textW, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.bottomMargin = CommonUtils.dp2px(getContext(), 20);
            contentLayout.addView(title, params);

            LayoutInflater inflater = LayoutInflater.from(getContext());
            // The author row is inflated again on every bind. The three fields are repointed at
            // the new row so that refreshAuthor fills it.
            View userLayout = inflater.inflate(R.layout.view_offical_author_node, null, false);
            userLayout.setOnClickListener(clickListener);
            headPortrait = userLayout.findViewById(R.id.portrait);
            nameText = userLayout.findViewById(R.id.name);
            followButton = userLayout.findViewById(R.id.follow_button);

            refreshAuthor();
            contentLayout.addView(userLayout);


            // Elements that are not an image, text or caption add no view.
            for (int i = 0; datas != null && i < datas.size(); i++) {
              ContentDetailItemBean item = datas.get(i);
              if (item.isImg()) {
                SimpleDraweeView simpleDraweeView = new SimpleDraweeView(getContext());
                int iw = textW;
                // Scaled to the text column. An 800x600 image with textW 984 gets 600 / 800.0 *
                // 984 = 738 px.
                int ih = (int) (item.getImg().getH() / (item.getImg().getW() * 1.0) * iw);


                // URLs are appended in drawing order, so each body image's imageIndex matches its
                // position in imgUrls.
                imgUrls.add(item.getImg().getUrl());
                CommonUtils.loadImage(simpleDraweeView, item.getImg().getUrl(), true, true, iw, ih);

                simpleDraweeView.setBackgroundResource(R.drawable.col_image_frame);
                int framePx = CommonUtils.dp2px(getContext(), 1);
                simpleDraweeView.setPadding(framePx, framePx, framePx, framePx);

                params = new LayoutParams(textW, ih);
                // After another image, the -12dp top margin cancels most of the previous 16dp
                // bottom margin, leaving a 4dp gap.
                if (i > 0 && datas.get(i - 1).isImg()) {
                  params.topMargin = -CommonUtils.dp2px(getContext(), 12);
                } else if (i == 0) {
                  params.topMargin = 0;
                } else {
                  params.topMargin = CommonUtils.dp2px(getContext(), 16);
                }
                params.bottomMargin = CommonUtils.dp2px(getContext(), 16);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                contentLayout.addView(simpleDraweeView, params);
                // Copied into a final local so each listener keeps its own index. The listener
                // reads imgUrls at click time, when the list is complete.
                final int index = imageIndex;
                simpleDraweeView.setOnClickListener(new OnClickListener() {
                  @Override
                  public void onClick(View view) {
                    openImageViewer(ContentDetailsView.this, index, imgUrls);
                  }
                });
                imageIndex++;
              } else if (item.isText()) {
                TextView textView = new TextView(getContext());
                textView.setText(Html.fromHtml(item.getContent()));
                textView.setTextColor(getContext().getResources().getColor(R.color.col_text_title));
                textView.setTextSize(17);
                textView.setLineSpacing(CommonUtils.dp2px(getContext(), 30), 0);
                params = new LayoutParams(textW, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (i > 0) {
                  // Text right after an image or caption gets no top margin, since the image's
                  // 16dp bottom margin already spaces it.
                  if (datas.get(i - 1).isImg() || datas.get(i - 1).isImgExplain()) {
                    params.topMargin = 0;
                  } else {
                    params.topMargin = CommonUtils.dp2px(getContext(), 12);
                  }
                } else {
                  params.topMargin = CommonUtils.dp2px(getContext(), 12);
                }
                params.bottomMargin = CommonUtils.dp2px(getContext(), 12);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                contentLayout.addView(textView, params);

              } else if (item.isImgExplain()) {
                TextView textView = new TextView(getContext());
                textView.setText(Html.fromHtml(item.getContent()));
                textView.setTextColor(getContext().getResources().getColor(R.color.col_text_desc));
                textView.setLineSpacing(CommonUtils.dp2px(getContext(), 17), 0);
                textView.setTextSize(12);
                params = new LayoutParams(textW, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (i > 0) {
                  if (datas.get(i - 1).isImg()) {
                    // A caption after an image is pulled up by 22dp, overlapping the image's 16dp
                    // bottom margin so that it sits close under the picture.
                    params.topMargin = CommonUtils.dp2px(getContext(), -22);
                  }
                }
                params.gravity = Gravity.CENTER_HORIZONTAL;
                contentLayout.addView(textView, params);

              } else {
                item.getContent();
              }

            }
          }

        } else {
          if (content.getAuthor() != null) {
            // In this branch the time is shown only when there is an author, and pubUtc is not
            // checked for being positive.
            String time = CommonUtils.formatTime(this.getContext(), content.getPubUtc());
            timeText.setText("" + time);
          }

          if (content.getPost() != null && !TextUtils.isEmpty(content.getPost().getPureText())) {
            // The content id is stored as the body text's tag for code that reads the view later.
            bodyText.setTag(content.getContentId());
            bodyText.setText(content.getPost().getPureText());
            bodyText.setVisibility(VISIBLE);
          } else {
            bodyText.setVisibility(GONE);
          }

          picContainer.removeAllViews();
          picContainer.setVisibility(GONE);
          if (content.getPics() != null && content.getPics().length > 0) {
            final ContentBean.NewsPic[] pics = content.getPics();
            picContainer.setVisibility(VISIBLE);
            picContainer.removeAllViews();
            // More than three pictures use a card that shows the first three plus the total count.
            // Three or fewer are each drawn full width.
            if (pics.length > 3) {
              View picCard = LayoutInflater.from(getContext()).inflate(R.layout.recycle_item_user_feed_pics, null);
              picContainer.addView(picCard, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

              ViewGroup layout = picCard.findViewById(R.id.feed_pic_layout);
              // The card width is 11/17 of the screen less 35dp, and the height is that width
              // divided by 1.14. On a 1080 px screen at density 3: (1080 - 105) * 11 / 17 = 630,
              // then 630 / 1.14 = 552.
              int layoutWidth = (int) ((getResources().getDisplayMetrics().widthPixels - CommonUtils.dp2px(getContext(), 35)) * 11 / 17f);
              ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
              layoutParams.height = (int) (layoutWidth / 1.14f);

              SimpleDraweeView image1 = picCard.findViewById(R.id.feed_pic1);
              SimpleDraweeView image2 = picCard.findViewById(R.id.feed_pic2);
              SimpleDraweeView image3 = picCard.findViewById(R.id.feed_pic3);
              TextView numberText = picCard.findViewById(R.id.photo_number_text);

              CommonUtils.loadImage(image1, pics[0].getUrl(), true, true, 0, 0);
              CommonUtils.loadImage(image2, pics[1].getUrl(), true, true, 0, 0);
              CommonUtils.loadImage(image3, pics[2].getUrl(), true, true, 0, 0);

              image1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                  // Passing null makes openImageViewer use the item's picture covers, so the card
                  // tiles open at indices 0, 1 and 2.
                  openImageViewer(ContentDetailsView.this, 0, null);
                }
              });
              image2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                  openImageViewer(ContentDetailsView.this, 1, null);
                }
              });
              image3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                  openImageViewer(ContentDetailsView.this, 2, null);
                }
              });

              numberText.setText(pics.length + "");
            } else {
              for (int i = 0; i < pics.length; i++) {
                SimpleDraweeView simpleDraweeView = new SimpleDraweeView(getContext());
                RoundingParams roundingParams = new RoundingParams();
                float radius = CommonUtils.dp2px(getContext(), 4);
                roundingParams.setCornersRadius(radius);
                int width = getResources().getDisplayMetrics().widthPixels - CommonUtils.dp2px(getContext(), 32);
                // Height comes from the thumbnail's aspect ratio at the text column width.
                int height = (int) (pics[i].getThumb().getH() / (pics[i].getThumb().getW() * 1.0) * width);
                CommonUtils.loadImage(simpleDraweeView, pics[i].getThumb().getUrl(), true, true, width, height);

                // A fresh hierarchy carries the 4dp corner rounding, which replaces the view's
                // default hierarchy.
                GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getContext().getResources()).build();
                hierarchy.setRoundingParams(roundingParams);
                simpleDraweeView.setHierarchy(hierarchy);

                simpleDraweeView.setBackgroundResource(R.drawable.col_image_frame);
                int frame = CommonUtils.dp2px(getContext(), 1);
                simpleDraweeView.setPadding(frame, frame, frame, frame);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                // This margin is 20 raw pixels, not converted from dp like the margins elsewhere.
                params.topMargin = 20;
                params.gravity = Gravity.CENTER_HORIZONTAL;
                picContainer.addView(simpleDraweeView, params);
                simpleDraweeView.setOnClickListener(new OnClickListener() {
                  @Override
                  public void onClick(View view) {
                    openImageViewer(ContentDetailsView.this, 0, null);
                  }
                });
              }
            }
          }
        }

    }

    /**
     * Static so that listeners can pass the view in explicitly. A non-empty list wins; otherwise
     * the cover URL of each of the bound item's pictures is used.
     */
    public static void openImageViewer(ContentDetailsView view, int index, List<String> images) {
        String[] urls = null;

        if (images != null && images.size() > 0) {
            urls = new String[images.size()];
            images.toArray(urls);
        } else if (view.content != null && view.content.getPics() != null) {
            urls = new String[view.content.getPics().length];
            for (int i = 0; i < view.content.getPics().length; i++) {
                urls[i] = view.content.getPics()[i].getCover();
            }
        }

        // When neither source gives URLs, no viewer is started.
        if (urls != null) {
            Intent intent = ScanImageActivity.launcherIntent(view.getContext(), urls, index);
            startActivitySafely(view.getContext(), intent);
        }
    }

    /**
     * Shows the container before filling it. SSP adverts are inflated directly, alliance adverts
     * are shown prerendered or created and loaded, and any other advert type leaves the container
     * visible but unchanged.
     */
    public void loadAd(ContentBean news) {
        if (adBlocked) {
            return;
        }

        adContainer.setVisibility(View.VISIBLE);
        AdvertBean advert = news.getAdvert();
        if (advert instanceof SspAdvertBean) {
            // An unknown style id yields null, and then nothing is inflated.
            AdObjectStyle adObjectStyle = AdObjectStyle.fromStyleId(advert.getStyleId());
            if (adObjectStyle != null) {
                // Layouts are chosen by the enum constant's position, so reordering AdObjectStyle
                // changes which layout each style gets.
                switch (adObjectStyle.ordinal()) {
                    case 0:
                        View view1 = LayoutInflater.from(getContext()).inflate(R.layout.item_news_layout_ad_s_one_img, adContainer, false);
                        new AdImgSOneViewHolder(view1).showNews(news);
                        adContainer.removeAllViews();
                        adContainer.addView(view1, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        break;
                    case 1:
                        View view2 = LayoutInflater.from(getContext()).inflate(R.layout.item_news_layout_ad_s_three_img, adContainer, false);
                        new AdImgSThreeViewHolder(view2).showNews(news);
                        adContainer.removeAllViews();
                        adContainer.addView(view2, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        break;
                    case 2:
                        View view3 = LayoutInflater.from(getContext()).inflate(R.layout.item_news_layout_ad_b_img, adContainer, false);
                        new AdImgBViewHolder(view3).showNews(news);
                        adContainer.removeAllViews();
                        adContainer.addView(view3, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        break;
                    case 3:
                        View view5 = LayoutInflater.from(getContext()).inflate(R.layout.item_news_layout_ad_gif, adContainer, false);
                        new AdGifViewHolder(view5).showNews(news);
                        adContainer.removeAllViews();
                        adContainer.addView(view5, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                        break;
                    case 4:
                        View view4 = LayoutInflater.from(getContext()).inflate(R.layout.item_news_layout_ad_video, adContainer, false);
                        new AdVideoViewHolder(view4).showNews(news);
                        adContainer.removeAllViews();
                        adContainer.addView(view4, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        break;
                }
            }
        } else if (advert instanceof AllianceAdvert) {
            // Use an already prerendered "sharp" ad if there is one
            AdHolder prerender = null;
            if (news.getAdvert() instanceof AllianceAdvert) {
                AllianceAdvert.Alliance alliance = ((AllianceAdvert) news.getAdvert()).getAlliance();
                if (alliance != null) {
                    // Throws a NullPointerException when the ad configuration singleton has not
                    // been created.
                    Objects.requireNonNull(AdConfig.getInstance());
                    if ("sharp".equals(alliance.getSource())) {
                        // When a prerendered ad is found it is shown at once and loadAd returns,
                        // so no new request is made.
                        prerender = CommonUtils.getPrerenderedAd(news, true);
                        if (prerender != null) {
                            AllianceAdvert aa = (AllianceAdvert) news.getAdvert();
                            showAdView(prerender);

                            return;
                        }
                    }
                }
            }


            // Otherwise create the ad for its source and placement and load it
            AdvertBean advert1 = news.getAdvert();
            // Reached for sharp ads with no prerendered copy and for every other alliance source.
            if (advert1 instanceof AllianceAdvert && ((AllianceAdvert) advert1).getAlliance() != null) {
                AllianceAdvert.Alliance alliance = ((AllianceAdvert) advert1).getAlliance();
                Objects.requireNonNull(AdConfig.getInstance());
                AllianceManager manager = AllianceManager.getInstance();
                String source = alliance.getSource();
                String placement = alliance.getPlacement();
                AllianceAd rewardAd;
                if (TextUtils.equals(source, "sharp")) {
                    // Sharp ads get a loader from the registered source, built with the source's
                    // context, app id and key, and given the source's config before loading.
                    AllianceSource allianceSource = manager.sources.get(source);
                    AllianceLoader loader = allianceSource.createLoader(allianceSource.context, placement, allianceSource.appId, allianceSource.appKey);
                    loader.config = allianceSource.config;
                    rewardAd = loader.loadAd(allianceSource.context, placement);
                } else {
                    // Other sources go through the factory with the manager's application context.
                    rewardAd = AllianceAdFactory.create(manager.context.getApplicationContext(), source, placement);
                }
                if (rewardAd != null) {
                    prerender = new AdHolder(news, rewardAd);
                }
            }

            // The holder is kept in currentAd, and a listener holding this view, the item and the
            // request start time is attached before load is called.
            if (prerender != null) {
                currentAd = prerender;
                AdvertBean ad = news.getAdvert();
                long startTime = System.currentTimeMillis();
                prerender.listener = new DetailsAdListener(this, news, startTime, ad);
                prerender.ad.load();
            }
        }
    }

    /**
     * A null intent is skipped. Otherwise the activity is started on the context that was passed
     * in.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }

        context.startActivity(intent);
    }
}
