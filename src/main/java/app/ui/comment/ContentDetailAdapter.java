/*
 * Feeds an expandable list for one content detail page from a single flat list, items, where each
 * entry is one group row. The rows are the author, then either post text and pictures, or a cover,
 * title, article elements, source link and bottom ad; recommendations and comments are appended
 * later by addRecommends and addComments. getGroupType maps each entry to a view type number, and
 * getGroupView switches on that number to inflate or reuse a layout, keeping a holder in the row's
 * tag. Only Comment groups have children, which are their loaded replies. Comment clicks pass
 * through commentClickListener, which resolves the comment from position tags before calling the
 * shared clickListener.
 */
package app.ui.comment;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.fenreria.mediation.max.R;
import com.talriria.app.net.ReportHttpAPI$ReadSource;
import com.talriria.app.net.bean.Comment;
import com.talriria.app.net.bean.ContentBean;
import com.talriria.app.net.bean.ContentDetailItemBean;
import com.talriria.app.net.bean.User;
import com.talriria.app.net.bean.ad.MaxAdVirtualNews;
import com.talriria.app.ui.view.ContentImpView;
import com.talriria.app.ui.view.FontTextView;
import com.talriria.app.ui.view.HeadPortraitView;
import com.talriria.app.ui.viewholder.ad.MaxAdViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import common.ArrayUtils;
import font.FontManager;
import app.details.holder.ActionBarHolder;
import app.details.holder.AvatarHolder;
import app.details.holder.BaseHolder;
import app.details.holder.GalleryHolder;
import app.details.holder.ImageHolder;
import app.details.holder.LabelHolder;
import app.details.holder.LayoutHolder;
import app.details.holder.PhotosHolder;
import app.details.holder.TextHolder;
import app.details.holder.UserInfoHolder;
import app.details.model.DetailsPageSpecialItem;
import app.util.AppSession;
import app.util.AppUtils;
import app.util.AppUtils2;

public class ContentDetailAdapter extends BaseExpandableListAdapter {

    /**
     * Used as the root id when binding top-level comments, so a comment whose quoted comment has
     * this id is shown without the quote.
     */
    public long contentId;
    public Context context;
    /**
     * Ordered rows of the list, holding User, DetailsPageSpecialItem, ContentDetailItemBean,
     * ContentBean or Comment entries; a group position is an index here, so getGroupType,
     * getGroup, getChild and the click handlers all read this same list.
     */
    public List<Object> items;
    /**
     * URLs of the cover, body images and gifs in page order, filled only on the non-community
     * path; it stays null for community posts.
     */
    public List<String> imageUrls;

    /**
     * Receives every row click; for comment controls it is called only after commentClickListener
     * has replaced the view's plain tag with the Comment.
     */
    public View.OnClickListener clickListener;

    /**
     * Set once the recommends header row has been appended, so addRecommends adds the header only
     * before the first recommendation.
     */
    public boolean hasRecommendsHeader;
    /**
     * Set once the comment header row has been appended, so addComments adds the header only on
     * its first call.
     */
    public boolean hasCommentHeader;

    /**
     * Index of the bottom ad row in items, set only for non-community content and left at 0
     * otherwise; rows appended later sit after it.
     */
    public int bottomIndex;

    public ContentBean content;

