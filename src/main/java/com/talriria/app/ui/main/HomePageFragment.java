/*
 * Builds the home tab: a ViewPager of two channel pages with a tab strip, two optional header
 * entry icons filled from a config request, and a bottom popup loaded by a second request.
 * onViewCreated wires the views and starts both requests. Visibility flows down to the pages: page
 * changes and this fragment's own onUserVisible call setSelected on the child at pageIndex, which
 * the adapter finds by cid. The popup item and its reusable view are shared between
 * showNewUserDialog, the popup's click handler and onActivityResult.
 */
package com.talriria.app.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.u52a;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.talriria.app.R;
import com.talriria.app.MyApplication;
import com.talriria.app.net.bean.ChannelBean;
import com.talriria.app.net.bean.DialogItemBean;
import com.talriria.app.net.bean.HomeHeadViewBean;
import com.talriria.app.statsevent.homepageentry.HomePageEntryClick1;
import com.talriria.app.statsevent.homepageentry.HomePageEntryClick2;
import com.talriria.app.statsevent.homepageentry.HomePageEntryShow1;
import com.talriria.app.statsevent.homepageentry.HomePageEntryShow2;
import com.talriria.app.statsevent.newuserpatch.NewUserPatchClick;
import com.talriria.app.statsevent.newuserpatch.NewUserPatchShow;
import com.talriria.app.ui.BaseContentFragment;
import com.talriria.app.ui.adapter.MultifunctionFragmentPagerAdapter;
import com.talriria.app.ui.login.GroupLoginActivity;
import com.talriria.esaylog.StatsEvent;
import com.talriria.esaylog.StatsHelper;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;

import app.util.AppUtils2;

import app.config.CancelableCall;

import app.config.GsonResponseParser;

import app.callback.ResultCallback;

import app.user.AccountHelper;

import http.HttpClient;

import app.api.RequestParams;

import app.ui.common.DialogItemView;

/**
 * 首页容器fragment
 */

public class HomePageFragment extends BaseTabFragment implements View.OnClickListener {


    private XTabLayout myTabLayout;
    private ViewPager homeViewpager;
    /**
     * Position of the page last marked selected. It starts at 0, matching the page that getItem
     * preselects.
     */
    private int pageIndex;
    private ChannelPagerAdapter mAdapter;
    private SimpleDraweeView entryIcon1;
    private SimpleDraweeView entryIcon2;
    /**
     * Non-null while the header request is pending. It blocks duplicate fetches and is the handle
     * cancelled in onDestroyView. Every callback path resets it to null.
     */
    private CancelableCall mFetchHeadHttpBrige;
    // 首页弹窗
    private FrameLayout contentView;
    /**
     * Created on the first popup and reused afterwards. mFirstPopupItem holds the item that the
     * view's click listener acts on.
     */
    private DialogItemView mFirstNewUserDialogView;
    private DialogItemBean mFirstPopupItem;


    /**
     * Creates one BaseContentFragment per channel and records it by cid, so later selection calls
     * can reach the live page fragment.
     */
    public class ChannelPagerAdapter extends MultifunctionFragmentPagerAdapter {
        public ChannelBean[] channels;

        public HashMap<Integer, BaseContentFragment> fragmentsByCid;

        public ChannelPagerAdapter(FragmentManager fm, ChannelBean[] channels) {
            super(fm);
            this.channels = channels;
            this.fragmentsByCid = new HashMap<>();
        }

        @Override
        public int getCount() {
            // A null channel array counts as zero pages.
            return channels == null ? 0 : channels.length;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            BaseContentFragment fragment = BaseContentFragment.newInstance(channels[position]);
            // CateLoad only reacts to later page changes, so the first page is marked selected
            // when it is created.
            if (position == 0) {
                fragment.setSelected(true);
            }
            // A second getItem for the same channel replaces the stored entry, so the map keeps
            // the most recently created fragment per cid.
            this.fragmentsByCid.put(channels[position].getCid(), fragment);
            return fragment;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return channels[position].getName();
        }


        public BaseContentFragment getFragmentAt(int position) {
            // Returns null past the end of the array, or when the page at that position has not
            // been created yet.
            if (channels != null && channels.length > position && fragmentsByCid != null) {
                return fragmentsByCid.get(channels[position].getCid());
            }
            return null;
        }
    }

