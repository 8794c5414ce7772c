/*
 * Binds one feed item (a ContentBean) into a list cell: author avatar and nickname, a like count
 * with a liked or unliked icon, a title, and one cover image for a video or for the first picture.
 * showContent drives the binding. showCover sizes the cover with calculateWH, builds a drawee
 * hierarchy with 4dp rounded corners and puts the view into mediaContainer. Tapping the like count
 * runs postLike, which flips the like state at once, redraws it and rolls it back if the request
 * fails. The attach, detach and recycle hooks maintain mAttached, which the late like callbacks
 * check before touching views.
 */
package com.talriria.app.ui.viewholder;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.fenreria.mediation.max.R;
import com.talriria.app.net.bean.ContentBean;
import com.talriria.app.ui.view.HeadPortraitView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Arrays;

import app.api.ApiService;
import app.callback.ResultCallback;
import app.util.AppUtils2;
import app.util.AppUtils;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import u2e1.u58f_2;

import com.facebook.drawee.drawable.ArrayDrawable;
import com.facebook.drawee.drawable.DrawableParent;
import com.facebook.drawee.drawable.ForwardingDrawable;
import com.facebook.drawee.drawable.Rounded;
import com.facebook.drawee.drawable.RoundedCornersDrawable;

public class PostViewHolder extends RecyclerView.ViewHolder {
    private TextView tvTitle;
    private ImageView videoFlagIcon;
    private FrameLayout mediaContainer;
    private View vContent;
    private HeadPortraitView vHeadPortrait;
    private TextView tvLikeNum;
    private TextView tvNickname;

    /**
     * Set by the adapter; showContent attaches it to vContent after storing the bound ContentBean
     * as that view's tag.
     */
    private View.OnClickListener mOnClickListener;
    /**
     * True after attach or showContent and false after detach or recycle; the like callbacks check
     * it before rolling back state or showing a toast.
     */
    private boolean mAttached;
    /**
     * Blocks a second like request while one is pending; each of the three callbacks clears it.
     */
    private boolean postingLike;

    public PostViewHolder(View itemView) {
        super(itemView);
        tvTitle = itemView.findViewById(R.id.title_tv);
        videoFlagIcon = itemView.findViewById(R.id.video_flag_icon);
        mediaContainer = itemView.findViewById(R.id.media_container);
        vContent = itemView.findViewById(com.appsflyer.R.id.content);
        vHeadPortrait = itemView.findViewById(R.id.head_portrait);
        tvLikeNum = itemView.findViewById(R.id.like_num);
        tvNickname = itemView.findViewById(R.id.nickname_tv);
    }

    /**
     * Returns {width, height} in pixels, or null when either source dimension is zero or negative.
     * The width is always half of the screen width minus 24dp, and the height follows the source
     * ratio clamped to [0.75, 1.333]. Example: on a 1080px screen where 24dp is 72px, maxW = 504;
     * a 1000x2000 image (ratio 0.5) is clamped to 0.75, so newH = 672; a 1600x900 image (ratio
     * about 1.78) gives 504 / 1.333 = 378.
     */
    private int[] calculateWH(int w, int h) {
        if (w <= 0 || h <= 0) {
            return null;
        }
        Resources resources = mediaContainer.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int maxW = (dm.widthPixels - AppUtils.dpToPx(mediaContainer.getContext(), 24.0F)) / 2;
        // The float multiply avoids integer division, so 3 by 4 gives 0.75 rather than 0.
        float ratio = w * 1.0f / h;
        int newH;
        // clamp the aspect ratio between 3:4 and 1.333
        if (ratio < 0.75) {
            newH = (int) (maxW / 0.75F);
        } else if (ratio > 1.333) {
            newH = (int) (maxW / 1.333F);
        } else {
            newH = (int) (maxW / ratio);
        }
        return new int[]{maxW, newH};
    }

    public void onViewAttachedToWindow() {
        mAttached = true;
    }

    public void onViewDetachedFromWindow() {
        mAttached = false;
    }