    /**
     * Builds the initial rows in display order from content, which must not be null;
     * recommendations and comments come later from the add methods, so they follow every row built
     * here.
     */
    public ContentDetailAdapter(Context context, long contentId, @NonNull ContentBean content, View.OnClickListener
            listener) {
        this.context = context;
        this.contentId = contentId;
        this.items = new ArrayList<>();
        this.clickListener = listener;
        this.content = content;
        // The author row comes first when present, and getGroupType maps a User to type 1.
        if (content.getAuthor() != null) {
            User author = this.content.getAuthor();
            items.add(author);
        }

        // Community posts get a plain-text row when a post exists and one pictures row when there
        // is at least one picture, but no title, source link or bottom ad.
        if (content.getItemType() == ContentBean.ItemType.COMMUNITY) {
            if (content.getPost() != null) {
                DetailsPageSpecialItem item = new DetailsPageSpecialItem(DetailsPageSpecialItem
                        .DetailsItemType.UGC_TEX, content.getPost().getPureText());
                items.add(item);
            }
            if (content.getPics() != null && content.getPics().length > 0) {
                DetailsPageSpecialItem item = new DetailsPageSpecialItem(content.getPics());
                items.add(item);
            }
        } else {
            this.imageUrls = new ArrayList<>();
            // Elements are a JSON array parsed with Gson into detail item beans; the result may be
            // null, which both the cover check and the loop below guard against.
            List<ContentDetailItemBean> itemBeans = new Gson().fromJson(this.content.getElements(),
                    new TypeToken<List<ContentDetailItemBean>>() {
                    }.getType());

            // The first element becomes a full-width cover only when there are at least two
            // elements, the first is an image and the second is not an image caption. For example,
            // [image, text] gives a cover, while [image, caption] leaves the image in the body so
            // its caption still follows it.
            if (itemBeans != null && itemBeans.size() > 1 && itemBeans.get(0).isImg() && !itemBeans.get(1).isImgExplain()) {
                ContentDetailItemBean coverItemBean = itemBeans.get(0);
                coverItemBean.setCover(true);
                items.add(coverItemBean);
                // The cover's URL goes first in imageUrls, ahead of every body image.
                imageUrls.add(coverItemBean.getImg().getUrl());

                // remove cover
                itemBeans.remove(0);
            }


            // The title row is placed after the cover but before the body elements.
            DetailsPageSpecialItem item = new DetailsPageSpecialItem(DetailsPageSpecialItem.DetailsItemType.NEWS_TITLE, content
                    .getTitle());
            items.add(item);
            // Spacing is decided from the element before each one in itemBeans after the cover was
            // removed, so index 0 is the first body element; the previous element is read even
            // when it was itself left out of the rows.
            for (int i = 0; itemBeans != null && i < itemBeans.size(); i++) {
                ContentDetailItemBean itemBean = itemBeans.get(i);
                // Elements that fail isValuable are left out of the rows entirely.
                if (itemBean.isValuable()) {
                    if (itemBean.isImg()) {
                        // An image directly after another image gets 12dp above it, the first body
                        // element gets 0, and any other image gets 16dp. For example, [text,
                        // image, image] gives 16dp and then 12dp.
                        if (i > 0 && itemBeans.get(i - 1).isImg()) {
                            itemBean.setTopMargin(AppUtils.dpToPx(context, 12.0F));
                        } else if (i == 0) {
                            itemBean.setTopMargin(0);
                        } else {
                            itemBean.setTopMargin(AppUtils.dpToPx(context, 16.0F));
                        }
                        imageUrls.add(itemBean.getImg().getUrl());
                    }
                    // Gifs use the same spacing rule, still testing only whether the previous
                    // element is an image, and their getGif URL is added to imageUrls.
                    if (itemBean.isGif()) {
                        if (i > 0 && itemBeans.get(i - 1).isImg()) {
                            itemBean.setTopMargin(AppUtils.dpToPx(context, 12.0F));
                        } else if (i == 0) {
                            itemBean.setTopMargin(0);
                        } else {
                            itemBean.setTopMargin(AppUtils.dpToPx(context, 16.0F));
                        }
                        imageUrls.add(itemBean.getGif());
                    }
                    // A caption is kept only when it directly follows an image or gif; at index 0
                    // or after text it is skipped. For example, [text, caption] drops the caption.
                    if (itemBean.isImgExplain() && (i < 1 || (!itemBeans.get(i - 1).isImg() && !itemBeans.get(i -
                            1).isGif()))) {
                        continue;
                    }
                    // Text after an image or caption gets no top margin so it sits close to them,
                    // text after anything else gets 12dp, and text as the first body element gets
                    // 0.
                    if (itemBean.isText()) {
                        if (i == 0) {
                            itemBean.setTopMargin(0);
                        } else {
                            if (!itemBeans.get(i - 1).isImg() && !itemBeans.get(i - 1).isImgExplain()) {
                                itemBean.setTopMargin(AppUtils.dpToPx(context, 12.0F));
                            } else {
                                itemBean.setTopMargin(0);
                            }
                        }
                    }
                    // Kept captions and video elements also reach here, and getGroupType later
                    // picks their view type from the bean's kind.
                    items.add(itemBean);
                } else {
                    itemBean.getContent();
                }
            }

            // The source link and bottom ad close the article rows in that order, even when
            // parsing produced no elements.
            DetailsPageSpecialItem rawUrlItem = new DetailsPageSpecialItem(DetailsPageSpecialItem.DetailsItemType.RAW_URL, this
                    .content.getRawUrl());
            items.add(rawUrlItem);

            DetailsPageSpecialItem bottomAdItem = new DetailsPageSpecialItem(DetailsPageSpecialItem.DetailsItemType.BOTTOM_AD,
                    null);
            items.add(bottomAdItem);
            // Taken right after the ad is added, so it equals the ad's index. For example, author,
            // title and two elements give six rows and bottomIndex 5.
            bottomIndex = items.size() - 1;
        }
    }

