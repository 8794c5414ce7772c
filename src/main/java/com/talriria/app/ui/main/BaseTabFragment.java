/*
 * Tracks whether a tab page is really in front of the user. The host reports selection through
 * setSelected, and the fragment reports resume and pause itself. isVisibleToUser is true only
 * while the page is both selected and resumed. onUserVisible fires once on each change of that
 * value, and subclasses override it.
 */
package com.talriria.app.ui.main;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talriria.app.ui.BaseFragment;

/**
 * tab相关的Base基类
 */
public class BaseTabFragment extends BaseFragment {
    private boolean mSelected;
    /**
     * Kept equal to selected-and-resumed. Each transition point flips it before calling
     * onUserVisible, so a repeated call with the same state reports nothing.
     */
    public boolean isVisibleToUser = false;
    public boolean mResumed;
    public boolean mViewCreated;

    public void onTrimMemory(int level) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mViewCreated = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        mResumed = false;
        if (mSelected && isVisibleToUser) {
            isVisibleToUser = false;
            onUserVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mResumed = true;
        if (mSelected && !isVisibleToUser) {
            isVisibleToUser = true;
            onUserVisible(true);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewCreated = true;
    }

    public void onUserVisible(boolean show) {
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
        // Example: a resumed, visible tab gets setSelected(false). The first branch clears the
        // flag and reports false. setSelected(true) while still resumed then takes the second
        // branch and reports true. Selecting before resume stays hidden until onResume.
        if (isVisibleToUser && (!mResumed || !selected)) {
            isVisibleToUser = false;
            onUserVisible(false);
        } else if (!isVisibleToUser && mResumed && selected) {
            isVisibleToUser = true;
            onUserVisible(true);
        }
    }

    /**
     * 默认返回 -1
     */
    public int getTabButtonOnDefaultSrc() {
        return -1;
    }

    /**
     * 默认返回 -1
     */
    public int getTabButtonOffDefaultSrc() {
        return -1;
    }

    /**
     * 默认返回 -1
     */
    public int getTabButtonBlackOffDefaultSrc() {
        return -1;
    }
}
