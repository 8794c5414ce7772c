/*
 * Feeds a RecyclerView with a list of ContentBean items, optionally framed by one header view at
 * position 0 and one footer view after the last item. An adapter position maps to a list index by
 * subtracting one when a header is set. getItemViewType picks a view type from the item's type,
 * and onCreateViewHolder builds the matching holder. onBindViewHolder then either moves the shared
 * header or footer view into its FrameLayout container, or hands the item to the holder together
 * with the shared click listener, channel and read source. The setters only store fields, which
 * later counts and binds read.
 */
package com.talriria.app.ui.adapter;

import android.support.v4.media.u528_2;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.talriria.app.R;
import com.talriria.app.net.ReportHttpAPI$ReadSource;
import com.talriria.app.net.bean.ChannelBean;
import com.talriria.app.net.bean.ContentBean;
import com.talriria.app.ui.viewholder.ImgBViewHolder;
import com.talriria.app.ui.viewholder.ImgSOneViewHolder;
import com.talriria.app.ui.viewholder.ImgSThreeViewHolder;
import com.talriria.app.ui.viewholder.PostSingleRowViewHolder;
import com.talriria.app.ui.viewholder.PostViewHolder;
import com.talriria.app.ui.viewholder.ad.MaxAdViewHolder;
import com.shizhefei.view.indicator.u52c_2;

import java.util.List;

import app.fenridex.SlidesBannerView;

