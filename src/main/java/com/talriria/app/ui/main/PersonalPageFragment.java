/*
 * Shows the personal tab. It has a header that differs for logged-in and logged-out users (avatar,
 * nickname, invite code), a grid of shortcut entries and list-style activity entries from a server
 * config, a feedback link, and an offer-wall summary with a task list. refreshUI runs on every
 * onResume and on each UserBeanEvent. It switches the header by whether a login token exists and
 * starts the config and user-info requests, each guarded by a field that is non-null while its
 * call is in flight. The offer-wall section loads separately when the tab becomes visible; its two
 * results are cached in fields that showOffWall merges. All clicks go through one onClick switch,
 * and some targets read URLs stored earlier in view tags.
 */
package com.talriria.app.ui.main;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.u52a;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;

import com.talriria.app.MyApplication;
import com.talriria.app.R;
import com.talriria.app.eventmanager.eventbus.UserBeanEvent;
import com.talriria.app.net.bean.PersonalTabConfig;
import com.talriria.app.net.bean.ServerConfig;
import com.talriria.app.net.bean.ShareContentBean;
import com.talriria.app.net.bean.User;
import com.talriria.app.offwall.OfferWallManager;
import com.talriria.app.statsevent.CommonBaseStat;
import com.talriria.app.statsevent.OffWallMoudleClick;
import com.talriria.app.statsevent.PersonInvitationCodeCopyStat;
import com.talriria.app.statsevent.PersonInvitationCodeShareStat;
import com.talriria.app.ui.MySettingActivity;
import com.talriria.app.ui.login.GroupLoginActivity;
import com.talriria.app.ui.user.UserHomePageActivity;
import com.talriria.app.ui.view.HeadPortraitView;
import com.talriria.app.ui.view.PersonalAdContainer;
import com.talriria.esaylog.StatsEvent;
import com.talriria.esaylog.StatsHelper;
import com.talriria.sharpuser.bean.UserInfoBean;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonElement;
import com.safedk.android.utils.Logger;
import com.xb.xb_offerwall.bean.OfferListBean;
import com.xb.xb_offerwall.bean.OfferUserBean;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.api.RequestParams;
import app.callback.ResultCallback;
import common.ArrayUtils;
import app.config.CancelableCall;
import app.config.GsonResponseParser;
import http.HttpClient;
import offerlistener.OfferListListener;
import offerlistener.OfferUserListener;
import offerhttp.JsonPostClient;
import offerhttp.RequestBuilder;
import offerhttp.ResponseParser;
import app.offerwall2.OfferListCallback;
import app.offerwall2.OfferwallManager;
import app.fenreria.ui.ServerConfigLoader;
import app.share.ShareHandler;
import app.user.AccountHelper;
import app.user.UserApi;
import app.user.UserInfoCallback;
import app.user.UserSession;
import app.util.AppSession;
import app.util.AppUtils2;
import app.ui.common.PersonalEntryLayout;

public class PersonalPageFragment extends BaseTabFragment implements View.OnClickListener {

    private TextView toLoginTipsTV;
    private LinearLayout loginedView;
    private HeadPortraitView myHeaderIcon;
    private TextView nickNameTv;
    private TextView referralCodeTv;
    private LinearLayout invitationCodeView;
    private ImageView copyImg;
    private ImageView personalTabShareImg;
    private ImageView facebookShareImg;
    private PersonalAdContainer personalAdContainer;
    private LinearLayout acEntryContainer;
    private View acEntryContainerLine;
    private View feedbackView;

    /**
     * Offer-wall summary views; offwallDataLin is the whole section, hidden by showOffWall when
     * neither offer result is available.
     */
    private TextView offwallCoinTv, offwallInprogressTv, offwallFinishTv;
    private LinearLayout offwallDataLin, offwallTaskList;
    /**
     * Last offer-wall user stats and offer list received. Each fetch fills one, and showOffWall
     * renders whatever is present, so either may be null while the other is still arriving.
     */
    private OfferUserBean.Infos mOffwallUserInfo;
    private List<OfferListBean.OfferBean> mOfferListBean;

