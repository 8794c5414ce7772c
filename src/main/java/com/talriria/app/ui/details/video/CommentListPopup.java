/*
 * A bottom popup that lists a video's comments in an expandable list and loads them from the
 * server one page at a time, using a page token. The constructor inflates the panel, sizes it to
 * four fifths of the screen height, and hands this popup to the click, scroll and load-more
 * helpers so they can reach its state. showAtLocation marks the popup visible and starts a load
 * when the list is empty. loadComments appends each page to the shared comments list that the
 * adapter reads, then refreshComments stores the next token, updates the load-more footer and
 * expands the groups. dismiss clears the list, pager and token, so the next show starts again from
 * the first page.
 */
package com.talriria.app.ui.details.video;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talriria.app.R;
import com.talriria.app.net.bean.Comment;
import com.talriria.app.net.bean.CommentCbean;
import com.talriria.app.net.bean.ContentBean;
import com.talriria.app.statsevent.VideoDetailStat;

import app.api.ApiService;
import app.callback.ResultCallback;
import app.details.video.ActivityRefHolder;
import app.details.video.CommentScrollListener;
import app.details.video.RefreshCallback;
import app.ui.comment.CommentListAdapter;
import app.ui.common.LoadMoreController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import paging.CommentPager;

import common.ArrayUtils;

public class CommentListPopup extends PopupWindow {

    public Context context;
    public View.OnClickListener clickListener;
    public CommentActionListener actionListener;
    /**
     * Set by showAtLocation and cleared by dismiss. The request callbacks check it, so a response
     * that arrives after the popup closed changes nothing on screen.
     */
    public boolean visible;
    public TextView titleView;
    public TextView actionView;
    public ImageView closeView;
    public ExpandableListView listView;
    public LoadMoreController listController;
    /**
     * The adapter is built on this same list instance, so adding or clearing items and then
     * calling notifyDataSetChanged is how the visible list changes.
     */
    public List<Comment> comments;
    public CommentListAdapter adapter;
    public ContentBean content;
    public VideoDetailStat.VideoPlayInfo playInfo;

    public CommentPager pager = new CommentPager();
    /**
     * Sent with each request. An empty value asks for the first page. After a response,
     * refreshComments replaces it, and an empty token then means no further pages.
     */
    public String pageToken = "";
    public boolean refreshing = false;
    public boolean loading = false;
    /** Set while a replies page is loading; ReplysLoadCallback clears it. */
    public boolean paused = false;
    public LongSparseArray<String> tokenCache = new LongSparseArray<>();

    public interface CommentActionListener {

        /**
         * 回复主评论
         */
        void startCommentEditor(Comment replyComment);

        /**
         * 弹出更多选项
         */
        void startCommentOptions(Comment replyComment);

    }

    public CommentListPopup(Context context, ContentBean content, View.OnClickListener closeClick, CommentActionListener actionListener, VideoDetailStat.VideoPlayInfo playInfo) {
        super(context);
        this.context = context;
        this.content = content;
        clickListener = closeClick;
        this.actionListener = actionListener;
        this.playInfo = playInfo;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.view_panel_comment, null);
        setContentView(contentView);
        DisplayMetrics dm = contentView.getResources().getDisplayMetrics();
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Multiplying before dividing keeps integer precision: a 2000 px tall display gives a 1600
        // px popup.
        setHeight(dm.heightPixels * 4 / 5);
        titleView = contentView.findViewById(R.id.title);
        actionView = contentView.findViewById(R.id.btn_action);
        closeView = contentView.findViewById(R.id.close_img);
        listView = contentView.findViewById(R.id.listView);
        setFocusable(true);

        // 设置弹出窗体的背景
        setBackgroundDrawable(new BitmapDrawable());
        // 设置弹出窗体可点击
        setTouchable(true);
        // 设置弹出窗体外部可触摸
        setOutsideTouchable(true);

        setAnimationStyle(R.style.view_bottom_open_animation);