    private class CateLoad implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // Hands selection from the old page to the new one. Example: swiping from 0 to 1
            // deselects the cid 0 fragment, then selects the cid 90 fragment. Only the shown page
            // can then report itself visible.
            if (pageIndex != position) {
                BaseTabFragment baseTabFragment = mAdapter.getFragmentAt(pageIndex);
                if (baseTabFragment != null) {
                    baseTabFragment.setSelected(false);
                }
                pageIndex = position;
                baseTabFragment = mAdapter.getFragmentAt(pageIndex);
                if (baseTabFragment != null) {
                    baseTabFragment.setSelected(true);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * 获取头部view 配置
     */
    private void fetchHeadVeiw() {
        // Skips the call while an earlier header request is still pending.
        if (mFetchHeadHttpBrige != null) {
            return;
        }
        ResultCallback listener = new ResultCallback() {

            @Override
            public void onError(int errNo, String errMsg) {
                mFetchHeadHttpBrige = null;
            }

            @Override
            public void onSuccess(Object result) {
                HomeHeadViewBean data = (HomeHeadViewBean) result;
                mFetchHeadHttpBrige = null;
                // The response can arrive after the fragment is detached; the views are left alone
                // then.
                if (!isAdded()) {
                    return;
                }
                // A missing topRight array hides both icons. Otherwise icon 1 shows element 0 and
                // icon 2 shows element 1. Each icon is tagged with its entry bean so onClick can
                // read the url, icon and title back.
                if (data.getTopRight() == null) {
                    entryIcon1.setVisibility(View.GONE);
                    entryIcon2.setVisibility(View.GONE);
                } else {

                    ArrayList<StatsEvent> stats = new ArrayList<>();
                    // An empty array hides both icons. Length 1 shows icon 1 only; length 3 shows
                    // both and ignores the third entry.
                    if (data.getTopRight().length > 0) {

                        entryIcon1.setVisibility(View.VISIBLE);
                        AppUtils2.loadImage(entryIcon1,
                                data.getTopRight()[0].getIcon(), true,
                                true , 0, 0);
                        entryIcon1.setTag(data.getTopRight()[0]);
                        entryIcon1.setOnClickListener(HomePageFragment.this);
                        stats.add(new HomePageEntryShow1(data.getTopRight()[0].getIcon(),
                                data.getTopRight()[0].getUrl(), data.getTopRight()[0].getTitle()));
                    } else {
                        entryIcon1.setVisibility(View.GONE);
                        entryIcon2.setVisibility(View.GONE);
                    }
                    if (data.getTopRight().length > 1) {
                        entryIcon2.setVisibility(View.VISIBLE);
                        AppUtils2.loadImage(entryIcon2,
                                data.getTopRight()[1].getIcon(), true,
                                true , 0, 0);
                        entryIcon2.setTag(data.getTopRight()[1]);
                        entryIcon2.setOnClickListener(HomePageFragment.this);
                        stats.add(new HomePageEntryShow2(data.getTopRight()[1].getIcon(),
                                data.getTopRight()[1].getUrl(), data.getTopRight()[1].getTitle()));

                    } else {
                        entryIcon2.setVisibility(View.GONE);
                    }
                    // One batched insert records a show event for each icon displayed; nothing is
                    // logged when no icon is shown.
                    if (stats.size() > 0) {
                        StatsHelper.asyncInsertStat(
                                stats.toArray(new StatsEvent[stats.size()]));
                    }
                }
            }

            @Override
            public void onComplete() {
                mFetchHeadHttpBrige = null;
            }
        };
        // The URL is built by u52a.ԫ from the two strings. The body is the RequestParams JSON for
        // that URL. The parser gets HomeHeadViewBean with the key path {"data"}.
        String url = u52a.ԫ("config", new StringBuilder(), "/v1/config/get_main_entry");
        String requestBody = new RequestParams(url).toJson().toString();
        // The returned call is kept both as the pending guard and for cancelling.
        mFetchHeadHttpBrige = HttpClient.request(url, requestBody,
                new GsonResponseParser<HomeHeadViewBean>(HomeHeadViewBean.class, new String[]{"data"}), listener);

    }


    /**
     * Walks tab layout, then the LinearLayout strip, then each tab's LinearLayout, then its
     * TextViews, making each title one line ellipsized at the end. Only tab views that exist when
     * it runs are changed.
     */
    private void initTabLayoutTv() {
        for (int i = 0; i < myTabLayout.getChildCount(); i++) {
            if (myTabLayout.getChildAt(i) instanceof LinearLayout) {
                LinearLayout linearLayout = (LinearLayout) myTabLayout.getChildAt(i);
                for (int j = 0; j < linearLayout.getChildCount(); j++) {
                    if (linearLayout.getChildAt(j) instanceof LinearLayout) {
                        LinearLayout childLinearLayout = (LinearLayout) linearLayout.getChildAt(j);
                        for (int k = 0; k < childLinearLayout.getChildCount(); k++) {
                            if (childLinearLayout.getChildAt(k) instanceof TextView) {
                                TextView view = (TextView) childLinearLayout.getChildAt(k);
                                view.setSingleLine(true);
                                view.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                            }
                        }
                    }
                }
            }
        }
    }

    //弹窗
    private void queryWithDrawalPop() {
        // This call's handle is not stored, so it has no duplicate guard and is not cancelled with
        // the view.
        ResultCallback listener = new ResultCallback() {

            @Override
            public void onError(int errNo, String errMsg) {
            }

            @Override
            public void onSuccess(Object result) {
                DialogItemBean data = (DialogItemBean) result;

                // The popup is shown only while attached and when the response carries a non-empty
                // URL.
                if (!isAdded() || data == null || TextUtils.isEmpty(data.getUrl())) {
                    return;
                }
                showNewUserDialog(data);
            }

            @Override
            public void onComplete() {
            }
        };
        String url = u52a.ԫ("event", new StringBuilder(), "/v1/popup/small_withdrawal/query");
        String requestBody = new RequestParams(url).toJson().toString();
        HttpClient.request(url, requestBody,
                new GsonResponseParser<DialogItemBean>(DialogItemBean.class, new String[]{"data"}), listener);
    }


    private void showNewUserDialog(DialogItemBean data) {
        Activity context = getActivity();
        if (context == null) {
            return;
        }
        // Stored in a field because the listener is created only on the first show. It must act on
        // the latest item, not the one captured at creation.
        mFirstPopupItem = data;
        if (mFirstNewUserDialogView == null) {
            mFirstNewUserDialogView = new DialogItemView(getActivity(), data, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The title logs a click. With no login token it starts login with request
                    // code 100. With a token it opens the item URL and removes the popup. Close
                    // only removes the popup.
                    switch (v.getId()) {
                        case R.id.dialog_item_title:
                            StatsHelper.asyncInsertStat(
                                    new NewUserPatchClick(mFirstPopupItem.getUrl()));
                            if (TextUtils.isEmpty(AccountHelper.getLoginToken())) {
                                Intent intent = GroupLoginActivity.launchIntent(getContext(),
                                        GroupLoginActivity.EntrySource.OTHER.paramValue);
                                // onActivityResult matches request code 100 to resume after login.
                                HomePageFragment.this.startActivityForResult(intent, 100);
                            } else {
                                if (mFirstPopupItem != null && !TextUtils.isEmpty(mFirstPopupItem.getUrl())) {
                                    AppUtils2.openUrl(context,
                                            "", mFirstPopupItem.getUrl(), true);
                                    if (mFirstNewUserDialogView.getParent() instanceof FrameLayout) {
                                        ((FrameLayout) mFirstNewUserDialogView.getParent()).removeView(mFirstNewUserDialogView);
                                    }
                                }
                            }
                            break;
                        case R.id.dialog_item_close:
                            if (mFirstNewUserDialogView.getParent() instanceof FrameLayout) {
                                ((FrameLayout) mFirstNewUserDialogView.getParent()).removeView(mFirstNewUserDialogView);
                            }

                            break;
                    }
                }
            });
        }
        // Detaching from a previous FrameLayout parent first prevents addView from rejecting a
        // view that already has a parent when the popup is shown again.
        if (mFirstNewUserDialogView.getParent() instanceof FrameLayout) {
            ((FrameLayout) mFirstNewUserDialogView.getParent()).removeView(mFirstNewUserDialogView);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Full width and pinned to the bottom edge of the content frame.
        params.gravity = Gravity.BOTTOM;
        StatsHelper.asyncInsertStat(
                new NewUserPatchShow(mFirstPopupItem.getUrl()));
        contentView.addView(mFirstNewUserDialogView, params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After login returns with a token, the popup is removed and the stored URL is opened.
        // Without a token the popup stays in place.
        if (requestCode == 100) {
            if (!TextUtils.isEmpty(AccountHelper.getLoginToken())) {
                if (mFirstNewUserDialogView != null && mFirstNewUserDialogView.getParent() instanceof FrameLayout) {
                    ((FrameLayout) mFirstNewUserDialogView.getParent()).removeView(mFirstNewUserDialogView);
                }

                if (mFirstPopupItem != null && !TextUtils.isEmpty(mFirstPopupItem.getUrl())) {
                    AppUtils2.openUrl(getActivity(),
                            "", mFirstPopupItem.getUrl(), true);
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sdv_entry_1:
            case R.id.sdv_entry_2:
                // The tag is the entry bean set when fetchHeadVeiw made this icon visible.
                HomeHeadViewBean.EntryViewBean tag = (HomeHeadViewBean.EntryViewBean) v.getTag();
                switch (v.getId()) {
                    case R.id.sdv_entry_1:
                        AppUtils2.openUrl(getActivity(),
                                "", tag.getUrl(), true);
                        StatsHelper.asyncInsertStat(new HomePageEntryClick1(tag.getIcon(),
                                tag.getUrl(), tag.getTitle()));

                        break;
                    case R.id.sdv_entry_2:
                        AppUtils2.openUrl(getActivity(),
                                "", tag.getUrl(), true);
                        StatsHelper.asyncInsertStat(new HomePageEntryClick2(tag.getIcon(),
                                tag.getUrl(), tag.getTitle()));
                        break;
                }

                break;
            case R.id.tv_search:
                // The search entry only shows a toast.
                Toast.makeText(getContext(), R.string.common_search_awaiting, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view.findViewById(R.id.content);
        entryIcon1 = view.findViewById(R.id.sdv_entry_1);
        entryIcon2 = view.findViewById(R.id.sdv_entry_2);
        view.findViewById(R.id.tv_search).setOnClickListener(this);
        entryIcon1.setVisibility(View.GONE);
        entryIcon2.setVisibility(View.GONE);
        myTabLayout = view.findViewById(R.id.tabs);
        homeViewpager = view.findViewById(R.id.view_pager);

        // Two fixed channels, cid 0 and cid 90. These cids are the keys in fragmentsByCid.
        ChannelBean[] channelBeans = {
                new ChannelBean(0, getResources().getString(R.string.movie)),
                new ChannelBean(90, getResources().getString(R.string.tv)),
        };

        mAdapter = new ChannelPagerAdapter(
                getChildFragmentManager(), channelBeans);
        homeViewpager.setAdapter(mAdapter);
        // Tab titles come from getPageTitle, one tab per channel.
        myTabLayout.setupWithViewPager(homeViewpager);
        //移动监听
        homeViewpager.setOnPageChangeListener(new CateLoad());
        // 弹窗
        contentView = view.findViewById(R.id.content);
        // Both requests run on every view creation; the header request relies on its pending guard
        // against overlap.
        queryWithDrawalPop();
        initTabLayoutTv();

        fetchHeadVeiw();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Runs only while the app is in the background, and passes the level to each recorded
        // child fragment that is not detached.
        if (!MyApplication.getInstance().isAppInForground()) {
            if (mAdapter != null) {
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                for (BaseContentFragment fragment : mAdapter.fragmentsByCid.values()) {
                    if (fragment != null) {
                        boolean detached = fragment.isDetached();
                        fragment.getChannel().getCid();
                        if (!detached) {
                            fragment.onTrimMemory(level);
                        }
                    }
                }
                ft.commitAllowingStateLoss();
                System.gc();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling and clearing the handle lets a recreated view fetch the header again.
        if (mFetchHeadHttpBrige != null) {
            mFetchHeadHttpBrige.cancel();
            mFetchHeadHttpBrige = null;
        }
    }

    @Override
    public void onUserVisible(boolean show) {
        super.onUserVisible(show);
        BaseTabFragment fragment;
        // Mirrors this tab's visibility onto the current page. Hiding the home tab deselects the
        // child at pageIndex and showing it reselects the child. A page is visible only when both
        // it and the home tab are selected and resumed.
        if (!show) {
            fragment = mAdapter.getFragmentAt(pageIndex);
            if (fragment != null) {
                fragment.setSelected(false);
            }

        } else {
            fragment = mAdapter.getFragmentAt(pageIndex);
            if (fragment != null) {
                fragment.setSelected(true);
            }
        }
    }

    public void refreshContent() {
        Fragment fragmentTab = mAdapter.getCurrentFragment();
        // Only a current page that is a BaseContentFragment is refreshed.
        if (fragmentTab instanceof BaseContentFragment) {
            ((BaseContentFragment) fragmentTab).refreshContent();
        }

    }

    public void toShowContentGuide() {
        if (!isAdded()) {
            return;
        }

        // The guide always targets the first channel's page, whatever page is current. Nothing
        // happens if that fragment has not been created.
        BaseContentFragment fragmentTab = mAdapter.getFragmentAt(0);
        if (fragmentTab != null) {
            fragmentTab.prepareShowGuide();
        }
    }


    @Override
    public int getTabButtonOnDefaultSrc() {
        // The home tab's button drawables replace the base class's -1 defaults.
        return R.drawable.icon_homepage_on;
    }

    @Override
    public int getTabButtonOffDefaultSrc() {
        return R.drawable.icon_homepage_off;
    }

    @Override
    public int getTabButtonBlackOffDefaultSrc() {
        return R.drawable.icon_homepage_black_off;
    }


}
