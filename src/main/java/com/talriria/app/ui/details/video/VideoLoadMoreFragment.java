/*
 * A pager page that shows only the progress spinner of the load-more layout. onViewCreated hides
 * the error icon, error text and click-to-load text and keeps a reference to the progress bar. The
 * bar is then shown while the fragment is resumed and hidden when it pauses. The fragment
 * lifecycle runs onViewCreated before onResume, so the bar is found before either lifecycle method
 * touches it.
 */
package com.talriria.app.ui.details.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talriria.app.R;
import com.talriria.app.ui.BaseFragment;

public class VideoLoadMoreFragment  extends BaseFragment {

    private ProgressBar loadProgressbar;
    @Override
    public void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.view_video_load_more, container, false);
    }


    @Override
    public void onPause() {
        super.onPause();
        loadProgressbar.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadProgressbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View loadErrorIcon=view.findViewById(R.id.iv_error);
        View loadErrorText=view.findViewById(R.id.load_more_error_view);
        View clicktoloadText=view.findViewById(R.id.tv_activity_main_click_to_load);


        loadErrorIcon.setVisibility(View.GONE);
        loadErrorText.setVisibility(View.GONE);
        clicktoloadText.setVisibility(View.GONE);

        loadProgressbar=view.findViewById(R.id.pb_activity_main_progress);
    }
}
