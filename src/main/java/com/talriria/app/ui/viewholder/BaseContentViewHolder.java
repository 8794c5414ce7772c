/*
 * Binds one content item to a feed row and fills the shared bottom bar of tags, source, comment
 * count, time and hot-comment icons. The constructor looks up child views once, and most of them
 * are null-checked before use, so a layout may leave them out. R.id.content is used without a
 * check, so every layout must contain it. setChannel, setOnClickListener and setReadSource should
 * run before showContent, because showContent reads the values they store. The static helpers for
 * title read colour, max lines, thumbnail width and tag chips are also used by the subclasses.
 */
package com.talriria.app.ui.viewholder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.v4.media.u52e_2;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.appsflyer.R;
import com.talriria.app.net.ReportHttpAPI$ReadSource;
import com.talriria.app.net.bean.ChannelBean;
import com.talriria.app.net.bean.ContentBean;
import com.talriria.app.ui.view.ContentImpView;

import collection.ArrayUtils;
import app.ui.common.OutlinedShapeDrawable;
import app.util.AppUtils2;

public class BaseContentViewHolder extends RecyclerView.ViewHolder {

    public ViewGroup vContent;
    public View vBottomView;
    public LinearLayout llyTags;
    public TextView tvSource;
    public TextView tvCommentNum;
    public TextView tvTime;
    public TextView tvReadNum;
    private ImageView ivHotComment1;
    private ImageView ivHotComment2;
    private ImageView ivHotComment3;

    private TextView dubugTv;
    private View moreIcon;
    public ContentBean mNews;
    public ChannelBean mChannel;
    public View.OnClickListener mOnClickListener;
    private ContentImpView mNewsImpView;
    public ReportHttpAPI$ReadSource mReadSource;
    /**
     * True after attach or showContent and false after detach or recycle, so a bind that happens
     * before attachment already counts as attached.
     */
    public boolean mAttached;

    public BaseContentViewHolder(View itemView) {
        super(itemView);

        // The search may return itemView itself, or null when the row has no impression view;
        // showContent then skips the impression setup.
        mNewsImpView = findContentImpView(itemView);
        vContent = itemView.findViewById(R.id.content);
        dubugTv = itemView.findViewById(R.id.item_news_dubug);
        moreIcon = itemView.findViewById(R.id.item_more);
        vBottomView = itemView.findViewById(R.id.item_bottom_view);
        llyTags = itemView.findViewById(R.id.lly_tags);
        tvSource = itemView.findViewById(R.id.tv_source);
        tvCommentNum = itemView.findViewById(R.id.tv_comment_num);
        tvTime = itemView.findViewById(R.id.tv_time);
        tvReadNum = itemView.findViewById(R.id.item_read_num);
        ivHotComment1 = itemView.findViewById(R.id.iv_item_comment_hot1);
        ivHotComment2 = itemView.findViewById(R.id.iv_item_comment_hot2);
        ivHotComment3 = itemView.findViewById(R.id.iv_item_comment_hot3);
    }