    @Override
    public int getGroupCount() {
        // A null list counts as no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getGroupTypeCount() {
        // The type numbers used below run from 1 to 17, all under this count; list views keep
        // recycled rows per type, so getGroupView receives a convertView built for the same type.
        return 20;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Only comments expand, and their child count is the replies already loaded into the
        // Comment, not its total reply number.
        Object item = items.get(groupPosition);
        if (item instanceof Comment) {
            List<Comment> replys = ((Comment) item).getReplys();
            return replys == null ? 0 : replys.size();
        }
        return 0;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // The numbers returned here are the case labels in getGroupView; an entry matching none of
        // the checks gets -1, which goes to its default branch and returns convertView as it came.
        int type = -1;
        Object item = items.get(groupPosition);
        if (item instanceof User) {
            type = 1;
        } else if (item instanceof DetailsPageSpecialItem) {
            DetailsPageSpecialItem pageItem = (DetailsPageSpecialItem) item;
            if (pageItem.detailsItemType == DetailsPageSpecialItem.DetailsItemType.UGC_TEX) {
                type = 2; // detail text
            } else if (pageItem.detailsItemType == DetailsPageSpecialItem.DetailsItemType.NEWS_TITLE) {
                type = 6; // news title
            } else if (pageItem.detailsItemType == DetailsPageSpecialItem.DetailsItemType.UGC_PICS) {
                // More than three pictures use the photos layout (type 4), which shows the first
                // three plus a count; one to three pictures use the gallery (type 3).
                if (pageItem.pics.length > 3) {
                    type = 4; // massive photos
                } else {
                    type = 3; // gallery
                }
            } else if (pageItem.detailsItemType == DetailsPageSpecialItem.DetailsItemType.BOTTOM_AD) {
                type = 17; //  ad
            } else if (pageItem.detailsItemType == DetailsPageSpecialItem.DetailsItemType.RAW_URL) {
                type = 16; // raw url
            } else if (pageItem.detailsItemType == DetailsPageSpecialItem.DetailsItemType.RECOMMENDS_HEADER) {
                type = 12; // recommends header
            } else if (pageItem.detailsItemType == DetailsPageSpecialItem.DetailsItemType.COMMENT_HEADER) {
                type = 14; // comment header
            }
        } else if (item instanceof ContentDetailItemBean) {
            ContentDetailItemBean bean = (ContentDetailItemBean) item;
            // Cover is checked before isImg because the cover bean is also an image; with the
            // checks in the other order the cover would be drawn as a body image.
            if (bean.isCover()) {
                type = 5; // list item cover image
            } else if (bean.isImg()) {
                type = 8; // details item image
            } else if (bean.isGif()) {
                type = 9; // details item gif
            } else if (bean.isImgExplain()) {
                type = 10; // details item image desc
            } else if (bean.isText()) {
                type = 7; // details item text
            } else if (bean.isVideo()) {
                type = 11; // details item video
            }
        } else if (item instanceof ContentBean) {
            type = 13; // recommended news
        } else if (item instanceof Comment) {
            type = 15; // comment
        }
        return type;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are simply positions.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // In each case convertView is reused only when it carries a holder tag; otherwise the
        // case's layout is inflated with the parent's context and a new holder is stored as the
        // tag.
        int type = getGroupType(groupPosition);
        switch (type) {
            case 1: {
                UserInfoHolder holder;
                if (convertView == null || convertView.getTag() == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(2131558510,
                            parent, false);
                    holder = new UserInfoHolder(convertView, clickListener);
                    convertView.setTag(holder);
                } else {
                    holder = (UserInfoHolder) convertView.getTag();
                }
                User user = (User) items.get(groupPosition);
                // Publish time comes from the content, not the user; a value of 0 or less hides
                // the time view.
                long pubTime = content.getPubUtc();
                if (user == null) {
                    break;
                }
                holder.headPortrait.loadAvatar(user, true);
                holder.nameView.setTypeface((Typeface) FontManager.get(holder.nameView.getContext()).typeface);
                holder.nameView.setText(user.getNickname());
                if (pubTime > 0L) {
                    String timeText = AppUtils2.formatTimeAgo(holder.timeView.getContext(), pubTime);
                    holder.timeView.setText("" + timeText);
                } else {
                    holder.timeView.setVisibility(View.GONE);
                }
                // The follow button is bound to this author, and the user layout takes the click
                // listener kept by the holder.
                holder.followButton.bind(user);
                holder.userLayout.setOnClickListener(holder.clickListener);
                break;
            }

            case 2:
            case 6: {
                LabelHolder holder;
                if (convertView == null || convertView.getTag() == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(2131558517, parent, false);
                    holder = new LabelHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (LabelHolder) convertView.getTag();
                }
                DetailsPageSpecialItem item = (DetailsPageSpecialItem) items.get(groupPosition);
                // This local content shadows the content field and holds the row's text: the
                // post's pure text for type 2, or the title for type 6.
                String content = item.content;
                int itemType = getGroupType(groupPosition);
                View.OnClickListener listener = clickListener;
                // Post text (type 2) takes a resource color and a resource dimension applied in
                // pixels, and is set as plain text.
                if (itemType == 2) {
                    holder.label.setTextColor(holder.label.getContext().getResources().getColor(2131099752));
                    holder.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.label.getContext().getResources().getDimension(2131165492));
                    holder.label.setText(content);
                } else if (itemType == 6) {
                    holder.label.setTextColor(holder.label.getContext().getResources().getColor(2131099753));
                    holder.label.setText(Html.fromHtml(content));
                    holder.label.setTextSize(26.0F);
                    holder.label.setLineSpacing(AppUtils.dpToPx(holder.label.getContext(), 35.0F), 0.0F);
                    holder.label.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.label.getLayoutParams();
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    layoutParams.bottomMargin = AppUtils.dpToPx(holder.label.getContext(), 18.0F);
                }
                holder.label.setOnClickListener(listener);
                break;
            }
            case 3: {
                GalleryHolder holder;
                if (convertView == null || convertView.getTag() == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(2131558518, parent, false);
                    holder = new GalleryHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (GalleryHolder) convertView.getTag();
                }
                DetailsPageSpecialItem item = (DetailsPageSpecialItem) items.get(groupPosition);
                ContentBean.NewsPic[] pics = item.pics;
                View.OnClickListener listener = clickListener;
                // Each picture spans the screen width minus 32dp and keeps its thumbnail's aspect
                // ratio. For example, on a 1080px screen where 32dp is 96px the width is 984, and
                // a 400x300 thumbnail gets height 738.
                int width = holder.layout.getResources().getDisplayMetrics().widthPixels
                        - AppUtils.dpToPx(holder.layout.getContext(), 32.0F);
                // All three slots are hidden first so a recycled view with fewer pictures shows no
                // stale images; the loop then reveals one slot per picture.
                holder.image1.setVisibility(View.GONE);
                holder.image2.setVisibility(View.GONE);
                holder.image3.setVisibility(View.GONE);
                for (int index = 0; index < pics.length; index++) {
                    if (index == 0) {
                        int height = (int) (pics[index].getThumb().getH() / (pics[index].getThumb().getW() * 1.0) * width);
                        holder.image1.setVisibility(View.VISIBLE);
                        AppUtils2.loadImage(holder.image1, pics[index].getThumb().getUrl(), true, true, width, height);
                        // The picture's index becomes the tag, so clickListener can tell which
                        // picture was tapped.
                        holder.image1.setTag(index);
                        holder.image1.setOnClickListener(listener);
                    } else if (index == 1) {
                        int height = (int) (pics[index].getThumb().getH() / (pics[index].getThumb().getW() * 1.0) * width);
                        holder.image2.setVisibility(View.VISIBLE);
                        AppUtils2.loadImage(holder.image2, pics[index].getThumb().getUrl(), true, true, width, height);
                        holder.image2.setTag(index);
                        holder.image2.setOnClickListener(listener);
                    } else if (index == 2) {
                        int height = (int) (pics[index].getThumb().getH() / (pics[index].getThumb().getW() * 1.0) * width);
                        holder.image3.setVisibility(View.VISIBLE);
                        AppUtils2.loadImage(holder.image3, pics[index].getThumb().getUrl(), true, true, width, height);
                        holder.image3.setTag(index);
                        holder.image3.setOnClickListener(listener);
                    }
                }
                break;
            }
            case 4: {
                PhotosHolder holder;
                if (convertView == null || convertView.getTag() == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(2131558519, parent, false);
                    holder = new PhotosHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (PhotosHolder) convertView.getTag();
                }
                DetailsPageSpecialItem item = (DetailsPageSpecialItem) items.get(groupPosition);
                ContentBean.NewsPic[] pics = item.pics;
                View.OnClickListener listener = clickListener;
                // Width is 11/17 of the screen minus 35dp and is used only to set the block height
                // at width / 1.14. For example, a 1080px screen with 35dp as 105px gives width 630
                // and height 552.
                int width = (int) ((holder.photosLayout.getResources().getDisplayMetrics().widthPixels
                        - AppUtils.dpToPx(holder.photosLayout.getContext(), 35.0F)) * 11 / 17.0F);
                holder.photosLayout.getLayoutParams().height = (int) (width / 1.14F);
                // Type 4 needs more than three pictures, so indices 0 to 2 exist; only those three
                // are loaded, while the count text shows the full number, e.g. "7" for seven
                // pictures.
                AppUtils2.loadImage(holder.photo1, pics[0].getUrl(), true, true, 0, 0);
                AppUtils2.loadImage(holder.photo2, pics[1].getUrl(), true, true, 0, 0);
                AppUtils2.loadImage(holder.photo3, pics[2].getUrl(), true, true, 0, 0);
                holder.photo1.setTag(0);
                holder.photo1.setOnClickListener(listener);
                holder.photo2.setTag(1);
                holder.photo2.setOnClickListener(listener);
                holder.photo3.setTag(2);
                holder.photo3.setOnClickListener(listener);
                holder.countText.setText("" + pics.length);
                break;
            }
            case 5:
            case 8:
            case 9: {
                ImageHolder holder;
                if (convertView == null || convertView.getTag() == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(2131558513, parent,
                            false);
                    holder = new ImageHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ImageHolder) convertView.getTag();
                }
                ContentDetailItemBean item = (ContentDetailItemBean) items.get(groupPosition);
                View.OnClickListener listener = clickListener;
                int groupType = getGroupType(groupPosition);
                // Body images and gifs use the screen width minus 32dp, while the cover spans the
                // full screen width, and both take their height from getImg's aspect ratio. For
                // example, with 1080px, 96px for 32dp and a 1200x800 image, the body size is
                // 984x656 and the cover size is 1080x720.
                int widthPixels = holder.image.getResources().getDisplayMetrics().widthPixels;
                int width = widthPixels - AppUtils.dpToPx(holder.image.getContext(), 32.0F);
                int height = (int) (item.getImg().getH() / (item.getImg().getW() * 1.0) * width);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.image.getLayoutParams();
                if (groupType == 5) {
                    int coverHeight = (int) (item.getImg().getH() / (item.getImg().getW() * 1.0) * widthPixels);
                    holder.image.getLayoutParams().width = widthPixels;
                    holder.image.getLayoutParams().height = coverHeight;
                    AppUtils2.loadImage(holder.image, item.getImg().getUrl(), true, true, widthPixels, coverHeight);
                    // The tag holds the URL that clickListener receives; the cover sets its width
                    // and height but leaves the margins untouched.
                    holder.image.setTag(item.getImg().getUrl());
                } else if (groupType == 8) {
                    // The top margin comes from the constructor's spacing rules, and every body
                    // image gets 16dp below it.
                    layoutParams.topMargin = item.getTopMargin();
                    layoutParams.bottomMargin = AppUtils.dpToPx(holder.image.getContext(), 16.0F);
                    layoutParams.width = width;
                    layoutParams.height = height;
                    AppUtils2.loadImage(holder.image, item.getImg().getUrl(), true, true, 0, 0);
                    holder.image.setBackgroundResource(2131230968);
                    holder.image.setTag(item.getImg().getUrl());
                } else if (groupType == 9) {
                    layoutParams.topMargin = item.getTopMargin();
                    layoutParams.bottomMargin = AppUtils.dpToPx(holder.image.getContext(), 16.0F);
                    layoutParams.width = width;
                    layoutParams.height = height;
                    // Gifs load from getGif and tag that URL rather than the image URL.
                    AppUtils2.loadImage(holder.image, item.getGif(), true, true, 0, 0);
                    holder.image.setBackgroundResource(2131230968);
                    holder.image.setTag(item.getGif());
                }
                holder.image.setOnClickListener(listener);
                break;
            }
            case 7:
            case 10: {
                LabelHolder holder;
                if (convertView == null || convertView.getTag() == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(2131558517, parent, false);
                    holder = new LabelHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (LabelHolder) convertView.getTag();
                }
                ContentDetailItemBean item = (ContentDetailItemBean) items.get(groupPosition);
                // Body text (type 7) is parsed as HTML, with the constructor's top margin applied
                // as top padding; captions (type 10) are plain and smaller, with only 16dp of
                // bottom padding.
                int itemType = getGroupType(groupPosition);
                View.OnClickListener listener = clickListener;
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.label.getLayoutParams();
                if (itemType == 7) {
                    holder.label.setText(Html.fromHtml(item.getContent()));
                    holder.label.setTextColor(holder.label.getResources().getColor(2131099752));
                    holder.label.setTextSize(17.0F);
                    holder.label.setLineSpacing(AppUtils.dpToPx(holder.label.getContext(), 26.0F), 0.0F);
                    holder.label.setPadding(0, item.getTopMargin(), 0, AppUtils.dpToPx(holder.label.getContext(), 9.0F));
                } else if (itemType == 10) {
                    holder.label.setText(item.getContent());
                    holder.label.setTextColor(holder.label.getResources().getColor(2131100019));
                    holder.label.setLineSpacing(AppUtils.dpToPx(holder.label.getContext(), 17.0F), 0.0F);
                    holder.label.setTextSize(12.0F);
                    holder.label.setPadding(0, 0, 0, AppUtils.dpToPx(holder.label.getContext(), 16.0F));
                }
                holder.label.setOnClickListener(listener);
                break;
            }
            case 11: {
                AvatarHolder holder;
                if (convertView == null || convertView.getTag() == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(2131558520, parent, false);
                    holder = new AvatarHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (AvatarHolder) convertView.getTag();
                }
                ContentDetailItemBean item = (ContentDetailItemBean) items.get(groupPosition);
                View.OnClickListener listener = clickListener;
                // Videos show only a poster image, which is skipped when the poster is empty; the
                // tag carries the video source for clickListener.
                if (!TextUtils.isEmpty(item.getPoster())) {
                    AppUtils2.loadImage(holder.avatar, item.getPoster(), true, true, 0, 0);
                }
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.avatar.getLayoutParams();
                layoutParams.topMargin = AppUtils.dpToPx(holder.avatar.getContext(), 12.0F);
                layoutParams.bottomMargin = AppUtils.dpToPx(holder.avatar.getContext(), 12.0F);
                holder.avatar.setTag(item.getVideoSrc());
                holder.avatar.setOnClickListener(listener);
                break;
            }
            case 12: {
                BaseHolder holder;
                if (convertView == null || convertView.getTag() == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(2131558515, parent,
                            false);
                    holder = new BaseHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (BaseHolder) convertView.getTag();
                }
                View.OnClickListener listener = clickListener;
                // The recommends header only forwards its clicks to clickListener.
                holder.view.setOnClickListener(listener);
                break;
            }
            case 13: {
                LayoutHolder holder;
                if (convertView == null || convertView.getTag() == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(2131558516, parent,
                            false);
                    holder = new LayoutHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (LayoutHolder) convertView.getTag();
                }
                ContentBean news = (ContentBean) items.get(groupPosition);
                View.OnClickListener listener = clickListener;
                // The container holder is reused across rows, so old item views are removed before
                // a fresh one is inflated and added.
                if (holder.layout.getChildCount() > 0) {
                    holder.layout.removeAllViews();
                }
                View itemView;
                // Ad entries among the recommendations are MaxAdVirtualNews and get an ad view for
                // the "recommend1" slot instead of news content.
                if (news instanceof MaxAdVirtualNews) {
                    itemView = LayoutInflater.from(holder.layout.getContext()).inflate(2131558596, null, false);
                    new MaxAdViewHolder(itemView).showAd("recommend1");
                } else {
                    String[] imgList = news.getImgList();
                    LayoutInflater inflater = LayoutInflater.from(holder.layout.getContext());
                    // News with at least one image URL uses the picture layout and shows only the
                    // first URL; news without one uses the text-only layout.
                    if (!ArrayUtils.isEmpty(imgList)) {
                        // news with an image
                        itemView = inflater.inflate(2131558598, null, false);
                        TextView titleView = (FontTextView) itemView.findViewById(R.id.tv_title);
                        SimpleDraweeView imageView = (SimpleDraweeView) itemView.findViewById(2131362872);
                        TextView durationView = (TextView) itemView.findViewById(2131363337);
                        TextView tagView = (TextView) itemView.findViewById(2131362202);
                        // Image width comes from MaxAdViewHolder.imageWidth, and the height is
                        // width / 1.423; for example, width 427 gives height 300.
                        int imageWidth = MaxAdViewHolder.imageWidth(holder.layout.getResources());
                        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                        layoutParams.width = imageWidth;
                        layoutParams.height = (int) (imageWidth / 1.423F);
                        titleView.setText(news.getTitle());
                        titleView.setTypeface((Typeface) FontManager.get(holder.layout.getContext()).typeface);
                        imageView.setImageURI(imgList[0]);
                        long duration;
                        // A missing video description counts as duration 0, which hides the
                        // duration label.
                        if (news.getVideoDesc() != null) {
                            duration = news.getVideoDesc().getDuration();
                        } else {
                            duration = 0L;
                        }
                        if (duration > 0L) {
                            durationView.setText(AppUtils.formatDuration(duration));
                            durationView.setVisibility(View.VISIBLE);
                        } else {
                            durationView.setVisibility(View.GONE);
                        }
                        // When the inflated root is a ContentImpView, it is given the news,
                        // position 0 and the RECOMMEND read source.
                        if (itemView instanceof ContentImpView) {
                            ContentImpView impView = (ContentImpView) itemView;
                            ReportHttpAPI$ReadSource source = ReportHttpAPI$ReadSource.RECOMMEND;
                            impView.position = 0;
                            impView.readSource = source;
                            impView.setNews(news);
                        }
                        if (tagView != null) {
                            tagView.setVisibility(View.GONE);
                        }
                    } else {
                        // text-only news
                        itemView = inflater.inflate(2131558599, null, false);
                        TextView titleView = (FontTextView) itemView.findViewById(R.id.tv_title);
                        TextView tagView = (TextView) itemView.findViewById(2131362202);
                        titleView.setText(news.getTitle());
                        titleView.setTypeface((Typeface) FontManager.get(holder.layout.getContext()).typeface);
                        if (itemView instanceof ContentImpView) {
                            ContentImpView impView = (ContentImpView) itemView;
                            ReportHttpAPI$ReadSource source = ReportHttpAPI$ReadSource.RECOMMEND;
                            impView.position = 0;
                            impView.readSource = source;
                            impView.setNews(news);
                        }
                        if (tagView != null) {
                            tagView.setVisibility(View.GONE);
                        }
                    }
                }
                if (itemView != null) {
                    // Only non-advert news makes the container clickable with the news as its tag;
                    // for adverts both are cleared, so a recycled container does not keep the
                    // previous row's news.
                    if (news.getAdvert() == null) {
                        holder.layout.setTag(news);
                        holder.layout.setOnClickListener(listener);
                    } else {
                        holder.layout.setTag(null);
                        holder.layout.setOnClickListener(null);
                    }
                    holder.layout.addView(itemView);
                }
                break;
            }
            case 14: {
                ActionBarHolder holder;
                if (convertView == null || convertView.getTag() == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(2131558512,
                            parent, false);
                    holder = new ActionBarHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ActionBarHolder) convertView.getTag();
                }
                // Any row after the header counts as a comment here, so the empty state shows only
                // when the header is the last row.
                boolean hasComment = items.size() > groupPosition + 1;
                View.OnClickListener listener = clickListener;
                holder.actionView.setOnClickListener(listener);
                if (hasComment) {
                    holder.emptyView.setVisibility(View.GONE);
                    holder.divider.setVisibility(View.VISIBLE);
                } else {
                    holder.emptyView.setVisibility(View.VISIBLE);
                    holder.divider.setVisibility(View.GONE);
                    holder.emptyView.setOnClickListener(listener);
                }
                break;
            }
            case 15: {
                CommentViewHolder holder;
                if (convertView == null || convertView.getTag() == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(2131558488, parent,
                            false);
                    // Listeners are attached once, at inflation; they read the row's position from
                    // keyed tags that are rewritten on every bind, so recycled views report the
                    // current comment.
                    holder = new CommentViewHolder(convertView);
                    holder.avatar.setOnClickListener(commentClickListener);
                    holder.likeCount.setOnClickListener(commentClickListener);
                    holder.selfTag.setOnClickListener(commentClickListener);
                    holder.moreIcon.setOnClickListener(commentClickListener);
                    convertView.setTag(holder);
                } else {
                    holder = (CommentViewHolder) convertView.getTag();
                }

                // A child position of -1 marks a top-level comment for commentClickListener.
                holder.avatar.setTag(2131362291, groupPosition);
                holder.avatar.setTag(2131362075, -1);
                holder.likeCount.setTag(2131362291, groupPosition);
                holder.likeCount.setTag(2131362075, -1);
                holder.selfTag.setTag(2131362291, groupPosition);
                holder.selfTag.setTag(2131362075, -1);
                holder.moreIcon.setTag(2131362291, groupPosition);
                holder.moreIcon.setTag(2131362075, -1);

                Comment comment = (Comment) items.get(groupPosition);
                // contentId serves as the root id here, so a comment quoting a comment with that
                // id is shown without the quote.
                holder.bind(contentId, comment, 4, true);
                break;
            }
            case 16: {
                TextHolder holder;
                if (convertView == null || convertView.getTag() == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(2131558514, parent,
                            false);
                    holder = new TextHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (TextHolder) convertView.getTag();
                }
                String rawUrl = ((DetailsPageSpecialItem) items.get(groupPosition)).content;
                View.OnClickListener listener = clickListener;
                // The raw URL travels in the tag to clickListener.
                holder.text.setTag(rawUrl);
                holder.text.setOnClickListener(listener);
                break;
            }
            case 17: {
                MaxAdViewHolder holder;
                if (convertView == null || convertView.getTag() == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(2131558596,
                            parent, false);
                    holder = new MaxAdViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (MaxAdViewHolder) convertView.getTag();
                }
                // The "details_bottom" slot is requested on every bind, including for recycled
                // views.
                holder.showAd("details_bottom");
                break;
            }
            default:
                break;
        }
        return convertView;
    }

    /**
     * Resolves which Comment a tapped control belongs to and forwards the view to clickListener.
     * The first four ids match the avatar, more icon, self tag and like count ids that
     * CommentViewHolder looks up, and the last matches its more-replies id.
     */
    public View.OnClickListener commentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case 2131361997:
                case 2131362807:
                case 2131363335:
                case 2131363342:
                    // Position tags come from getGroupView and getChildView; a child position of 0
                    // or more means a reply, and -1 means a top-level comment. For example, group
                    // 5 with child 2 resolves to the third loaded reply of the comment at index 5.
                    int groupPosition = (int) v.getTag(2131362291);
                    int childPosition = (int) v.getTag(2131362075);
                    Comment comment;
                    if (childPosition >= 0) {
                        comment = getChild(groupPosition, childPosition);
                    } else if (getGroup(groupPosition) instanceof Comment) {
                        comment = (Comment) getGroup(groupPosition);
                    } else {
                        break;
                    }
                    // Replacing the plain tag with the comment is how clickListener learns which
                    // comment was tapped; the keyed position tags stay in place.
                    v.setTag(comment);
                    clickListener.onClick(v);
                    break;
                case 2131363347:
                    // The more-replies control only has its group tag set, so it resolves to the
                    // group's root comment.
                    int groupPos = (int) v.getTag(2131362291);
                    if (getGroup(groupPos) instanceof Comment) {
                        v.setTag((Comment) getGroup(groupPos));
                        clickListener.onClick(v);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        // Reply rows use their own layout and also wire the more-replies control, which group
        // comment rows do not.
        CommentViewHolder holder;
        if (convertView != null && convertView.getTag() != null) {
            holder = (CommentViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(2131558490, parent,
                    false);

            holder = new CommentViewHolder(convertView);
            holder.avatar.setOnClickListener(commentClickListener);
            holder.likeCount.setOnClickListener(commentClickListener);
            holder.selfTag.setOnClickListener(commentClickListener);
            holder.moreIcon.setOnClickListener(commentClickListener);
            holder.moreReplies.setOnClickListener(commentClickListener);
            convertView.setTag(holder);
        }

        holder.avatar.setTag(2131362291, groupPosition);
        holder.avatar.setTag(2131362075, childPosition);
        holder.likeCount.setTag(2131362291, groupPosition);
        holder.likeCount.setTag(2131362075, childPosition);
        holder.selfTag.setTag(2131362291, groupPosition);
        holder.selfTag.setTag(2131362075, childPosition);
        holder.moreIcon.setTag(2131362291, groupPosition);
        holder.moreIcon.setTag(2131362075, childPosition);

        holder.moreReplies.setTag(2131362291, groupPosition);

        // The parent comment's id serves as the root id, so a reply to the parent is shown plain,
        // while a reply to another reply shows that reply's text after "//: ".
        Comment root = (Comment) items.get(groupPosition);
        Comment comment = this.getChild(groupPosition, childPosition);
        holder.bind(root.getId(), comment, 4, true);
        int childrenCount = getChildrenCount(groupPosition);
        // More replies shows only on the last loaded reply, while fewer replies are loaded than
        // getReplyNum and the root is not marked fully loaded. For example, with 3 of 10 loaded it
        // appears on child 2, with 10 formatted into the string.
        if (childPosition >= childrenCount - 1 && childrenCount < root.getReplyNum() && !root.isAllReplysLoaded()) {
            holder.moreReplies.setVisibility(View.VISIBLE);
            holder.moreReplies.setText(holder.moreReplies.getResources().getString(2131886244,
                    root.getReplyNum()));
        } else {
            holder.moreReplies.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Rows are appended at the end, so call order sets display order; ArrayList.add returns true,
     * which adds the header only before the first recommendation.
     */
    public void addRecommends(ContentBean recommend) {
        if (!hasRecommendsHeader) {
            hasRecommendsHeader = items.add(new DetailsPageSpecialItem(DetailsPageSpecialItem.DetailsItemType.RECOMMENDS_HEADER,
                    null));
        }
        items.add(recommend);
    }

    /**
     * The comment header is added on the first call even when comments is null or empty; the
     * header then shows its empty state because no row follows it.
     */
    public void addComments(Collection<? extends Comment> comments) {
        if (!hasCommentHeader) {
            hasCommentHeader = items.add(new DetailsPageSpecialItem(DetailsPageSpecialItem.DetailsItemType.COMMENT_HEADER,
                    null));
        }

        if (comments != null) {
            items.addAll(comments);
        }
    }

    @Override
    public Comment getChild(int groupPosition, int childPosition) {
        // Returns null when the group is not a Comment or has no reply list; a childPosition past
        // the list end throws from List.get.
        if (items.get(groupPosition) instanceof Comment) {
            List<Comment> replys = ((Comment) items.get(groupPosition)).getReplys();
            if (replys != null) {
                return replys.get(childPosition);
            }
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within the group, as group ids are.
        return childPosition;
    }

    /**
     * Holds the views of one comment row and is used for both top-level comments and replies;
     * findViewById leaves a field null when the layout lacks that id.
     */
    public static class CommentViewHolder {
        public HeadPortraitView avatar;
        public TextView nickname;
        public TextView likeCount;
        public TextView contentText;
        public TextView location;
        public TextView time;

        public TextView selfTag;
        public TextView moreReplies;
        public ImageView moreIcon;

        public CommentViewHolder(View view) {
            avatar = view.findViewById(2131361997);
            nickname = view.findViewById(2131363351);
            likeCount = view.findViewById(2131363342);
            contentText = view.findViewById(2131363333);
            location = view.findViewById(2131363348);
            time = view.findViewById(2131363334);

            TextView replyButton = view.findViewById(2131363332);
            selfTag = view.findViewById(2131363335);
            moreReplies = view.findViewById(2131363347);
            moreIcon = view.findViewById(2131362807);
        }

        /**
         * Fills the row from comment; commentRootId is compared with the quoted comment's id to
         * decide whether to append its text, and contentMaxLines caps the body lines.
         */
        public void bind(long commentRootId, Comment comment, int contentMaxLines, boolean showRoundAvatar) {
            User user = comment.getUser();
            if (user != null) {
                avatar.loadAvatar(user, showRoundAvatar);
                nickname.setText(user.getNickname());

                // Without a session user the id stays -1, so the self tag stays hidden; when the
                // author matches a positive current id, the self tag shows in place of the more
                // icon.
                long currentUserId = -1;
                User currentUser = AppSession.getUser();
                if (currentUser != null) {
                    currentUserId = currentUser.getId();
                }

                if (currentUserId > 0 && user.getId() == currentUserId) {
                    selfTag.setVisibility(View.VISIBLE);
                    moreIcon.setVisibility(View.INVISIBLE);
                } else {
                    selfTag.setVisibility(View.INVISIBLE);
                    moreIcon.setVisibility(View.VISIBLE);
                }
            } else {
                avatar.loadAvatar(null, true);
                nickname.setText("");
                selfTag.setVisibility(View.INVISIBLE);
            }

            // The liked state sets the icon and the text color together.
            if (comment.isLiked()) {
                likeCount.setCompoundDrawablesWithIntrinsicBounds(2131689511, 0, 0, 0);
                likeCount.setTextColor(ContextCompat.getColor(likeCount.getContext(), 2131099834));
            } else {
                likeCount.setCompoundDrawablesWithIntrinsicBounds(2131689510, 0, 0, 0);
                likeCount.setTextColor(ContextCompat.getColor(likeCount.getContext(), 2131100013));
            }
            // The like count text is set only for counts of zero or more.
            if (comment.getLikeNum() >= 0) {
                likeCount.setText(AppUtils2.formatCount(comment.getLikeNum()));
            }

            contentText.setMaxLines(contentMaxLines);
            // Clearing the movement method leaves the body text without scrolling or link
            // handling.
            contentText.setMovementMethod(null);

            Comment replyComment = comment.getReplyComment();
            // A quoted comment other than the root is appended after "//: "; for example, "Agreed"
            // quoting "Nice shot" shows "Agreed//: Nice shot".
            if (replyComment != null && replyComment.getId() != commentRootId) {
                User replyUser = replyComment.getUser();
                if (replyUser != null && replyUser.getNickname() != null) {
                    replyUser.getNickname();
                }
                String commentText = comment.getContent();
                String replyText = replyComment.getContent();
                String text = commentText + "//: " + replyText;
                contentText.setText(text);
            } else {
                contentText.setText(comment.getContent());
            }

            // Location shows only when non-empty; otherwise the view is removed from the layout
            // with GONE.
            if (!TextUtils.isEmpty(comment.getLocation())) {
                location.setText(comment.getLocation());
                location.setVisibility(View.VISIBLE);
            } else {
                location.setVisibility(View.GONE);
            }

            // Creation time is formatted with AppUtils2's short time-ago helper.
            time.setText(AppUtils2.formatShortTimeAgo(time.getContext(), comment.getCreateTime()));
        }
    }
}