    private View personaladLine;
    /**
     * Handles of the config and user-info requests. Non-null means a call is running, so the
     * matching fetch method returns early, and each of its callbacks sets it back to null.
     */
    private CancelableCall configHttpBrige;
    private CancelableCall userInfoHttpBrige;

    /**
     * Resource ids returned for the tab button's off, black-off and on images.
     */
    @Override
    public int getTabButtonOffDefaultSrc() {
        return R.mipmap.ic_tabbar_personal_default;
    }

    @Override
    public int getTabButtonBlackOffDefaultSrc() {
        return R.mipmap.ic_tabbar_personal_black_default;
    }

    @Override
    public int getTabButtonOnDefaultSrc() {
        return R.mipmap.ic_tabbar_personal_selected;
    }


    /**
     * Registers for EventBus here and unregisters in onDestroyView, so events arrive only while a
     * view exists. The isRegistered check avoids a second register when the view is recreated.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return inflater.inflate(R.layout.fragment_personal_page, container, false);
    }

    /**
     * Binds views and wires clicks. offwall_data_lin gets its listener later in showOffWall, and
     * the feedback view and offer rows get their click data through tags set when content loads.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toLoginTipsTV = view.findViewById(R.id.to_login_tip_tv);
        loginedView = view.findViewById(R.id.logined_layout);
        loginedView.setOnClickListener(this);
        myHeaderIcon = view.findViewById(R.id.my_header_icon);
        nickNameTv = view.findViewById(R.id.nick_name_tv);
        referralCodeTv = view.findViewById(R.id.invitation_code_tv);
        invitationCodeView = view.findViewById(R.id.invitation_code_item);
        copyImg = view.findViewById(R.id.copy_img);
        personalTabShareImg = view.findViewById(R.id.personal_tab_share_img);
        facebookShareImg = view.findViewById(R.id.facebook_share_img);

        personaladLine = view.findViewById(R.id.personal_ad_container_line);
        personalAdContainer = view.findViewById(R.id.personal_ad_container);
        acEntryContainerLine = view.findViewById(R.id.ac_entry_container_line);
        acEntryContainer = (LinearLayout) view.findViewById(R.id.ac_entry_container);

        offwallDataLin = (LinearLayout) view.findViewById(R.id.offwall_data_lin);
        offwallCoinTv = (TextView) view.findViewById(R.id.offwall_coin_tv);
        offwallInprogressTv = (TextView) view.findViewById(R.id.offwall_inprogress_tv);
        offwallFinishTv = (TextView) view.findViewById(R.id.offwall_finish_tv);
        offwallTaskList = (LinearLayout) view.findViewById(R.id.offwall_task_list);
        view.findViewById(R.id.more_entry).setOnClickListener(this);
        view.findViewById(R.id.personal_settings_item).setOnClickListener(this);

        feedbackView = view.findViewById(R.id.feedback_tv);

        feedbackView.setOnClickListener(this);

        toLoginTipsTV.setOnClickListener(this);
        copyImg.setOnClickListener(this);
        personalTabShareImg.setOnClickListener(this);
        facebookShareImg.setOnClickListener(this);
    }

    /**
     * Runs on the main thread, so refreshUI can touch views directly; isAdded skips events that
     * arrive after the fragment is detached.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN, priority = 100)
    public void handleEvent(UserBeanEvent beanEvent) {
        if (!isAdded()) {
            return;
        }
        refreshUI();
    }

    @Override
    public void onClick(View v) {
        // One dispatcher for every wired view. logined_layout and more_entry both open the user
        // home page, and do nothing when AppSession holds no user.
        switch (v.getId()) {
            case R.id.logined_layout:
            case R.id.more_entry:
                User user = AppSession.getUser();
                if (user != null) {
                    startActivitySafely(this, UserHomePageActivity.createIntent(getContext(), user.getId()));
                }
                break;
            // Copies the full invite text when present, otherwise the bare invite code. When both
            // are empty nothing is copied and no toast shows, but the copy stat is still recorded.
            case R.id.copy_img:
                if (!TextUtils.isEmpty(AppSession.getInviteText2())) {
                    //复制全文
                    ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText(null, AppSession.getInviteText2());
                    clipboardManager.setPrimaryClip(clipData);
                    Toast.makeText(getContext(), R.string.invitation_copy_success, Toast.LENGTH_SHORT).show();
                } else if (!TextUtils.isEmpty(AppSession.getInviteCode2())) {
                    //复制邀请码
                    ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText(null, AppSession.getInviteCode2());
                    clipboardManager.setPrimaryClip(clipData);
                    Toast.makeText(getContext(), R.string.invitation_copy_success, Toast.LENGTH_SHORT).show();
                }
                StatsEvent personalInvitationCodeCopyStat = new PersonInvitationCodeCopyStat();
                StatsHelper.asyncInsertStat(personalInvitationCodeCopyStat);
                break;
            // Same text preference as the copy case; when both are empty, a share with empty
            // content is still sent through the OTHER method.
            case R.id.personal_tab_share_img:
                String shareCode = "";
                if (!TextUtils.isEmpty(AppSession.getInviteText2())) {
                    //分享全文
                    shareCode = AppSession.getInviteText2();
                } else if (!TextUtils.isEmpty(AppSession.getInviteCode2())) {
                    //分享邀请码
                    shareCode = AppSession.getInviteCode2();
                }
                ShareContentBean shareBean = new ShareContentBean();
                shareBean.setContent(shareCode);
                ShareHandler shareHandler = new ShareHandler(getActivity(), null);
                shareHandler.share(ServerConfig.ShareMethods.OTHER, shareBean);

                StatsEvent personalInvitationCodeShareStat = new PersonInvitationCodeShareStat();
                StatsHelper.asyncInsertStat(personalInvitationCodeShareStat);
                break;
            // Mirrors the share case with the FACEBOOK method, and records no stat.
            case R.id.facebook_share_img:
                String facebook_shareCode = "";
                if (!TextUtils.isEmpty(AppSession.getInviteText2())) {
                    //分享全文
                    facebook_shareCode = AppSession.getInviteText2();
                } else if (!TextUtils.isEmpty(AppSession.getInviteCode2())) {
                    //分享邀请码
                    facebook_shareCode = AppSession.getInviteCode2();
                }
                ShareContentBean facebookShareBean = new ShareContentBean();
                facebookShareBean.setContent(facebook_shareCode);
                ShareHandler facebookShareHandler = new ShareHandler(getActivity(), null);
                facebookShareHandler.share(ServerConfig.ShareMethods.FACEBOOK, facebookShareBean);
                break;
            case R.id.to_login_tip_tv:
                startActivitySafely(this, GroupLoginActivity.launchIntent(getContext(), GroupLoginActivity.EntrySource.PERSONAL.paramValue));
                break;

            // Clicking the section opens the offer-wall deep link and uploads a click stat tagged
            // with the personal page.
            case R.id.offwall_data_lin:
                AppUtils2.openUrl(getActivity(), "", "xblocal://offerwall?id=5&placement=DefaultOfferWall&sourcePage=entry_main", true);
                StatsHelper.asyncUploadStats(new OffWallMoudleClick(CommonBaseStat.PageName.MAIN_PAGE_PERSONAL));
                break;
            // Offer rows carry their link in the tag set by showOffWall; without a login token the
            // user is sent to login instead of the link.
            case R.id.offwall_item_layout:
                if (TextUtils.isEmpty(AccountHelper.getLoginToken())) {
                    startActivitySafely(this, GroupLoginActivity.launchIntent(getContext(), GroupLoginActivity.EntrySource.OTHER.paramValue));
                } else
                    AppUtils2.openUrl(getActivity(), "", (String) v.getTag(), true);
                break;
            // The tag holds the feedback URL stored by fetchInterfaceConfig; while no URL has been
            // stored, the click is ignored.
            case R.id.feedback_tv:
                String feedbackUrl = (String) v.getTag();
                if (!TextUtils.isEmpty(feedbackUrl)) {
                    AppUtils2.openUrl(getActivity(), null, feedbackUrl, true);
                }
                break;
            case R.id.personal_settings_item:
                startActivitySafely(this, new Intent(getContext(), MySettingActivity.class));
                break;
        }
    }


    /**
     * The login token alone decides which header shows. Both fetches run on every call, logged in
     * or not, and their in-flight guards stop repeated calls from stacking requests. Example: a
     * resume followed by a UserBeanEvent before the config reply starts only one config call.
     */
    private void refreshUI() {
        if (TextUtils.isEmpty(AccountHelper.getLoginToken())) {
            toLoginTipsTV.setVisibility(View.VISIBLE);
            loginedView.setVisibility(View.GONE);
            //隐藏邀请码、分享按钮
            invitationCodeView.setVisibility(View.GONE);
        } else {
            showPersonalUI();
        }
        fetchInterfaceConfig();
        fetchUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUI();
    }