    /**
     * Pending like callbacks treat the holder as off screen until showContent or attach sets the
     * flag again.
     */
    public void onViewRecycled() {
        mAttached = false;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * Binds every view from contentBean; a null bean returns at once and leaves the views as they
     * were. showLarge only reaches the avatar loader. RecyclerView binds before it attaches, which
     * is why mAttached is set here as well.
     */
    public void showContent(ContentBean contentBean, boolean showLarge) {
        if (contentBean == null) {
            return;
        }
        mAttached = true;
        // The tag records which item this holder currently shows; the like error callback compares
        // against it.
        vContent.setTag(contentBean);
        vContent.setOnClickListener(mOnClickListener);
        if (contentBean.getAuthor() != null) {
            vHeadPortrait.setVisibility(View.VISIBLE);
            vHeadPortrait.loadAvatar(contentBean.getAuthor(), showLarge);
            tvNickname.setText(contentBean.getAuthor().getNickname());
        } else {
            // INVISIBLE keeps the avatar's space in the layout, unlike GONE.
            vHeadPortrait.setVisibility(View.INVISIBLE);
            tvNickname.setText(null);
        }
        tvLikeNum.setText(AppUtils2.formatCount(contentBean.getLikedNum()));
        if (contentBean.isLiked()) {
            tvLikeNum.setCompoundDrawablesWithIntrinsicBounds(2131689511, 0, 0, 0);
        } else {
            tvLikeNum.setCompoundDrawablesWithIntrinsicBounds(2131689510, 0, 0, 0);
        }
        // A fresh lambda on each bind captures this contentBean, so a rebound holder likes its
        // current item.
        tvLikeNum.setOnClickListener(v -> {
            postLike(contentBean);
        });
        // Title source order: the post's plain text if it is non-empty, then the item title;
        // otherwise the title view is hidden. Only the first branch tags tvTitle with the bean.
        if (contentBean.getPost() != null && !TextUtils.isEmpty(contentBean.getPost().getPureText())) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setTag(contentBean);
            tvTitle.setText(contentBean.getPost().getPureText());
        } else if (!TextUtils.isEmpty(contentBean.getTitle())) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(contentBean.getTitle());
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        // Relies on getVideoDesc() being non-null whenever isVideo() is true.
        if (contentBean.isVideo()) {
            showCover(contentBean.getVideoDesc().getCover(), contentBean.getVideoDesc().getW(), contentBean.getVideoDesc().getH());
            videoFlagIcon.setVisibility(View.VISIBLE);
        } else {
            if (contentBean.getPics() != null && contentBean.getPics().length > 0) {
                // Takes the first picture's variant in the order thumb, origin, large, choosing
                // the first one with a non-empty cover URL, and falls back to crop otherwise.
                ContentBean.NewsPic.PicItem picItem;
                if (contentBean.getPics()[0].getThumb() != null && !TextUtils.isEmpty(contentBean.getPics()[0].getThumb().getCover())) {
                    picItem = contentBean.getPics()[0].getThumb();
                } else if (contentBean.getPics()[0].getOrigin() != null && !TextUtils.isEmpty(contentBean.getPics()[0].getOrigin().getCover())) {
                    picItem = contentBean.getPics()[0].getOrigin();
                } else if (contentBean.getPics()[0].getLarge() != null && !TextUtils.isEmpty(contentBean.getPics()[0].getLarge().getCover())) {
                    picItem = contentBean.getPics()[0].getLarge();
                } else {
                    picItem = contentBean.getPics()[0].getCrop();
                }
                showCover(picItem.getCover(), picItem.getW(), picItem.getH());
            } else {
                // With no pictures, any cover left from an item previously bound to this holder is
                // removed.
                mediaContainer.removeAllViews();
            }
            videoFlagIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces mediaContainer's content with one rounded SimpleDraweeView. Negative sizes return
     * before clearing, so the old cover stays. Zero sizes clear the container, calculateWH then
     * returns null, and nothing is added.
     */
    private void showCover(String url, int w, int h) {
        if (w < 0 || h < 0) {
            return;
        }
        mediaContainer.removeAllViews();
        //找到view's max width
        int[] wh = calculateWH(w, h);
        if (wh == null) {
            return;
        }
        SimpleDraweeView view = new SimpleDraweeView(mediaContainer.getContext());
        RoundingParams roundingParams = new RoundingParams();
        // A 4dp radius; the radii array holds an x and a y value for each of the four corners,
        // which gives eight entries.
        float radius = AppUtils.dpToPx(mediaContainer.getContext(), 4.0F);
        // same radius for all eight corner radii values
        if (roundingParams.getCornersRadii() == null) {
            roundingParams.setCornersRadii(new float[8]);
        }
        Arrays.fill(roundingParams.getCornersRadii(), radius);
        int ww = wh[0];
        int hh = wh[1];
        AppUtils2.loadImage(view, url, true, true, ww, hh);
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(mediaContainer.getContext().getResources());
        GenericDraweeHierarchy hierarchy = builder.build();
        hierarchy.setRoundingParams(roundingParams);
        // The child of this top-level drawable is either the fade drawable itself or a
        // RoundedCornersDrawable wrapping it, as the code below reads it.
        ForwardingDrawable draweeHolder = (ForwardingDrawable) hierarchy.getTopLevelDrawable();
        Drawable oldPlaceholderDrawable = u58f_2.Ϳ;
        Drawable oldPlaceholderDrawable1 = draweeHolder.getDrawable();
        // OVERLAY_COLOR rounds through one wrapper around the whole hierarchy; the other methods
        // round each layer in the loop below.
        if (roundingParams.getRoundingMethod() == RoundingParams.RoundingMethod.OVERLAY_COLOR) {
            boolean placeholderIsRoundedCloneDrawable = oldPlaceholderDrawable1 instanceof RoundedCornersDrawable;
            if (!placeholderIsRoundedCloneDrawable) {
                // wrap the current drawable in a rounded clone
                Drawable originalDeclaredDrawable = u58f_2.Ϳ;
                Drawable maybeClonedPlaceholder = u58f_2
                        .Ԫ(draweeHolder.setDrawable(originalDeclaredDrawable), roundingParams);
                draweeHolder.setDrawable(maybeClonedPlaceholder);
            } else {
                // already a rounded clone: apply the new rounding settings and overlay color
                RoundedCornersDrawable placeholderDrawable = (RoundedCornersDrawable) oldPlaceholderDrawable1;
                u58f_2.Ԩ(placeholderDrawable, roundingParams);
                placeholderDrawable.setOverlayColor(roundingParams.getOverlayColor());
                placeholderDrawable.invalidateSelf();
            }
        } else {
            if (oldPlaceholderDrawable1 instanceof RoundedCornersDrawable) {
                // no overlay rounding: unwrap the rounded clone
                ForwardingDrawable placeholderDrawable = (RoundedCornersDrawable) oldPlaceholderDrawable1;
                Drawable originalDeclaredDrawable = u58f_2.Ϳ;
                draweeHolder.setDrawable(placeholderDrawable.setCurrent(originalDeclaredDrawable));
                originalDeclaredDrawable.setCallback(null);
            }
        }
        // the fade drawable under the top level, below the overlay rounded clone if there is one
        Drawable topChild = draweeHolder.getDrawable();
        ArrayDrawable fadeDrawable = (ArrayDrawable) (topChild instanceof RoundedCornersDrawable ? ((RoundedCornersDrawable) topChild).getDrawable() : topChild);
        // For each fade layer, the chain of DrawableParent children is followed down to the
        // innermost parent, and that parent's direct child is then rounded or reset.
        for (int i = 0; i < fadeDrawable.getNumberOfLayers(); ++i) {
            DrawableParent maybeRoundedParent = fadeDrawable.getDrawableParentForIndex(i);
            RoundingParams rp = hierarchy.getRoundingParams();
            Resources resources = mediaContainer.getContext().getResources();
            // walk down to the innermost parent drawable
            while (true) {
                Drawable child = maybeRoundedParent.getDrawable();
                // Stops when a parent returns itself or its child is not a parent, so the loop
                // cannot run past the deepest wrapper.
                if (child == maybeRoundedParent || !(child instanceof DrawableParent)) {
                    break;
                }
                maybeRoundedParent = (DrawableParent) child;
            }
            Drawable oldDrawable = maybeRoundedParent.getDrawable();
            // BITMAP_ONLY reuses a Rounded child by updating its params and wraps any other
            // non-null child; an empty layer stays empty.
            if (rp != null && rp.getRoundingMethod() == RoundingParams.RoundingMethod.BITMAP_ONLY) {
                if (oldDrawable instanceof Rounded) {
                    // we can reuse the existing drawable
                    Rounded rounded = (Rounded) oldDrawable;
                    u58f_2.Ԩ(rounded, rp);
                } else if (oldDrawable != null) {
                    // there is an existing drawable but we can't reuse it
                    maybeRoundedParent.setDrawable(u58f_2.Ϳ);
                    // create a rounding wrapper around the oldDrawable
                    Drawable rounded = u58f_2
                            .Ϳ(oldDrawable, rp, resources);
                    maybeRoundedParent.setDrawable(rounded);
                }
            } else {
                if (oldDrawable instanceof Rounded) {
                    // reset radius, border and flags of the existing rounded drawable
                    Rounded rounded = (Rounded) oldDrawable;
                    rounded.setCircle(false);
                    rounded.setRadius(0.0F);
                    rounded.setBorder(0, 0.0F);
                    rounded.setPadding(0.0F);
                    rounded.setScaleDownInsideBorders(false);
                    rounded.setPaintFilterBitmap(false);
                }
            }
        }
        // The hierarchy is attached only after every layer carries its rounding. The view is then
        // added at exactly ww x hh pixels, centered horizontally.
        view.setHierarchy(hierarchy);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ww, hh);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        mediaContainer.addView(view, layoutParams);
    }

    /**
     * Ignores a null bean, an id below 1 and taps while a request is pending. It then flips
     * isLiked, changes the count by one without going below zero, and redraws before calling the
     * API. Example: liked with 5 becomes unliked with 4, and unliked with 0 becomes liked with 1.
     */
    private void postLike(ContentBean contentBean) {
        if (contentBean == null || contentBean.getContentId() < 1L || postingLike) {
            return;
        }
        postingLike = true;
        // Captured so that either failure path can restore exactly the state from before the tap.
        int oldLikedNum = contentBean.getLikedNum();
        boolean oldLiked = contentBean.isLiked();
        boolean newLiked = !oldLiked;
        contentBean.setLiked(newLiked);
        if (newLiked) {
            contentBean.setLikedNum(contentBean.getLikedNum() + 1);
        } else {
            contentBean.setLikedNum(Math.max(contentBean.getLikedNum() - 1, 0));
        }
        refreshLikeUI(contentBean);
        // A one-element array lets onSuccess set a flag that onComplete reads later.
        final boolean[] likeSucceeded = {false};
        // Sends the already flipped value, so the request asks for the new like state.
        ApiService.likeArticle(contentBean, contentBean.isLiked(), new ResultCallback<Integer>() {
            @Override
            public void onError(int code, String msg) {
                postingLike = false;
                // Rolls back only while the holder is attached and still shows this same bean. It
                // toasts the server message if there is one, otherwise a fixed string resource.
                if (mAttached && vContent.getTag() == contentBean) {
                    contentBean.setLiked(oldLiked);
                    contentBean.setLikedNum(oldLikedNum);
                    refreshLikeUI(contentBean);
                    if (!TextUtils.isEmpty(msg)) {
                        Toast.makeText(itemView.getContext(), msg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(itemView.getContext(), 2131886426, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onSuccess(Integer data) {
                postingLike = false;
                likeSucceeded[0] = true;
            }

            @Override
            public void onComplete() {
                postingLike = false;
                // If onSuccess has not run, restores the old state and shows the fixed string
                // resource.
                if (mAttached && !likeSucceeded[0]) {
                    contentBean.setLiked(oldLiked);
                    contentBean.setLikedNum(oldLikedNum);
                    refreshLikeUI(contentBean);
                    Toast.makeText(itemView.getContext(), 2131886426, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Uses the same count format and icon choice as showContent; it runs after each optimistic
     * change and after each rollback.
     */
    private void refreshLikeUI(ContentBean contentBean) {
        tvLikeNum.setText(AppUtils2.formatCount(contentBean.getLikedNum()));
        if (contentBean.isLiked()) {
            tvLikeNum.setCompoundDrawablesWithIntrinsicBounds(2131689511, 0, 0, 0);
        } else {
            tvLikeNum.setCompoundDrawablesWithIntrinsicBounds(2131689510, 0, 0, 0);
        }
    }
}