        titleView.setText(R.string.title_popup_comment);
        listController = new LoadMoreController(listView);
        listController.preloadThreshold = 5;
        comments = new ArrayList<>();
        adapter = new CommentListAdapter(-1, comments, CommentListAdapter.CommentSceneType.VIDEO);
        listView.setAdapter(adapter);
        // Both the action button and the close icon go to the caller's single listener, which must
        // tell them apart by the clicked view.
        actionView.setOnClickListener(clickListener);
        closeView.setOnClickListener(clickListener);

        listView.setOnGroupClickListener(new CommentGroupClickListener(this));
        listView.setOnChildClickListener(new CommentChildClickListener(this));
        listView.setOnItemLongClickListener(new CommentLongClickListener(this));

        adapter.actionListener = new ActivityRefHolder(this);

        listController.loadMoreCallback = new RefreshCallback(this);

        CommentScrollListener scrollListener = new CommentScrollListener(this);
        listController.scrollListeners.add(scrollListener);

        if (content != null) {
            content.getAuthor();
        }
    }

    @Override
    public void dismiss() {
        visible = false;
        // The list is cleared and the adapter notified before the window closes, and the token is
        // emptied, so reopening fetches page one again instead of showing stale rows.
        pager.reset();
        comments.clear();
        adapter.notifyDataSetChanged();
        pageToken = "";
        super.dismiss();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        visible = true;
        // Because dismiss empties the list, every reopen after a dismiss triggers a fresh load.
        if (comments == null || comments.size() < 1) {
            // fetch comment from server only when comment list is empty
            loadComments();
        }
        if (playInfo != null) {
            // Records in the playback stats that the comment panel was opened.
            playInfo.commentAction = 1;
        }
        super.showAtLocation(parent, gravity, x, y);
    }

    public final void loadComments() {
        // Only one page request runs at a time. A second call while one is in flight, for example
        // from scrolling during the first load, returns at once.
        if (loading) {
            return;
        }
        loading = true;
        ApiService.getArticleComments(content.getContentId(), pageToken, new ResultCallback() {

            @Override
            public void onSuccess(Object o) {
                CommentCbean result = (CommentCbean) o;
                // The flag is cleared before the visibility check, so a popup that was dismissed
                // mid-request can still load again when shown later.
                loading = false;
                if (visible == false) {
                    return;
                }
                int begin = comments.size();
                // An empty page still goes through refreshComments so the new token updates the
                // footer, but without notify, since the data did not change.
                if (ArrayUtils.isEmpty(result.getComments())) {
                    refreshComments(CommentListPopup.this, result.getPageToken(), false);
                } else {
                    comments.addAll(Arrays.asList(result.getComments()));
                    refreshComments(CommentListPopup.this, result.getPageToken(), true);
                }
            }

            @Override
            public void onError(int code, String message) {
                loading = false;
                if (visible == false) {
                    return;
                }
                // Resets the load-more footer so that a later scroll can retry the failed page.
                listController.reset();
            }

            @Override
            public void onComplete() {
                loading = false;
                if (visible == false) {
                    return;
                }
                listController.reset();
            }

        });
    }

    /**
     * Static and given the popup explicitly, so code holding only a popup reference can apply a
     * response. An empty token shows the end-of-list text as the footer's error state, and a
     * non-empty one re-enables loading more.
     */
    public static void refreshComments(CommentListPopup popup, String pageToken, boolean notify) {
        popup.pageToken = pageToken;
        if (TextUtils.isEmpty(pageToken)) {
            // no more history, disable load more
            popup.listController.errorText = popup.context.getString(R.string.title_tab_discover_end);
            popup.listController.showError();
        } else {
            popup.listController.reset();
        }

        if (notify) {
            popup.adapter.notifyDataSetChanged();
        }
        // Runs even when notify is false and expands every group, so the replies under each
        // comment are shown opened.
        for (int i = 0; i < popup.adapter.getGroupCount(); i++) {
            popup.listView.expandGroup(i);
        }
    }

}