    /**
     * The offer-wall section loads when the tab becomes visible, not on resume, so each switch to
     * this tab refetches its stats and list.
     */
    @Override
    public void onUserVisible(boolean isVisible) {
        super.onUserVisible(isVisible);
        if (isVisible) {
            initOffwall();
        }
    }

    /**
     * Cancels running requests so their callbacks do not update a destroyed view; the unregister
     * pairs with the register in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (configHttpBrige != null) {
            configHttpBrige.cancel();
        }
        if (userInfoHttpBrige != null) {
            userInfoHttpBrige.cancel();
        }
    }

    /**
     * Shows the logged-in header and invite code at once. Avatar and nickname are filled only when
     * AppSession holds a user, and a later fetchUserInfo success calls this again to fill them.
     */
    private void showPersonalUI() {
        toLoginTipsTV.setVisibility(View.GONE);
        loginedView.setVisibility(View.VISIBLE);
        //显示邀请码、分享按钮
        invitationCodeView.setVisibility(View.VISIBLE);
        referralCodeTv.setText(AppSession.getInviteCode2());
        //显示个人头像和昵称
        User user = AppSession.getUser();
        if (user == null) {
            return;
        }
        myHeaderIcon.loadAvatar(user, true);
        nickNameTv.setText(user.getNickname());
    }

