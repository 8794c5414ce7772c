/*
 * Binds one feed post (a ContentBean) into a list row, showing the author, relative publish time,
 * a title text that may collapse behind a "check all" marker, like/comment/share counts, and a
 * media area. The media area is vContent from the base holder, treated as a FrameLayout and
 * rebuilt on each bind with a video cover, one sized image, a two-image row or a three-image grid.
 * showContent is the entry point: it calls the base class first, then tags each clickable view
 * with the bean so the shared mOnClickListener can find it. Likes are toggled optimistically in
 * postLike, redrawn by refreshLikeUI and rolled back from the network callbacks.
 */
package com.talriria.app.ui.viewholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.media.u52e_2;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.appsflyer.AppsFlyerLib;
import com.talriria.app.R;
import com.talriria.app.net.bean.ContentBean;
import com.talriria.app.ui.login.GroupLoginActivity;
import com.talriria.app.ui.view.FontTextView;
import com.talriria.app.ui.view.HeadPortraitView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.safedk.android.utils.Logger;

import app.util.AppUtils;
import app.util.AppUtils2;

import app.callback.ResultCallback;

import font.FontManager;

import app.api.ApiService;

/**
 * Row holder for single-column post items; every bind replaces the contents of vContent, so
 * nothing inflated for a previous bean survives a rebind.
 */
public class PostSingleRowViewHolder extends BaseContentViewHolder {
    private ConstraintLayout vsAuthor;
    private HeadPortraitView avatarView;
    private FontTextView tvNickname;
    private TextView tvTitle;
    private TextView timeTv;
    private TextView moreTitleTv;
    private View titleLine;
    public ConstraintLayout bottomView;
    private View commentC;
    private FontTextView likeTv, commentTv, shareTv;
    /**
     * Set on each showContent from the bean's video flag so callers can query it through isVideo()
     * without the bean.
     */
    private boolean isVideo;
    /**
     * Holds the view inflated by the last showVideoCover; it is replaced on every video bind.
     */
    private View mVideoContainer;
    /**
     * Guards postLike so that a second tap is ignored until the pending like request reports back
     * through onSuccess, onError or onComplete.
     */
    private boolean postingLike;

