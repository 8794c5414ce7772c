/*
 * Shows one author's profile screen: a header with avatar, nickname, follow button and fan and
 * following counts, above a paged list of that author's posts. onCreate reads the author id from
 * the launching intent, binds a RecyclerView whose adapter holds the same mContents list the page
 * callbacks append to, and starts two independent requests. The follow-info request fills the
 * header through refreshUserInfo, and the posts request loads page after page as the load-more
 * controller asks. The viewer's own page gets an edit button, whose result triggers a header
 * refresh. Other authors' pages get a report menu instead.
 */
package com.talriria.app.ui.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.media.u52a;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appsflyer.AppsFlyerLib;
import com.talriria.app.R;
import com.talriria.app.net.ReportHttpAPI$ReadSource;
import com.talriria.app.net.bean.ContentBean;
import com.talriria.app.net.bean.ContentWrapper;
import com.talriria.app.net.bean.FollowInfo;
import com.talriria.app.net.bean.ServerConfig;
import com.talriria.app.net.bean.ShareContentBean;
import com.talriria.app.net.bean.User;
import com.talriria.app.ui.BaseActivity;
import com.talriria.app.ui.adapter.ContentAdapter;
import com.talriria.app.ui.view.EditUserInfoActivity;
import com.talriria.app.ui.view.FollowButton;
import com.talriria.app.ui.view.HeadPortraitView;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.api.ApiService;
import app.api.RequestParams;
import app.callback.ResultCallback;
import app.ui.common.ContentActionDialog;
import app.ui.common.LoadMoreController;
import app.config.CancelableCall;
import app.config.GsonResponseParser;
import http.HttpClient;
import app.share.ShareCallback;
import app.share.ShareDialog;
import app.user.AccountHelper;
import app.user.ApiRequest;
import app.util.AppSession;
import app.util.AppUtils2;

public class UserHomePageActivity extends BaseActivity {
    /**
     * Intent extra key shared by createIntent (writer) and onCreate (reader), so both must use
     * this constant.
     */
    private static final String EXTRA_USER_ID = "user_id";
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Drives the list footer states (idle, error) and calls back into loadMoreCotent when the user
     * scrolls near the end.
     */
    private LoadMoreController mLoadMoreRecViewProxy;
    private ContentAdapter mContentAdapter;
    /**
     * Same list instance the adapter renders; page callbacks append to it and then notify the
     * adapter.
     */
    private List<ContentBean> mContents;
    private RecyclerView mContentRecycler;
    /**
     * Number of the next page to request, 1-based; it only advances after a successful page, so a
     * failed page is retried with the same number.
     */
    private int mPage = 1;
    private long mAuthorId;
    private View vEdit;
    /**
     * Handle of the pending follow-info call, null when none is running; onDestroy cancels it if
     * set.
     */
    private CancelableCall mFollowInfoHttp;
    private FollowInfo mFollowInfo;
    private View headerView;
    private View moreIcon;
    private ShareDialog mShareDialog;
    /**
     * Handle of the pending posts-page call; while it is non-null, further load-more triggers are
     * ignored.
     */
    private CancelableCall mRequestMoreBrige;
    /**
     * Request code that lets onActivityResult tell the edit-profile result apart from results
     * meant for the share flow.
     */
    private static final int RQ_EDIT = 0x1;

    /**
     * Builds the launch intent; the id is stored as a long, and onCreate falls back to 0 if it is
     * absent.
     */
    public static Intent createIntent(Context context, long authorId) {
        Intent intent = new Intent(context, UserHomePageActivity.class);
        intent.putExtra(EXTRA_USER_ID, authorId);
        return intent;
    }

    /**
     * Fetches fan and following counts plus the user record for mAuthorId and hands the parsed
     * FollowInfo to refreshUserInfo. All three callbacks clear the handle so a later call (for
     * example after an edit) is not blocked or cancelled by a stale reference.
     */
    private void fetchUseInfo() {
        long authorId = mAuthorId;
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                mFollowInfoHttp = null;
            }

            @Override
            public void onSuccess(Object result) {
                mFollowInfoHttp = null;
                // The response may arrive after the activity is gone; touching the header views
                // then would act on a dead screen.
                if (mDestoryed) {
                    return;
                }
                mFollowInfo = (FollowInfo) result;
                refreshUserInfo();
            }