    /**
     * Searches depth-first in pre-order, checking the root before its children, and returns the
     * first ContentImpView found, or null if the subtree has none.
     */
    @Nullable
    private static ContentImpView findContentImpView(@NonNull View v) {
        if (v instanceof ContentImpView) {
            return (ContentImpView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); ++i) {
                final ContentImpView r = findContentImpView(vg.getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    public void onViewAttachedToWindow() {
        mAttached = true;
    }

    public void onViewDetachedFromWindow() {
        mAttached = false;
    }

    public void onViewRecycled() {
        mAttached = false;
    }

    public void setChannel(ChannelBean bean) {
        mChannel = bean;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    public void setReadSource(ReportHttpAPI$ReadSource source) {
        mReadSource = source;
    }

    /**
     * A null bean returns at once and leaves the views showing the previous item. isRefreshing is
     * not read here; subclasses pass it on to image loading.
     */
    public void showContent(ContentBean bean, boolean isRefreshing) {
        if (bean == null) return;

        mAttached = true;
        mNews = bean;

        // The bean is stored as the view tag so the one shared click listener can tell which item
        // was clicked; moreIcon gets the same tag below.
        vContent.setTag(bean);
        vContent.setOnClickListener(mOnClickListener);

        if (mNewsImpView != null) {
            // The channel's cid is written into the impression view's position field; with no
            // channel set it is 0.
            final int pos = (mChannel != null) ? mChannel.getCid() : 0;
            mNewsImpView.position = pos;
            mNewsImpView.readSource = mReadSource;
            mNewsImpView.setNews(mNews);
        }

        showBottomUI(bean);

        if (moreIcon != null) {
            moreIcon.setTag(mNews);
            moreIcon.setOnClickListener(mOnClickListener);
        }

        if (dubugTv != null) {
            // 隐藏调试信息
            dubugTv.setVisibility(View.GONE);
        }
    }

    /**
     * The bar is shown only if tags, source, comment count or time ends up visible; the
     * hot-comment icons do not count toward this. Without a bottom view nothing in the bar is
     * touched.
     */
    private void showBottomUI(ContentBean bean) {
        if (vBottomView == null) return;

        boolean hasContent = false;

        if (llyTags != null) {
            showTags(llyTags, bean.getTags());
            hasContent = (llyTags.getVisibility() == View.VISIBLE);
        }

        if (tvSource != null) {
            // The author's nickname is preferred. FDesc is the fallback and is the only case that
            // sets the dark text colour, so that colour stays on this view for later binds.
            if (bean.getAuthor() != null && !TextUtils.isEmpty(bean.getAuthor().getNickname())) {
                tvSource.setText(bean.getAuthor().getNickname());
                tvSource.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(bean.getFDesc())) {
                tvSource.setText(bean.getFDesc());
                tvSource.setTextColor(itemView.getResources().getColor(R.color.text_color_dark));
                tvSource.setVisibility(View.VISIBLE);
            } else {
                tvSource.setVisibility(View.GONE);
            }

            // The existing layout params are changed in place, so the width is reset to wrap
            // content on every bind.
            tvSource.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
            if (tvSource.getVisibility() == View.VISIBLE) {
                hasContent = true;
            }
        }

        if (tvCommentNum != null) {
            final Resources resources = itemView.getResources();
            final int tCount = bean.getCommentNum();
            // The text is always set, but the view is shown only above two comments: a count of 2
            // hides it, and 3 shows it.
            final String tText = resources.getString(R.string.text_news_comment_count, AppUtils2.formatCount(tCount));
            tvCommentNum.setText(tText);
            if (bean.getCommentNum() > 2) {
                tvCommentNum.setVisibility(View.VISIBLE);
                hasContent = true;
            } else {
                tvCommentNum.setVisibility(View.GONE);
            }
        }

        if (tvTime != null) {
            // An empty result from formatTimeAgo hides the time view and does not count toward
            // showing the bar.
            String time = AppUtils2.formatTimeAgo(itemView.getContext(), bean.getPubUtc());
            if (!TextUtils.isEmpty(time)) {
                tvTime.setText(time);
                tvTime.setVisibility(View.VISIBLE);
                hasContent = true;
            } else {
                tvTime.setVisibility(View.GONE);
            }
        }

        if (tvReadNum != null) {
            // 不展示阅读量
            tvReadNum.setVisibility(View.GONE);
        }

        // The icons light up cumulatively: a value of 2 shows icons 1 and 2, 5 shows all three,
        // and 0 or less hides all of them.
        int itemCommentHot = bean.getCommentHotValue();
        if (ivHotComment3 != null) {
            ivHotComment3.setVisibility(itemCommentHot >= 3 ? View.VISIBLE : View.GONE);
        }
        if (ivHotComment2 != null) {
            ivHotComment2.setVisibility(itemCommentHot >= 2 ? View.VISIBLE : View.GONE);
        }
        if (ivHotComment1 != null) {
            ivHotComment1.setVisibility(itemCommentHot >= 1 ? View.VISIBLE : View.GONE);
        }

        vBottomView.setVisibility(hasContent ? View.VISIBLE : View.GONE);
    }

    /**
     * The last applied state is kept in the item_news_read tag, and a missing tag is treated as
     * false. The colour changes only when the state flips, so an untagged view bound as unread
     * keeps its layout colour.
     */
    public static void setTitleViewRead(TextView tv, boolean read) {
        final Object b = tv.getTag(R.id.item_news_read);
        final boolean o = (b != null) ? (Boolean) b : false;
        if (read != o) {
            final Resources resources = tv.getResources();
            if (read) {
                tv.setTextColor(resources.getColor(R.color.text_color_normal));
            } else {
                tv.setTextColor(resources.getColor(R.color.text_darker_999));
            }
            tv.setTag(R.id.item_news_read, read);
        }
    }

    /**
     * setMaxLines is called only when the value actually changes.
     */
    public static void setTitleMaxLines(TextView tv, int maxLines) {
        if (tv.getMaxLines() != maxLines) {
            tv.setMaxLines(maxLines);
        }
    }

    /**
     * Gives the width of one of three thumbnails: screen width minus 32dp, integer-divided by 3.
     * For example, at 1080 px and density 3, (1080 − 96) / 3 = 328.
     */
    public static int imageWidth(Resources resources) {
        final DisplayMetrics metrics = resources.getDisplayMetrics();
        int sw = metrics.widthPixels - (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 32, metrics);
        return sw / 3;
    }

    /**
     * A null or empty array hides the container but keeps its old children. Otherwise all children
     * are removed and one chip is built per tag.
     */
    public static void showTags(LinearLayout view, ContentBean.NewsTag[] tags) {
        if (ArrayUtils.isEmpty(tags)) {
            view.setVisibility(View.GONE);
            return;
        }

        view.removeAllViews();
        view.setVisibility(View.VISIBLE);
        final Context context = view.getContext();
        for (ContentBean.NewsTag tag : tags) {
            final String label = tag.getText();
            // Color.parseColor throws IllegalArgumentException when the tag's colour string cannot
            // be parsed.
            final int color = Color.parseColor(tag.getColor());
            TextView tv = new TextView(context);
            tv.setTextSize(10.5f);
            tv.setTextColor(color);
            tv.setText(label);

            float strokeWidth = u52e_2.applyDimension(context, TypedValue.COMPLEX_UNIT_DIP, 0.5f);
            float roundRadius = u52e_2.applyDimension(context, TypedValue.COMPLEX_UNIT_DIP, 2.0f);
            float[] roundArr = new float[]{roundRadius, roundRadius, roundRadius, roundRadius,
                    roundRadius, roundRadius, roundRadius, roundRadius};
            RoundRectShape roundRectShape = new RoundRectShape(roundArr, null, null);
            // Each chip is a rounded rectangle with a transparent fill and a stroke in the tag's
            // own colour.
            ShapeDrawable shapeDrawable = new OutlinedShapeDrawable(roundRectShape, Color.TRANSPARENT, color, strokeWidth);

            int paddingH = (int) u52e_2.applyDimension(context, TypedValue.COMPLEX_UNIT_DIP, 3);
            int paddingV = (int) u52e_2.applyDimension(context, TypedValue.COMPLEX_UNIT_DIP, 2);
            // Horizontal padding goes on both sides, with none on top and paddingV only at the
            // bottom.
            shapeDrawable.setPadding(paddingH, 0, paddingH, paddingV);
            tv.setBackgroundDrawable(shapeDrawable);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // Every chip except the first gets a left margin, which spaces the chips apart.
            if (view.getChildCount() > 0) {
                params.leftMargin = (int) u52e_2.applyDimension(context, TypedValue.COMPLEX_UNIT_DIP, 8);
            }
            view.addView(tv, params);
        }
    }

}