public class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list passed to the constructor is kept by reference, not copied, so later changes the
     * caller makes to it are what counts and binds read.
     */
    private List<ContentBean> mContents;
    private FrameLayout mHeaderContainer;
    private FrameLayout mFooterContainer;
    private View mHeaderView;
    /**
     * A non-null footer adds one trailing position. The field is public, so it can be set directly
     * as well as through setFooterView.
     */
    public View mLoadingView;
    /**
     * Fixed header height in pixels. It is used only when the header is a WebView and the value is
     * above zero; otherwise the header wraps its content.
     */
    private int headerViewHeight;
    private com.talriria.app.net.bean.ChannelBean mChannelBean;
    private ReportHttpAPI$ReadSource mReadSource;

    private View.OnClickListener mOnClickListener;

    /**
     * Header and footer types are negative, so they differ from every item type below, all of
     * which are zero or more.
     */
    public static final int VIEWTYPE_HEADER = -1;
    public static final int VIEWTYPE_FOOTER = -2;
    public static final int VIEWTYPE_IMG_S_ONE =  0;
    public static final int VIEWTYPE_IMG_S_THREE = 1;
    public static final int VIEWTYPE_IMG_B = 2;
    public static final int VIEWTYPE_UGC = 9;

    /**
     * Both ad types build a MaxAdViewHolder from the same layout; the bind step tells them apart
     * by the item's own type.
     */
    public static final int VIEWTYPE_LOCAL_AD = 37;
    public static final int VIEWTYPE_LOCAL_AD2 = 38;


    public ContentAdapter(List<ContentBean> mdata) {
        mContents = mdata;
    }

    /**
     * Ids equal the adapter position, so an id follows the slot rather than the content in it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The footer sits right after the last data item: at index size without a header, or size + 1
     * with one. It returns -1 when there is no footer, which never matches a real position.
     * Example: 3 items with a header put the footer at 4.
     */
    private int findFooterViewpos() {
        if (mLoadingView != null)
            return mHeaderView != null ? mContents.size() + 1 : mContents.size();
        return -1;
    }

    public View getFooterView() {
        return mLoadingView;
    }

    @Override
    public int getItemCount() {
        // Example: 3 items with a header and a footer give 5 positions: header 0, items 1 to 3,
        // footer 4.
        int count = mContents.size();
        if (mHeaderView != null)
            count++;
        if (mLoadingView != null)
            count++;
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Header and footer are checked first; an absent one reports position -1 and so never
        // matches.
        if (position == viewPosForHeader()) {
            return VIEWTYPE_HEADER;
        }else if (position == findFooterViewpos()){
            return VIEWTYPE_FOOTER;
        }
        // Step back past the header to turn the adapter position into an index in mContents.
        int index = position;
        if (mHeaderView != null)
            index --;

        if(index < mContents.size()) {
            ContentBean itemBean = mContents.get(index);
            // Only the two local ad types get their own view type; any other non-null item type is
            // shown as UGC.
            if (itemBean.getItemType() != null) {
                switch (itemBean.getItemType()) {
                    case LOCAL_ADVERT:
                        return VIEWTYPE_LOCAL_AD;
                    case LOCAL_ADVERT2:
                        return VIEWTYPE_LOCAL_AD2;
                    default:
                        return ContentAdapter.VIEWTYPE_UGC;
                }
            }
        }
        // Reached when the item type is null or the index is past the list; such positions use the
        // single-image holder.
        return ContentAdapter.VIEWTYPE_IMG_S_ONE;
    }

    public int viewPosForHeader() {
        if (mHeaderView != null) {
            return 0;
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder.getItemViewType() == VIEWTYPE_HEADER) {
            mHeaderContainer = (FrameLayout) viewHolder.itemView;
            // The container is cleared first because the same holder can be bound again, and the
            // header would otherwise be added on top of an earlier copy.
            mHeaderContainer.removeAllViews();
            // A View can have only one parent, and addView throws if it already has one. The
            // header is therefore detached from any earlier container first.
            ViewParent headerViewParent = mHeaderView.getParent();
            if (headerViewParent != null && headerViewParent instanceof ViewGroup) {
                ((ViewGroup) headerViewParent).removeView(mHeaderView);
            }
            FrameLayout.LayoutParams layoutParams;
            if (mHeaderView instanceof WebView && headerViewHeight > 0) {
                layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerViewHeight);
            } else {
                layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            mHeaderContainer.addView(mHeaderView, layoutParams);
            // A banner header is refreshed on every bind, through its indicator adapter, before
            // its visibility is decided.
            if (mHeaderView instanceof SlidesBannerView) {
                SlidesBannerView slidesBannerView = (SlidesBannerView) mHeaderView;
                if (slidesBannerView.items != null) {
                    u52c_2.u528_2 indicatorAdapter = (u52c_2.u528_2) slidesBannerView.adapter;
                    indicatorAdapter.Ԩ.ԩ();
                    indicatorAdapter.Ϳ.notifyDataSetChanged();

                    // No items hides the whole banner. One item shows it without the indicator,
                    // and two or more show both. The height is recomputed whenever the banner is
                    // shown.
                    if (slidesBannerView.items.length == 0) {
                        slidesBannerView.setVisibility(View.GONE);
                    } else {
                        slidesBannerView.setVisibility(View.VISIBLE);

                        if (slidesBannerView.items.length > 1) {
                            slidesBannerView.indicator.setVisibility(View.VISIBLE);
                        } else {
                            slidesBannerView.indicator.setVisibility(View.GONE);
                        }

                        slidesBannerView.updateHeight();
                    }

                    // The title follows the pager's current page only when that index lies inside
                    // the items array; a null or empty title hides the title view.
                    if (slidesBannerView.pager.getCurrentItem() >= 0 && slidesBannerView.pager.getCurrentItem() < slidesBannerView.items.length) {
                        if (TextUtils.isEmpty(slidesBannerView.items[slidesBannerView.pager.getCurrentItem()].getTitle())) {
                            slidesBannerView.titleView.setVisibility(View.GONE);
                        } else {
                            slidesBannerView.titleView.setVisibility(View.VISIBLE);
                            slidesBannerView.titleView.setText(slidesBannerView.items[slidesBannerView.pager.getCurrentItem()].getTitle());
                        }
                    }
                }
            }

            return;
        } else if (viewHolder.getItemViewType() == VIEWTYPE_FOOTER) {
            mFooterContainer = (FrameLayout) viewHolder.itemView;
            mFooterContainer.removeAllViews();
            // Same re-parenting as the header: the shared footer view is detached from wherever it
            // was, then added at full width and wrap-content height.
            ViewParent footViewParent = mLoadingView.getParent();
            if (footViewParent instanceof ViewGroup) {
                ((ViewGroup) footViewParent).removeView(mLoadingView);
            }
            mFooterContainer.addView(mLoadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return;
        }

        int dataPos = position;
        if (this.mHeaderView != null) {
            dataPos--;
        }
        // Positions that do not map into the list bind nothing.
        if (dataPos >= 0 && dataPos < mContents.size()) {
            ContentBean data = this.mContents.get(dataPos);
            // Ad holders get a placement name: "feeds1" for LOCAL_ADVERT items and "feeds2" for
            // any other item bound to an ad holder.
            if (viewHolder instanceof MaxAdViewHolder) {
                MaxAdViewHolder adViewHolder = (MaxAdViewHolder) viewHolder;
                if (data.getItemType() == ContentBean.ItemType.LOCAL_ADVERT) {
                    adViewHolder.showAd("feeds1");
                } else {
                    adViewHolder.showAd("feeds2");
                }
            } else if(viewHolder instanceof PostViewHolder){
                // PostViewHolder gets only the click listener; the channel and read source go only
                // to the other content holders.
                PostViewHolder postViewHolder = (PostViewHolder) viewHolder;
                postViewHolder.setOnClickListener(this.mOnClickListener);
                postViewHolder.showContent(data, true);
            } else if(viewHolder instanceof PostSingleRowViewHolder){
                PostSingleRowViewHolder postSingleRowViewHolder = (PostSingleRowViewHolder)viewHolder;
                postSingleRowViewHolder.setOnClickListener(this.mOnClickListener);
                postSingleRowViewHolder.setChannel(mChannelBean);
                postSingleRowViewHolder.setReadSource(mReadSource);
                postSingleRowViewHolder.showContent(data, true);
            } else if(viewHolder instanceof ImgBViewHolder){
                ImgBViewHolder imgBViewHolder = (ImgBViewHolder)viewHolder;
                imgBViewHolder.setOnClickListener(this.mOnClickListener);
                imgBViewHolder.setChannel(mChannelBean);
                imgBViewHolder.setReadSource(mReadSource);
                imgBViewHolder.showContent(data, true);
            } else if(viewHolder instanceof ImgSOneViewHolder){
                ImgSOneViewHolder imgSOneViewHolder = (ImgSOneViewHolder)viewHolder;
                imgSOneViewHolder.setOnClickListener(this.mOnClickListener);
                imgSOneViewHolder.setChannel(mChannelBean);
                imgSOneViewHolder.setReadSource(mReadSource);
                imgSOneViewHolder.showContent(data, true);
            } else if(viewHolder instanceof ImgSThreeViewHolder){
                ImgSThreeViewHolder imgSThreeViewHolder = (ImgSThreeViewHolder)viewHolder;
                imgSThreeViewHolder.setOnClickListener(this.mOnClickListener);
                imgSThreeViewHolder.setChannel(mChannelBean);
                imgSThreeViewHolder.setReadSource(mReadSource);
                imgSThreeViewHolder.showContent(data, true);
            }
        }




    }

    /**
     * Header and footer create a new container on every call and store it in the field. Binding
     * adds the view to the bound holder's itemView container. Unknown view types return null.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if(viewType == VIEWTYPE_LOCAL_AD) {
            View itemView = u528_2.Ԩ(viewGroup, R.layout.card_postad_layout, viewGroup, false);
            return new MaxAdViewHolder(itemView);
        }else if(viewType == VIEWTYPE_LOCAL_AD2){
            View itemView = u528_2.Ԩ(viewGroup, R.layout.card_postad_layout, viewGroup, false);
            return new MaxAdViewHolder(itemView);
        }else if (viewType == VIEWTYPE_UGC) {
            View itemView = u528_2.Ԩ(viewGroup, R.layout.item_ugc_vertical_rectangle, viewGroup, false);
            return new PostSingleRowViewHolder(itemView);
        }else if(viewType == VIEWTYPE_IMG_B){
            View itemView = u528_2.Ԩ(viewGroup, R.layout.item_postimgb, viewGroup, false);
            return new ImgBViewHolder(itemView);
        }else if(viewType == VIEWTYPE_IMG_S_ONE){
            View itemView = u528_2.Ԩ(viewGroup, R.layout.item_postimgsingle, viewGroup, false);
            return new ImgSOneViewHolder(itemView);
        }else if(viewType == VIEWTYPE_IMG_S_THREE){
            View itemView = u528_2.Ԩ(viewGroup, R.layout.item_postimgs, viewGroup, false);
            return new ImgSThreeViewHolder(itemView);
        }else if(viewType == VIEWTYPE_FOOTER){
            if (mLoadingView != null) {
                mFooterContainer = new FrameLayout(viewGroup.getContext());
                mFooterContainer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new RecyclerView.ViewHolder(mFooterContainer) {
            };
        } else if(viewType == VIEWTYPE_HEADER) {
            if (mHeaderView != null) {
                mHeaderContainer = new FrameLayout(viewGroup.getContext());
                mHeaderContainer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new RecyclerView.ViewHolder(mHeaderContainer) {
            };
        }

        return null;
    }

    /**
     * No notify call is made here, even though getItemCount and every later position shift when a
     * header is added or removed.
     */
    public void setHeaderView(View headView) {
        mHeaderView = headView;
    }
    public void setFooterView(View footView) {
        mLoadingView = footView;
    }

    public void setHeaderViewHeight(int mHeaderViewHeight) {
        headerViewHeight = mHeaderViewHeight;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // In a staggered grid, header and footer span all columns while content items take a
        // single column. The flag is set on each attach from the holder's type.
        if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(holder.getItemViewType() == VIEWTYPE_HEADER || holder.getItemViewType() == VIEWTYPE_FOOTER);
        }

        // Attach, detach and recycle events are forwarded to PostViewHolder so it can react to its
        // own visibility.
        if (holder instanceof PostViewHolder) {
            ((PostViewHolder) holder).onViewAttachedToWindow();
        }
    }

    /**
     * The ad is released on recycle and shown again on the next bind.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof PostViewHolder) {
            ((PostViewHolder) holder).onViewDetachedFromWindow();
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof PostViewHolder) {
            ((PostViewHolder) holder).onViewRecycled();
        } else if(holder instanceof MaxAdViewHolder){
            ((MaxAdViewHolder)holder).releaseAd();
        }
    }

    /**
     * The listener, channel and read source are passed to holders only during bind, so a change
     * reaches a row when it is next bound.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public void setChannelBean(com.talriria.app.net.bean.ChannelBean bean){
        mChannelBean = bean;
    }
    public void setReadSource(ReportHttpAPI$ReadSource readSource){
        mReadSource = readSource;
    }

}