            @Override
            public void onComplete() {
                mFollowInfoHttp = null;
            }
        };
        String url = u52a.ԫ("interaction", new StringBuilder(), "/v1/user/follow_info");
        ApiRequest request = new ApiRequest(url);
        request.params.put("target_user_id", authorId);
        String requestUrl = request.url;
        String requestBody = request.toJson().toString();
        // The parser reads the "data" member of the response into FollowInfo before onSuccess
        // receives it.
        mFollowInfoHttp = HttpClient.request(requestUrl, requestBody,
                new GsonResponseParser<>(FollowInfo.class, new String[]{"data"}), callback);
    }


    private void onEditClick(View view) {
        safedkStartActivityForResult(this, new Intent(view.getContext(), EditUserInfoActivity.class), RQ_EDIT);
    }

    /**
     * Static entry point that only forwards to the private instance method of the given activity.
     */
    public static void onEditClick(UserHomePageActivity activity, View view) {
        activity.onEditClick(view);
    }

    /**
     * Requests page mPage of the author's posts, 20 per page, and appends the valid items to
     * mContents. The null check on the pending handle keeps scroll events from firing a second
     * request for the same page while one is outstanding.
     */
    private void loadMoreCotent() {
        if (mRequestMoreBrige != null)
            return;
        // Author id and page number are copied before the request is built, so the values sent are
        // those current at call time.
        long authorId = mAuthorId;
        int page = mPage;
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                if (mDestoryed) {
                    return;
                }
                mLoadMoreRecViewProxy.showIdle();
                mRequestMoreBrige = null;
            }

            @Override
            public void onSuccess(Object response) {
                ContentWrapper result = (ContentWrapper) response;
                if (mDestoryed) {
                    return;
                }
                // Advancing first means mPage equals 2 right after the first page succeeds, which
                // the empty-profile check below relies on.
                mPage++;
                ContentWrapper.PageInfo pageInfo = result.getPageInfo();
                if (pageInfo!=null) {
                    TextView textView = headerView.findViewById(R.id.tv_content_number);
                    // Locale.ENGLISH keeps Western digits in the count; a total of 57 shows as
                    // "(57)".
                    textView.setText(String.format(Locale.ENGLISH, "(%d)", pageInfo.getTotalCount()));
                }

                ContentBean[] data = result.getData();
                for (ContentBean contentBean : data) {
                    // Items failing isStructAvalid are dropped, so mContents can be shorter than
                    // data and may stay empty even when the server returned items.
                    if (contentBean.isStructAvalid())
                        mContents.add(contentBean);
                }
                // First page with nothing usable: the load-more footer is replaced by a centered
                // "no posts" message, so no further loading footer is shown.
                if (mPage == 2 && mContents.size() == 0) {
                    FrameLayout frameLayout = new FrameLayout(UserHomePageActivity.this);
                    TextView textView = new TextView(UserHomePageActivity.this);
                    textView.setTextSize(14.f);
                    textView.setTextColor(Color.parseColor("#CACACA"));
                    textView.setText(R.string.user_no_posts);
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    // Converts dp to pixels for the current density; at density 2.0, 64 dp becomes
                    // 128 px, and the int cast drops any fraction.
                    layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics());
                    layoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,getResources().getDisplayMetrics());
                    layoutParams.rightMargin =(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
                    frameLayout.addView(textView, layoutParams);
                    mContentAdapter.setFooterView(frameLayout);
                } else if (data.length == 0) {
                    FrameLayout frameLayout = new FrameLayout(mContentRecycler.getContext());
                    TextView textView = new TextView(mContentRecycler.getContext());
                    textView.setTextSize(14.f);
                    textView.setTextColor(getResources().getColor(R.color.color_gray));
                    textView.setText(R.string.no_more_posts);
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                    textView.setBackgroundResource(R.drawable.button_yellow_bg);
                    int padding_hor = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,getResources().getDisplayMetrics());
                    int padding_ver = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
                    textView.setPadding(padding_hor, padding_ver, padding_hor, padding_ver);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
                    layoutParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
                    layoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,getResources().getDisplayMetrics());
                    layoutParams.rightMargin =(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    frameLayout.addView(textView, layoutParams);
                    mContentAdapter.setFooterView(frameLayout);
                    mLoadMoreRecViewProxy.showError();
                } else {
                    // Non-empty page: return the footer to idle so the next scroll can trigger the
                    // following page.
                    mLoadMoreRecViewProxy.showIdle();
                }
                mContentAdapter.notifyDataSetChanged();
                // Cleared only after the adapter is notified, so a load-more triggered by the
                // refresh cannot start before this page is fully applied.
                mRequestMoreBrige = null;

            }

            @Override
            public void onComplete() {
                // After destroy, onDestroy has already cancelled the call and cleared the handle.
                if (mDestoryed) {
                    return;
                }
                mLoadMoreRecViewProxy.showIdle();
                mRequestMoreBrige = null;
            }
        };
        String url = u52a.ԫ("rec", new StringBuilder(), "/api/community/user_posts");
        RequestParams request = new RequestParams(url);
        request.params.put("author_id", authorId);
        request.params.put("page_size", 20);
        request.params.put("page_num", page);
        // Operator fields come from process-wide session values, not from this activity.
        request.params.put("operator_id", AppSession.extra9);
        request.params.put("operator_name", AppSession.extra10);
        request.params.put("img_show_type", "small");
        mRequestMoreBrige = HttpClient.request(request.url, request.toJson().toString(),
                new GsonResponseParser<>(ContentWrapper.class), callback);
    }

    /**
     * Fills the header from mFollowInfo; does nothing until follow info has arrived.
     */
    private void refreshUserInfo() {
        if (mFollowInfo == null) {
            return;
        }

        User authorUser = mFollowInfo.getUser();
        if (authorUser == null) {
            // With no user in the response, the header is filled only when the page belongs to the
            // signed-in viewer, using the session user; for anyone else it stays as inflated.
            if (!AccountHelper.getUserId().equals(String.valueOf(mAuthorId))) {
                return;
            }
            authorUser = AppSession.getUser();
        }

        HeadPortraitView portraitView = (HeadPortraitView) headerView.findViewById(R.id.iv_portrait);
        TextView textView = (TextView) headerView.findViewById(R.id.tv_nickname);
        FollowButton followButton = (FollowButton) headerView.findViewById(R.id.btn_follow);
        // Style overrides are set before bind so the button can use them when drawing its
        // unfollowed state.
        followButton.unfollowedBackground = R.drawable.orange_button_bg;
        followButton.unfollowedTextColor = Color.WHITE;

        TextView fansText = (TextView) headerView.findViewById(R.id.tv_fans);
        TextView followText = (TextView) headerView.findViewById(R.id.tv_follow);
        fansText.setText(String.format(Locale.ENGLISH, "%d", mFollowInfo.getFans()));
        followText.setText(String.format(Locale.ENGLISH, "%d", mFollowInfo.getFollowing()));

        // Clears any click handler on the avatar, so tapping it on the profile page does nothing.
        portraitView.setOnClickListener(null);
        portraitView.loadAvatar(authorUser, true);
        textView.setText(authorUser.getNickname());
        followButton.bind(authorUser);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the extra is missing; showReportWindow only rejects negative ids, so
        // 0 still passes there.
        mAuthorId = getIntent().getLongExtra(EXTRA_USER_ID, 0);
        setContentView(R.layout.activity_user_home_page);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        mContents = new ArrayList<>();

        mContentRecycler = findViewById(R.id.rv_content);
        mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mContentRecycler.setLayoutManager(mLayoutManager);
        mContentAdapter = new ContentAdapter(mContents);
        mContentAdapter.setReadSource(ReportHttpAPI$ReadSource.USER_PAGE);
        mContentRecycler.setAdapter(mContentAdapter);

        mLoadMoreRecViewProxy = new LoadMoreController(mContentRecycler, mLayoutManager);
        // The controller uses this threshold to decide when a scroll is close enough to the end to
        // request more.
        mLoadMoreRecViewProxy.preloadThreshold = 3;
        // The controller's footer is installed first; loadMoreCotent may later swap it for an
        // empty or end-of-list message.
        mContentAdapter.setFooterView(mLoadMoreRecViewProxy.footerView);

        // The header is inflated against the RecyclerView for layout params but not attached; the
        // adapter places it as its header row, and the field copy lets callbacks find its child
        // views.
        View headerView = getLayoutInflater().inflate(R.layout.userhomepager_header, mContentRecycler, false);
        mContentAdapter.setHeaderView(headerView);
        this.headerView = headerView;
        vEdit = findViewById(R.id.btn_edit);
        // The user-id string is compared with the decimal form of mAuthorId, so the edit button
        // shows only on the viewer's own page.
        vEdit.setVisibility(AccountHelper.getUserId().equals(String.valueOf(mAuthorId)) ? View.VISIBLE : View.GONE);
        moreIcon = findViewById(R.id.btn_dialog);
        // The report menu is offered only on other users' pages, the mirror of the edit-button
        // rule above.
        if (AccountHelper.getUserId().equals(String.valueOf(mAuthorId))) {
            moreIcon.setVisibility(View.GONE);
        } else {
            moreIcon.setVisibility(View.VISIBLE);
            findViewById(R.id.btn_dialog).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showReportWindow();
                }
            });
        }
        // Listeners, including the load-more callback, are set before the first page is requested.
        setListener();

        // Posts and follow info load in parallel; neither waits for the other.
        loadMoreCotent();
        fetchUseInfo();
    }

    @Override
    public void onDestroy() {
        // Pending calls are cancelled here; the callbacks' destroyed checks cover responses that
        // were already on their way.
        super.onDestroy();
        if (mFollowInfoHttp != null) {
            mFollowInfoHttp.cancel();
            mFollowInfoHttp = null;
        }
        if (mRequestMoreBrige != null) {
            mRequestMoreBrige.cancel();
            mRequestMoreBrige = null;
        }
    }

    private void setListener() {
        vEdit.setOnClickListener(view -> onEditClick(view));

        // The controller calls this on scroll; loadMoreCotent's own guard drops it while a page is
        // pending.
        mLoadMoreRecViewProxy.loadMoreCallback = new LoadMoreController.LoadMoreCallback() {
            @Override
            public void onLoadMore() {
                loadMoreCotent();
            }
        };

        mContentAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each clickable view in an item row carries its ContentBean as the view tag; the
                // view id decides the action.
                ContentBean contentBean = (ContentBean) view.getTag();
                switch (view.getId()) {
                    case R.id.ll_content:
                    case R.id.iv_icon:
                    case R.id.tv_content_name:
                    // Ids from library resource classes are matched too, so rows built from those
                    // layouts open the item as well.
                    case com.appsflyer.R.id.content:
                    case com.fenreria.mediation.max.R.id.tv_title:
                    case R.id.title:
                        if (contentBean != null) {
                            AppUtils2.openContent(UserHomePageActivity.this, contentBean, null, ReportHttpAPI$ReadSource.USER_PAGE);
                        }
                        break;

                    case R.id.btn_share:
                    case R.id.shareTv:
                        // Share receives the tag as it is; the analytics event is logged right
                        // after the dialog is shown.
                        shareContent(contentBean);
                        // Appsflyer统计：分享点击
                        AppsFlyerLib.getInstance().logEvent(UserHomePageActivity.this,
                                "share_click", null);
                        break;

                    case R.id.tv_praise:
                    case R.id.btn_praise:
                        if (contentBean != null) {
                            // Praise controls open the item through the options variant, with the
                            // list read source rather than the user-page one used above.
                            AppUtils2.openContentWithOptions(UserHomePageActivity.this, contentBean, null, ReportHttpAPI$ReadSource.LIST, false, true);
                        }
                        // Appsflyer统计：评论点击
                        AppsFlyerLib.getInstance().logEvent(UserHomePageActivity.this,
                                "comment_click", null);
                        break;
                }
            }
        });

    }

    /**
     * Builds share data from the post's links and title, typed as an article, and shows a new
     * share dialog. The dialog is kept in a field because onActivityResult must forward results to
     * its sharer; each share replaces the previous one.
     */
    private void shareContent(ContentBean content) {
        ShareContentBean shareBean = new ShareContentBean();
        shareBean.setFbShareUrl(content.getFbShareUrl());
        shareBean.setLink(content.getShareUrl());
        shareBean.setContentType(ApiService.ItemKind.ARTICLE);
        shareBean.setContent(content.getTitle());

        mShareDialog = new ShareDialog(this);
        // All callbacks are empty; the dialog handles the outcome itself.
        mShareDialog.callback = new ShareCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onChannelSelected(ServerConfig.ShareMethods methods, ShareContentBean bean) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(int code, ServerConfig.ShareMethods method, ShareContentBean bean) {
            }
        };

        mShareDialog.showShareDialog(shareBean);
    }

    /**
     * Opens the action dialog for this author; any id below zero is ignored.
     */
    private void showReportWindow() {
        if (mAuthorId < 0)
            return;

        ContentActionDialog dialog = new ContentActionDialog(this, mAuthorId, new ContentActionDialog.ContentActionListener() {
            @Override
            public void onUserAction(long userId, int messageId) {
                // After a user action the id is recorded in the session, RESULT_OK tells the
                // caller that something changed, and the page closes; the toast shows the message
                // resource chosen by the dialog.
                AppSession.addRecentId(userId);
                setResult(RESULT_OK);
                UserHomePageActivity.this.finish();
                Toast.makeText(UserHomePageActivity.this, messageId, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onContentAction(ContentBean content, int messageId) {
            }
        });
        dialog.show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result is first passed to the latest share dialog's sharer, since share flows
        // started from here return their result through this activity.
        if (mShareDialog != null && mShareDialog.sharer != null) {
            mShareDialog.sharer.onActivityResult(requestCode, resultCode, intent);
        }
        // A successful profile edit reloads follow info so the header shows the new nickname and
        // avatar.
        if (requestCode == RQ_EDIT && resultCode == RESULT_OK) {
            fetchUseInfo();
        }
    }

    // Logs the call, then starts the activity unless the intent is null.
    public static void safedkStartActivityForResult(ComponentActivity activity, Intent intent, int requestCode) {
        // The log line is written for every call, including ones where the intent is null and
        // nothing starts.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