    /**
     * Builds the shortcut grid. A null or empty array clears the grid and hides its divider. An
     * array equal to the one the container last showed, by ArrayUtils.arrayEquals, keeps the
     * existing views without rebuilding.
     */
    private void showpersonalAd(PersonalTabConfig.Entry[] entries) {
        if (entries == null || entries.length <= 0) {
            personalAdContainer.removeAllViews();
            personaladLine.setVisibility(View.GONE);
            return;
        }
        personaladLine.setVisibility(View.VISIBLE);
        if (ArrayUtils.arrayEquals(entries, personalAdContainer.entries)) {
            return;
        }
        personalAdContainer.entries = entries;
        personalAdContainer.removeAllViews();
        // At most four entries per row; fewer entries share a single row
        int columns = 4;
        int rows;
        if (entries.length > 4) {
            rows = (int) Math.ceil(entries.length / 4.0F);
        } else {
            columns = Math.max(entries.length, 0);
            rows = 1;
        }
        int row = 0;
        while (row < rows) {
            // Each row copies its slice of the entries: for 6 entries, row 0 takes [0,4) and row 1
            // takes [4,6). The min keeps the last slice inside the array.
            int start = row * columns;
            row++;
            PersonalTabConfig.Entry[] rowEntries = Arrays.copyOfRange(entries, start, Math.min(row * columns, entries.length));
            LinearLayout rowLayout = new LinearLayout(personalAdContainer.getContext());
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setLayoutParams(new LinearLayoutCompat.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LayoutInflater inflater = LayoutInflater.from(personalAdContainer.getContext());
            // Every row gets exactly columns cells of weight 1. A short last row (2 of 4 in the
            // example above) therefore keeps its cells the same width as full rows.
            for (int i = 0; i < columns; i++) {
                View itemView;
                if (i < rowEntries.length) {
                    itemView = inflater.inflate(R.layout.view_personal_ad_item, rowLayout, false);
                    SimpleDraweeView iconView = (SimpleDraweeView) itemView.findViewById(R.id.icon_iv);
                    TextView titleView = (TextView) itemView.findViewById(R.id.entry_title_tv);
                    TextView badgeView = (TextView) itemView.findViewById(R.id.badge_tv);
                    AppUtils2.loadImage(iconView, rowEntries[i].getIcon(), true, true, 0, 0);
                    titleView.setText(rowEntries[i].getTitle() != null ? rowEntries[i].getTitle() : "");
                    if (!TextUtils.isEmpty(rowEntries[i].getBadge())) {
                        badgeView.setText(rowEntries[i].getBadge());
                        badgeView.setVisibility(View.VISIBLE);
                    } else {
                        badgeView.setVisibility(View.GONE);
                    }
                    // The tag is the index into the full entries array (start + i), which the
                    // container's shared click listener receives.
                    itemView.setTag(start + i);
                    itemView.setOnClickListener(personalAdContainer.clickListener);
                } else {
                    // Empty placeholder keeps the remaining cells evenly sized
                    itemView = new View(personalAdContainer.getContext());
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                params.weight = 1.0F;
                rowLayout.addView(itemView, params);
            }
            personalAdContainer.addView(rowLayout);
        }
    }

    /**
     * Rebuilds the activity entries while reusing earlier child views. The current children go
     * into a pool, the container is cleared, and each entry with items takes a matching view from
     * the pool or gets a new one. Only LIST style produces a view; entries of other styles, or
     * with no items, add nothing.
     */
    private void showAcEntry(PersonalTabConfig.ActivityEntry[] entries) {
        if (entries == null || entries.length <= 0) {
            acEntryContainer.removeAllViews();
            acEntryContainerLine.setVisibility(View.GONE);
            return;
        }
        acEntryContainerLine.setVisibility(View.VISIBLE);

        ArrayList<View> points = new ArrayList<>();
        for (int i = 0; i < acEntryContainer.getChildCount(); i++) {
            points.add(acEntryContainer.getChildAt(i));
        }
        acEntryContainer.removeAllViews();
        for (PersonalTabConfig.ActivityEntry one : entries) {
            PersonalTabConfig.Entry[] entries2 = one.getItems();
            if (entries2 == null || entries2.length == 0) {
                continue;
            }

            PersonalTabConfig.ActivityEntry.Style style = one.getStyle();

            View view = reuseAdView(points, style);
            if (PersonalTabConfig.ActivityEntry.Style.LIST == style) {

                if (view == null) {
                    view = new PersonalEntryLayout(acEntryContainer.getContext());
                }

                PersonalEntryLayout entryLayout = (PersonalEntryLayout) view;
                // A reused layout already showing the same items keeps its children. Otherwise its
                // rows are rebuilt, each tagged with its index within this entry's items for the
                // layout's click listener.
                if (!ArrayUtils.arrayEquals(entries2, entryLayout.entries)) {
                    entryLayout.entries = entries2;
                    entryLayout.removeAllViews();
                    LayoutInflater inflater = LayoutInflater.from(entryLayout.getContext());
                    for (int i = 0; i < entries2.length; ++i) {
                        View subView = inflater.inflate(R.layout.view_personal_entry_item, entryLayout, false);
                        SimpleDraweeView iconView = (SimpleDraweeView) subView.findViewById(R.id.icon_iv);
                        AppUtils2.loadImage(iconView, entries2[i].getIcon(), true, true, 0, 0);
                        ((TextView) subView.findViewById(R.id.name_tv))
                                .setText(entries2[i].getTitle() != null ? entries2[i].getTitle() : "");
                        ((TextView) subView.findViewById(R.id.dis_tv))
                                .setText(entries2[i].getSubtitle() != null ? entries2[i].getSubtitle() : "");
                        subView.setTag(i);
                        subView.setOnClickListener(entryLayout.clickListener);
                        entryLayout.addView(subView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                }
            }
            if (view != null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                acEntryContainer.addView(view, params);
            }
        }
    }

    /**
     * Takes the first pooled PersonalEntryLayout for LIST style and removes it from the pool, so
     * one view is never handed out twice. The return right after the removal ends the loop, so
     * iteration never continues over the changed list. Any other style gets null.
     */
    private View reuseAdView(List<View> points, PersonalTabConfig.ActivityEntry.Style style) {
        for (View one : points) {
            if (PersonalTabConfig.ActivityEntry.Style.LIST == style) {
                if (one instanceof PersonalEntryLayout) {
                    points.remove(one);
                    return one;
                }
            }
            //可添加其他style
        }
        return null;
    }

    /**
     * Loads the personal tab config and applies the shortcuts, activity entries and feedback link.
     * View updates require isAdded, but offerwallFeedBack is stored in AppSession whenever a
     * non-null result arrives.
     */
    private void fetchInterfaceConfig() {
        if (configHttpBrige != null) {
            return;
        }
        ResultCallback callback = new ResultCallback<PersonalTabConfig>() {
            @Override
            public void onSuccess(PersonalTabConfig result) {
                configHttpBrige = null;
                if (isAdded() && result != null) {
                    showpersonalAd(result.getShortcuts());
                    showAcEntry(result.getActivities());
                    // The feedback row shows only with a non-empty URL, which is kept in the
                    // view's tag for onClick.
                    if (result.getFeedback() == null || TextUtils.isEmpty(result.getFeedback().getUrl())) {
                        feedbackView.setVisibility(View.GONE);
                    } else {
                        feedbackView.setVisibility(View.VISIBLE);
                        feedbackView.setTag(result.getFeedback().getUrl());
                    }
                }
                if (result != null) {
                    AppSession.offerwallFeedBack = result.getOfferwallFeedback();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                configHttpBrige = null;
            }

            @Override
            public void onComplete() {
                configHttpBrige = null;
            }
        };
        String url = u52a.ԫ("config", new StringBuilder(), "/v1/config/get_user_entry");
        String requestJson = new RequestParams(url).toJson().toString();
        Object parserCompanion = GsonResponseParser.Companion;
        // Parses the response into PersonalTabConfig, using the "data" key.
        GsonResponseParser<PersonalTabConfig> parser = new GsonResponseParser<>(PersonalTabConfig.class, new String[]{"data"});
        configHttpBrige = HttpClient.requestJson(url, requestJson, parser, callback);
    }

    /**
     * Requests user info only to redraw the header on success; on failure the current header stays
     * as it is.
     */
    private void fetchUserInfo() {
        if (userInfoHttpBrige != null) {
            return;
        }
        ResultCallback callback = new ResultCallback<UserInfoBean>() {

            @Override
            public void onSuccess(UserInfoBean userInfoBean) {
                userInfoHttpBrige = null;
                if (!isAdded()) {
                    return;
                }
                //获取用户信息成功后显示Personal UI
                showPersonalUI();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                userInfoHttpBrige = null;
            }

            @Override
            public void onComplete() {
                userInfoHttpBrige = null;
            }
        };
        UserInfoCallback userInfoCallback = new UserInfoCallback(callback);
        userInfoHttpBrige = UserApi.getUserInfo("personal", userInfoCallback);
    }

    /**
     * Posts the offer-wall user stats request and keeps the returned infos for showOffWall. The
     * URL is built from the channel when one is set; otherwise the fixed init URL is used. The
     * body carries the manager's envContext, innerContext, publisher and userId.
     */
    private void fetchOffwallUserInfo() {
        OfferWallManager manager = OfferWallManager.getInstance();
        OfferUserListener callback = new OfferUserListener() {
            @Override
            public void onSuccess(OfferUserBean offerUserBean) {
                if (mDestoryed) {
                    return;
                }
                mOffwallUserInfo = offerUserBean.getInfos();
                showOffWall();
            }

            @Override
            public void onFailed(String msg) {
            }
        };
        Objects.requireNonNull(manager);
        OfferwallManager offerwallManager = OfferwallManager.getInstance();
        String url = !TextUtils.isEmpty(offerwallManager.channel)
                ? android.support.v4.media.u37f_2.֏(android.support.v4.media.u52c_2.Ԭ("https://offer"),
                offerwallManager.channel, "/api/ggw_offer/v1/useroffer_info")
                : "https://offer.example/api/ggw_offer/v1/init";
        // The listener is held only through a SoftReference, which may be cleared under memory
        // pressure; the failure report below is skipped when it has been.
        SoftReference<OfferUserListener> reference = new SoftReference<>(callback);
        RequestBuilder builder = new RequestBuilder(url);
        builder.params.put("envContext", offerwallManager.envContext);
        builder.params.put("innerContext", offerwallManager.innerContext);
        builder.params.put("publisher", offerwallManager.publisher);
        builder.params.put("userId", offerwallManager.userId);
        JsonElement body = builder.build();
        // An exception thrown while posting is reported to the listener, whose onFailed does
        // nothing here.
        try {
            JsonPostClient.post(builder.url, body.toString(), new ResponseParser<>(String.class),
                    new app.offerwall2.UserInfoCallback(offerwallManager, reference));
        } catch (Exception e) {
            e.printStackTrace();
            if (reference.get() != null) {
                reference.get().onFailed(e.getMessage());
            }
        }
    }

    /**
     * Works like fetchOffwallUserInfo but requests the offer list, adds placement "userlist", and
     * stores the offers in mOfferListBean.
     */
    private void fetchOffwallList() {
        OfferWallManager manager = OfferWallManager.getInstance();
        OfferListListener callback = new OfferListListener() {
            @Override
            public void onSuccess(OfferListBean offerListBean) {
                if (mDestoryed) {
                    return;
                }
                mOfferListBean = offerListBean.getOffers();
                showOffWall();
            }

            @Override
            public void onFailed(String msg) {
            }
        };
        Objects.requireNonNull(manager);
        OfferwallManager offerwallManager = OfferwallManager.getInstance();
        String url = !TextUtils.isEmpty(offerwallManager.channel)
                ? android.support.v4.media.u37f_2.֏(android.support.v4.media.u52c_2.Ԭ("https://offer"),
                offerwallManager.channel, "/api/ggw_offer/v1/list")
                : "https://offer.example/api/ggw_offer/v1/init";
        SoftReference<OfferListListener> reference = new SoftReference<>(callback);
        RequestBuilder builder = new RequestBuilder(url);
        builder.params.put("envContext", offerwallManager.envContext);
        builder.params.put("innerContext", offerwallManager.innerContext);
        builder.params.put("publisher", offerwallManager.publisher);
        builder.params.put("userId", offerwallManager.userId);
        builder.params.put("placement", "userlist");
        JsonElement body = builder.build();
        try {
            JsonPostClient.post(builder.url, body.toString(), new ResponseParser<>(String.class),
                    new OfferListCallback(offerwallManager, reference));
        } catch (Exception e) {
            e.printStackTrace();
            if (reference.get() != null) {
                reference.get().onFailed(e.getMessage());
            }
        }
    }

    /**
     * Hides the section during review, when app settings are missing, or when they turn the
     * offer-wall entry off. If the manager already has a link, both fetches start at once;
     * otherwise the manager is initialised first and the fetches run on success. An init error
     * leaves the section as it was.
     */
    private void initOffwall() {
        if (AccountHelper.isReviewing() ||
                UserSession.getAppSettings() == null || !UserSession.getAppSettings().isUserEntryOfferwall()) {
            offwallDataLin.setVisibility(View.GONE);
            return;
        }
        if (OfferwallManager.getInstance().hasLink()) {
            fetchOffwallUserInfo();
            fetchOffwallList();
            return;
        }
        OfferWallManager.getInstance().init(getContext(),
                MyApplication.getInstance().getOffWallBrige(),
                new OfferWallManager.InitCallback() {
                    @Override
                    public void onSuccess() {
                        if (mDestoryed) {
                            return;
                        }
                        fetchOffwallUserInfo();
                        fetchOffwallList();
                    }

                    @Override
                    public void onError(int code, String msg) {

                    }
                });
    }

    /**
     * Merges the two cached results. It runs once per arriving result, so the section fills in as
     * each one lands. The title comes from app settings, then the server config; otherwise the
     * title view is hidden. Logged-out users see "-" for both counts.
     */
    private void showOffWall() {

        if (mOffwallUserInfo != null) {
            offwallDataLin.setVisibility(View.VISIBLE);
            offwallDataLin.setOnClickListener(this);
            ServerConfig config = ServerConfigLoader.getInstance().serverConfig;
            if (UserSession.getAppSettings() != null && !TextUtils.isEmpty(UserSession.getAppSettings().getOfferwallTitle())) {
                offwallCoinTv.setText(UserSession.getAppSettings().getOfferwallTitle());
            } else if (config != null && config.getOfferwall() != null && !TextUtils.isEmpty(config.getOfferwall().getOfferwallTitle())) {
                offwallCoinTv.setText(config.getOfferwall().getOfferwallTitle());
            } else {
                offwallCoinTv.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(AccountHelper.getLoginToken())) {
                offwallFinishTv.setText("-");
                offwallInprogressTv.setText("-");
            } else {
                offwallFinishTv.setText(String.valueOf(mOffwallUserInfo.getComplete_num()));
                offwallInprogressTv.setText(String.valueOf(mOffwallUserInfo.getProgress_num()));
            }
        } else {
            offwallFinishTv.setText("-");
            offwallInprogressTv.setText("-");
        }
        // The task list is rebuilt from scratch on each call. Each row keeps its offer link in its
        // tag for the offwall_item_layout click case.
        if (mOfferListBean != null && mOfferListBean.size() > 0) {
            offwallDataLin.setVisibility(View.VISIBLE);
            offwallTaskList.removeAllViews();
            for (OfferListBean.OfferBean offerBean : mOfferListBean) {
                View offerItemView = LayoutInflater.from(getContext()).inflate(R.layout.offwall_offer_item, null);
                SimpleDraweeView logo_iv = offerItemView.findViewById(R.id.icon_iv);
                TextView offer_title_tv = offerItemView.findViewById(R.id.offer_title_tv);
                TextView earncoin_tv = offerItemView.findViewById(R.id.earncoin_tv);
                AppUtils2.loadImage(logo_iv, offerBean.getLogoImageUrl(), true, true, 0, 0);
                offer_title_tv.setText(offerBean.getTitle());
                earncoin_tv.setText("+" + offerBean.getCoin());
                offwallTaskList.addView(offerItemView);
                offerItemView.setTag(offerBean.getLink());
                offerItemView.setOnClickListener(this);
            }
        } else {
            offwallTaskList.removeAllViews();
        }
        // The section is hidden only when both results are missing or the list is empty.
        if ((mOfferListBean == null || mOfferListBean.size() < 1) && mOffwallUserInfo == null) {
            offwallDataLin.setVisibility(View.GONE);
        }
    }

    // Starts the activity only when an intent was actually built
    public static void startActivitySafely(Fragment fragment, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }
}
