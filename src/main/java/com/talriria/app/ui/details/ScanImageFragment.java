package com.talriria.app.ui.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * One page of ScanImageActivity: a picture fitted inside the screen. The whole picture is always
 * on screen, so it is at its top and bottom edges and never out of the screen.
 */
public class ScanImageFragment extends Fragment {

    private static final String ARG_URL = "arg.url";

    public SimpleDraweeView imageView;

    public static ScanImageFragment newInstance(String url) {
        ScanImageFragment fragment = new ScanImageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        imageView = new SimpleDraweeView(getContext());
        imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        String url = getArguments() != null ? getArguments().getString(ARG_URL) : null;
        if (url != null) {
            imageView.setImageURI(url);
        }
        return imageView;
    }

    public boolean isTopEdge() {
        return true;
    }

    public boolean isBottomEdge() {
        return true;
    }

    public boolean isOutScreen() {
        return false;
    }

    /**
     * The height the picture is shown in, or the screen height before layout.
     */
    public int getDisplayHeight() {
        if (imageView != null && imageView.getHeight() > 0) {
            return imageView.getHeight();
        }
        return getResources().getDisplayMetrics().heightPixels;
    }

    public void setScaleX(float scale) {
        if (imageView != null) {
            imageView.setScaleX(scale);
        }
    }

    public void setScaleY(float scale) {
        if (imageView != null) {
            imageView.setScaleY(scale);
        }
    }
}
