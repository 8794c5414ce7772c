package com.talriria.app.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.offerwall2.FragmentHost;
import app.offerwall2.OfferwallView;

/**
 * An "offwall" home tab: the offer wall page, shown once the offer wall manager has its link.
 */
public class OffwallTabFragment extends BaseTabFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new OfferwallView(new FragmentHost(this), null);
    }
}