    /**
     * Looks up every child view once; likeTv, commentTv and shareTv are still null-checked in
     * showContent because the layout is not known to contain them.
     */
    public PostSingleRowViewHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.head_port);
        tvNickname = itemView.findViewById(R.id.nickname);
        timeTv = itemView.findViewById(R.id.time);
        vsAuthor = itemView.findViewById(R.id.vsAuthor);
        tvTitle = itemView.findViewById(R.id.title);
        moreTitleTv = itemView.findViewById(R.id.moreTitleTv);
        titleLine = itemView.findViewById(R.id.titleLine);
        bottomView = itemView.findViewById(R.id.bottomView);
        likeTv = itemView.findViewById(R.id.likeTv);
        commentTv = itemView.findViewById(R.id.commentTv);
        commentC = itemView.findViewById(R.id.commentC);
        shareTv = itemView.findViewById(R.id.shareTv);
    }

    /**
     * Clears the media frame and inflates one of three layouts by picture count: 1, 2, or more
     * than 2. With 3 or more pictures, only the first three are loaded and the rest are shown as a
     * "+N" badge. The caller only reaches here with at least one picture.
     */
    private void addImageView(ContentBean contentBean) {
        vContent.setVisibility(View.VISIBLE);
        ((FrameLayout) vContent).removeAllViews();
        // A single image takes its size from calculateWH using the thumbnail dimensions; if those
        // are not both positive, the frame stays visible but empty.
        if (contentBean.getPics().length == 1) {
            int[] wh = calculateWH(contentBean.getPics()[0].getThumb().getW(), contentBean.getPics()[0].getThumb().getH());
            if (wh == null) {
                return;
            }
            View root = LayoutInflater.from(vContent.getContext()).inflate(R.layout.post_single_image_item_layout, null);
            SimpleDraweeView iv = root.findViewById(R.id.iv);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(wh[0], wh[1]);
            ((FrameLayout) vContent).addView(root, params);
            AppUtils2.loadImage(iv, contentBean.getPics()[0].getUrl(),
                    true, true, 0, 0);
        } else if (contentBean.getPics().length == 2) {
            View root = LayoutInflater.from(vContent.getContext()).inflate(R.layout.post_two_image_item_layout, null);
            // Each of the two images gets half of the screen width minus 1dp, used as a gap. At
            // 1080px wide and a density where 1dp is 3px, (1080 - 3) / 2 = 538px wide, and 538 /
            // 1.34 gives 401px high.
            int width = (vContent.getResources().getDisplayMetrics().widthPixels - AppUtils.dpToPx(vContent.getContext(), 1f)) / 2;
            SimpleDraweeView iv1 = root.findViewById(R.id.iv1);
            SimpleDraweeView iv2 = root.findViewById(R.id.iv2);
            iv1.getLayoutParams().width = width;
            iv1.getLayoutParams().height = (int) (width / 1.34f);
            iv2.getLayoutParams().width = width;
            iv2.getLayoutParams().height = (int) (width / 1.34f);
            AppUtils2.loadImage(iv1, contentBean.getPics()[0].getUrl(),
                    true, true, 0, 0);
            AppUtils2.loadImage(iv2, contentBean.getPics()[1].getUrl(),
                    true, true, 0, 0);
            ((FrameLayout) vContent).addView(root, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        } else if (contentBean.getPics().length > 2) {
            View root = LayoutInflater.from(vContent.getContext()).inflate(R.layout.post_multiple_image_item_layout, null);
            ((FrameLayout) vContent).addView(root, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            LinearLayout parent = root.findViewById(R.id.itemsParent);
            // The grid height is derived from 11/17 of the usable width. At 1080px with 1dp = 3px,
            // 1077 * 11 / 17 = 696, and 696 / 1.142 gives a container 609px tall.
            int width = (int) ((vContent.getResources().getDisplayMetrics().widthPixels - AppUtils.dpToPx(vContent.getContext(), 1f)) * 11f / 17f);
            parent.getLayoutParams().height = (int) (width / 1.142f);
            SimpleDraweeView iv1 = root.findViewById(R.id.multi_iv1);
            SimpleDraweeView iv2 = root.findViewById(R.id.multi_iv2);
            SimpleDraweeView iv3 = root.findViewById(R.id.iv3);
            TextView text = root.findViewById(R.id.text);
            AppUtils2.loadImage(iv1, contentBean.getPics()[0].getUrl(),
                    true, true, 0, 0);
            AppUtils2.loadImage(iv2, contentBean.getPics()[1].getUrl(),
                    true, true, 0, 0);
            AppUtils2.loadImage(iv3, contentBean.getPics()[2].getUrl(),
                    true, true, 0, 0);
            // For example, 5 pictures show "+2" over the third slot; exactly 3 pictures hide the
            // badge.
            if (contentBean.getPics().length > 3) {
                text.setVisibility(View.VISIBLE);
                text.setTypeface((Typeface) FontManager.get(text.getContext()).typeface);
                text.setText("+" + (contentBean.getPics().length - 3));
            } else {
                text.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Always uses the full screen width and caps the height at that width. A landscape or mild
     * portrait ratio (w/h at least 0.75) keeps its aspect: 1000x800 on a 1080px screen gives
     * 1080x864. Taller images are cropped to a square: 600x1000 gives 1080x1080. Returns null for
     * zero or negative sizes, so the caller skips the image.
     */
    private int[] calculateWH(int w, int h) {
        if (w > 0 && h > 0) {
            float ratio = w * 1f / h;
            int width = vContent.getResources().getDisplayMetrics().widthPixels;
            int height = width;
            if (ratio >= 0.75) {
                height = (int) (width / ratio);
            }
            return new int[]{width, height};
        }
        return null;
    }

    /**
     * 检查文本是否showAll显示全
     **/
    private boolean checkShowAll(TextView textView) {
        if (textView == null) {
            return true;
        }
        // The check reads the last line's ellipsis count: any ellipsized characters there mean the
        // text was cut by the view's line limit. A missing layout or zero lines counts as fully
        // shown.
        Layout layout = tvTitle.getLayout();
        if (layout != null) {
            int lineC = layout.getLineCount();
            if (lineC <= 0) {
                return true;
            }
            int count = layout.getEllipsisCount(lineC - 1);
            if (count > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Walks the layout line by line using each line's end offset and returns the text of the final
     * line, or null when the view has no lines. TextView.getLineCount returns 0 before a layout
     * exists, so the loop does not touch a null layout.
     */
    private String getLastLineText(TextView textView) {
        if (textView == null) {
            return null;
        }
        Layout layout = textView.getLayout();
        String allText = textView.getText().toString();
        int startIndex = 0;
        String lastStr = null;
        for (int index=0;index < textView.getLineCount(); index++) {
            int lineEndIndex = layout.getLineEnd(index);
            String lineStr = allText.substring(startIndex, lineEndIndex); // per line
            if (index == textView.getLineCount() - 1) {
                lastStr = allText.substring(startIndex, lineEndIndex);
            }
            startIndex = lineEndIndex;
        }
        return lastStr;
    }

    /**
     * Optimistic like toggle: it saves the current liked flag and count, flips them on the bean,
     * redraws, and only then sends the request with the new state. Ignored for a null bean, a
     * content id below 1, or while a request is pending.
     */
    private void postLike(ContentBean contentBean) {
        if (contentBean == null || contentBean.getContentId() < 1 || postingLike) {
            return;
        }
        postingLike = true;
        int likeNum = contentBean.getLikedNum();
        boolean isLike = contentBean.isLiked();
        int tempNum = likeNum;
        boolean tempLike = isLike;
        contentBean.setLiked(!isLike);
        if (!isLike) {
            contentBean.setLikedNum(contentBean.getLikedNum() + 1);
        } else {
            // Unliking never drops the count below zero; a liked bean with count 0 stays at 0.
            contentBean.setLikedNum(Math.max(contentBean.getLikedNum() - 1, 0));
        }
        refreshLikeUI(contentBean);
        ApiService.likeArticle(contentBean, contentBean.isLiked(), new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                Integer likeCount = (Integer) response;
                postingLike = false;
            }

            @Override
            public void onError(int code, String errorMsg) {
                postingLike = false;
                // The rollback and toast are applied only while this holder is still attached and
                // vContent is still tagged with the same bean, because a recycled row may now show
                // a different post.
                if (mAttached && vContent.getTag() == contentBean) {
                    // For these two error codes, the login screen is opened with the post-like
                    // entry source before the like state is restored.
                    if (code == 1102 || code == 1035) {
                        Intent intent = GroupLoginActivity.launchIntent(vContent.getContext(), GroupLoginActivity.EntrySource.POSTLIKE.paramValue);
                        safeStartActivity(vContent.getContext(), intent);
                    }
                    contentBean.setLiked(tempLike);
                    contentBean.setLikedNum(tempNum);
                    refreshLikeUI(contentBean);
                    if (!TextUtils.isEmpty(errorMsg)) {
                        Toast.makeText(itemView.getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(itemView.getContext(), R.string.error_network_generic, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // Clears the pending flag and, while attached, puts back the liked flag and count
            // saved before the toggle and shows the generic network error.
            @Override
            public void onComplete() {
                postingLike = false;
                if (mAttached) {
                    contentBean.setLiked(tempLike);
                    contentBean.setLikedNum(tempNum);
                    refreshLikeUI(contentBean);
                    Toast.makeText(itemView.getContext(), R.string.error_network_generic, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // Logs the call and starts the activity; a null intent is ignored
    private static void safeStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Draws the formatted like count and picks the filled icon with red-pink text for liked, or
     * the outline icon with ash text otherwise; it reads only the bean, so it is used both on bind
     * and after every toggle or rollback.
     */
    private void refreshLikeUI(ContentBean contentBean) {
        likeTv.setText(AppUtils2.formatCount(contentBean.getLikedNum()));
        if (contentBean.isLiked()) {
            likeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_on, 0, 0, 0);
            likeTv.setTextColor(ContextCompat.getColor(likeTv.getContext(), R.color.red_pink));
        } else {
            likeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like, 0, 0, 0);
            likeTv.setTextColor(ContextCompat.getColor(likeTv.getContext(), R.color.text_ash));
        }
    }

    /**
     * Shows moreTitleTv when the last line of tvTitle is ellipsized and hides it otherwise;
     * nothing changes when there is no layout yet or no lines.
     */
    private void showCheckAll() {
        Layout layout = tvTitle.getLayout();
        if (layout != null) {
            int lineC = layout.getLineCount();
            if (lineC > 0) {
                int count = layout.getEllipsisCount(lineC - 1);
                if (count > 0) {
                    moreTitleTv.setVisibility(View.VISIBLE);
                } else {
                    moreTitleTv.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Sets the title followed by "... " and the grey check-all label, then inspects the layout to
     * decide how to show it. If the view ellipsized the text, the plain title is shown with the
     * separate moreTitleTv marker. If it fits and showAll is set, the plain title replaces it.
     * Otherwise the suffix is kept unless the label wrapped so that only part of it lands on the
     * last line.
     */
    private void showTitle(String titleStr, boolean showAll) {
        tvTitle.setVisibility(View.VISIBLE);
        titleLine.setVisibility(View.VISIBLE);
        String moreStr = itemView.getContext().getResources().getString(R.string.check_all);
        String content = u52e_2.concat(titleStr, "... ", moreStr);
        // The grey span starts after the title and the four characters of "... ", so it covers
        // only the label, assuming the concatenation keeps that order.
        int start = titleStr.length() + 4;
        int end = content.length();
        SpannableStringBuilder styledText = new SpannableStringBuilder(content);
        styledText.setSpan(new ForegroundColorSpan(itemView.getContext().getResources().getColor(R.color.text_ash)),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTitle.setText(styledText);
        if (checkShowAll(tvTitle)) {
            moreTitleTv.setVisibility(View.GONE);
            if (showAll) {
                tvTitle.setText(titleStr);
            } else {
                String lastLineStr = getLastLineText(tvTitle);
                // A last line that is a non-empty part of the label, but not the whole label,
                // means the label was split across lines. In that case the inline label is dropped
                // and the standalone marker is shown instead.
                if (!TextUtils.isEmpty(lastLineStr) && moreStr.contains(lastLineStr)) {
                    if (!moreStr.equals(lastLineStr)) {
                        tvTitle.setText(titleStr + "... ");
                        moreTitleTv.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            tvTitle.setText(titleStr);
            moreTitleTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Negative dimensions leave vContent untouched. Zero dimensions clear it but add no cover. A
     * portrait video is capped at a square of screen width: 1080x1920 on a 1080px screen gives a
     * 607x1080 cover. A landscape or square video spans the full width: 1920x1080 gives 1080x607.
     */
    private void showVideoCover(ContentBean.VideoDesc videoDesc) {
        if (videoDesc.getH() < 0 || videoDesc.getW() < 0) {
            return;
        }
        ((FrameLayout) vContent).removeAllViews();
        mVideoContainer = LayoutInflater.from(vContent.getContext()).inflate(R.layout.post_video_item_layout, null);
        TextView duration = mVideoContainer.findViewById(R.id.duration);
        duration.setText(AppUtils.formatDuration(videoDesc.getDuration()));
        SimpleDraweeView iv = mVideoContainer.findViewById(R.id.video_iv);
        if (videoDesc.getH() > 0 && videoDesc.getW() > 0) {
            int width;
            int height;
            width = mVideoContainer.getResources().getDisplayMetrics().widthPixels;
            if (videoDesc.getH() > videoDesc.getW()) {
                height = width;
                width = (int) (height * videoDesc.getW() / (videoDesc.getH() * 1f));
            } else {
                height = (int) (width * videoDesc.getH() / (videoDesc.getW() * 1f));
            }
            iv.getLayoutParams().width = width;
            iv.getLayoutParams().height = height;
            AppUtils2.loadImage(iv, videoDesc.getCover(),
                    true, true, 0, 0);
            vContent.setVisibility(View.VISIBLE);
            ((FrameLayout) vContent).addView(mVideoContainer);
        }
    }

    public boolean isVideo() {
        return isVideo;
    }

    @Override
    public void showContent(final ContentBean contentBean, boolean reloadCache) {
        // The base class runs first, even for a null bean; everything after that needs a non-null
        // bean.
        super.showContent(contentBean, reloadCache);
        if (contentBean == null) {
            return;
        }
        // Each clickable view carries the bean as its tag so the single shared mOnClickListener
        // can tell which post and which target was tapped.
        avatarView.setTag(contentBean);
        avatarView.setOnClickListener(mOnClickListener);
        tvNickname.setTag(contentBean);
        tvNickname.setOnClickListener(mOnClickListener);
        vsAuthor.setTag(contentBean);
        vsAuthor.setOnClickListener(mOnClickListener);
        tvTitle.setTag(contentBean);
        tvTitle.setOnClickListener(mOnClickListener);
        moreTitleTv.setTag(contentBean);
        moreTitleTv.setOnClickListener(mOnClickListener);
        if (contentBean.getAuthor() != null) {
            vsAuthor.setVisibility(View.VISIBLE);
            avatarView.loadAvatar(contentBean.getAuthor(), reloadCache);
            tvNickname.setTypeface((Typeface) FontManager.get(itemView.getContext()).typeface);
            tvNickname.setText(contentBean.getAuthor().getNickname());
        } else {
            vsAuthor.setVisibility(View.GONE);
        }
        if (contentBean.getPubUtc() > 0) {
            timeTv.setTypeface((Typeface) FontManager.get(itemView.getContext()).typeface);
            String timeStr = AppUtils2.formatTimeAgo(timeTv.getContext(),
                    contentBean.getPubUtc());
            timeTv.setText(timeStr+"");
        } else {
            timeTv.setText("");
        }

        // Title precedence: a post's plain text is shown in full, then a video's title in full,
        // then any other title in its collapsible form; with none of these, the title, its divider
        // and the marker are hidden.
        if ((contentBean.getPost() != null && !TextUtils.isEmpty(contentBean.getPost().getPureText()))) {
            showTitle(contentBean.getPost().getPureText(), true);
        } else {
            if (contentBean.isVideo() && !TextUtils.isEmpty(contentBean.getTitle())) {
                showTitle(contentBean.getTitle(), true);
            } else if (!TextUtils.isEmpty(contentBean.getTitle())) {
                showTitle(contentBean.getTitle(), false);
            } else {
                moreTitleTv.setVisibility(View.GONE);
                tvTitle.setVisibility(View.GONE);
                titleLine.setVisibility(View.GONE);
            }
        }

        if (likeTv != null) {
            // The raw count set here is replaced by the formatted count when refreshLikeUI runs at
            // the end of this block.
            likeTv.setText(contentBean.getLikedNum() + "");
            likeTv.setTypeface((Typeface) FontManager.get(itemView.getContext()).typeface);
            // The listener captures this bean, so it is re-created on every bind to stay in step
            // with the recycled row.
            likeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    postLike(contentBean);
                    AppsFlyerLib.getInstance().logEvent(likeTv.getContext(), "like_click", null);
                }
            });
            refreshLikeUI(contentBean);
        }
        if (commentTv != null) {
            commentTv.setText(contentBean.getCommentNum() + "");
            commentTv.setTypeface((Typeface) FontManager.get(itemView.getContext()).typeface);
            commentTv.setTag(contentBean);
            commentTv.setOnClickListener(mOnClickListener);
            commentC.setTag(contentBean);
            commentC.setOnClickListener(mOnClickListener);
        }
        if (shareTv != null) {
            shareTv.setText(contentBean.getShareNum() + "");
            shareTv.setTypeface((Typeface) FontManager.get(itemView.getContext()).typeface);
            shareTv.setTag(contentBean);
            shareTv.setOnClickListener(mOnClickListener);
        }
        // The media area is chosen from the video flag first, then from the picture count; with
        // neither, it is emptied and hidden so a recycled row shows no stale media.
        if (contentBean.isVideo()) {
            isVideo = true;
            showVideoCover(contentBean.getVideoDesc());
        } else {
            isVideo = false;
            if (contentBean.getPics() != null && contentBean.getPics().length > 0) {
                addImageView(contentBean);
            } else {
                vContent.removeAllViews();
                vContent.setVisibility(View.GONE);
            }
        }
    }
}
