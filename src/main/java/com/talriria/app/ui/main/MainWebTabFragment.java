/*
 * Web tab fragment that receives its PageHomeTab through arguments via newInstance and reads it
 * once in onCreate. It builds a fresh CustomWebView each time its view is created and loads the
 * tab's url. The web view is destroyed with the view, so it exists only between onCreateView and
 * onDestroyView.
 */
package com.talriria.app.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talriria.app.net.bean.ServerConfig.PageHomeTab;
import com.talriria.app.ui.webview.CustomWebView;

/**
 * A "web" home tab: a web view showing the tab's url.
 */
public class MainWebTabFragment extends BaseTabFragment {

    private static final String ARG_TAB = "arg.tab";

    public PageHomeTab mTab;

    public CustomWebView mWebView;

    public static MainWebTabFragment newInstance(PageHomeTab tab) {
        MainWebTabFragment fragment = new MainWebTabFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_TAB, tab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tab is read from the arguments only when not already set, so an instance keeps its
        // first tab.
        if (mTab == null && getArguments() != null) {
            mTab = getArguments().getParcelable(ARG_TAB);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mWebView = new CustomWebView(getActivity());
        // Binds the web view to the host activity with no extra callbacks passed.
        mWebView.bindActivity(getActivity(), null, null);
        // Without a tab the web view is returned with nothing loaded.
        if (mTab != null) {
            mWebView.loadStartUrl(mTab.getUrl());
        }
        return mWebView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroys and drops the web view so a later onCreateView builds a new one, since the
        // fragment can outlive its view.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
    }
}
