/*
 * Adds a load-more footer to a ListView or RecyclerView and drives a small state machine (IDLE,
 * LOADING, ERROR, HIDDEN) from scroll events. Scrolling to within preloadThreshold items of the
 * end moves IDLE to LOADING and calls LoadMoreCallback once. The caller then reports the result
 * with reset(), showIdle(), showError() or hideFooter(). Both constructors end in HIDDEN, so
 * nothing loads until showIdle() or reset() is called. ERROR blocks every trigger until
 * showIdle().
 */
package app.ui.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.talriria.app.R;

import java.util.ArrayList;
import java.util.List;

public class LoadMoreController implements AbsListView.OnScrollListener {

    public static final int IDLE = 0;
    public static final int LOADING = 1;
    public static final int ERROR = 2;
    public static final int HIDDEN = 3;
    public View footerView;
    public ProgressBar progressBar;
    public TextView statusText;
    /**
     * Starts at IDLE by field default, then hideFooter() in each constructor moves it to HIDDEN.
     */
    public int state;
    public LoadMoreCallback loadMoreCallback;
    /**
     * How many items before the last one loading starts. At 0 the last item itself must be
     * visible.
     */
    public int preloadThreshold = 0;
    /**
     * The ListView takes this controller as its single scroll listener, so any other listener is
     * added here and receives every event after the controller's own handling.
     */
    public List<AbsListView.OnScrollListener> scrollListeners = new ArrayList<>();
    /**
     * When set, replaces the default failure text in showError().
     */
    public String errorText = null;

    public LoadMoreController(ListView adapter) {
        footerView = LayoutInflater.from(adapter.getContext()).inflate(R.layout.list_item_loadmore, adapter, false);
        progressBar = footerView.findViewById(R.id.progress_bar);
        statusText = footerView.findViewById(R.id.load_more_status);
        footerView.setOnClickListener(new RetryClickListener());
        // The footer is added to the ListView itself, and the controller takes over the list's
        // scroll listener.
        adapter.addFooterView(footerView);
        adapter.setOnScrollListener(this);
        measureFooter(footerView);
        hideFooter();
    }

    public LoadMoreController(RecyclerView adapter, RecyclerView.LayoutManager layoutManager) {
        // Here the footer is only inflated with the RecyclerView as layout parent. It is not added
        // to any adapter, so placing footerView in the list is left to the caller.
        footerView = LayoutInflater.from(adapter.getContext()).inflate(R.layout.list_item_loadmore, adapter, false);
        progressBar = footerView.findViewById(R.id.progress_bar);
        statusText = footerView.findViewById(R.id.load_more_status);
        footerView.setOnClickListener(new RetryClickListener());
        adapter.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView == null || state == ERROR) return;
                int count = layoutManager.getItemCount();
                // Trigger position example: with 20 items and threshold 3, pos = 16, so showing
                // item 16 or later starts loading.
                int pos = count - 1 - preloadThreshold;
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
                    int position = lm.findLastVisibleItemPosition();
                    if (position >= pos) {
                        showLoading();
                    }
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager lm = (StaggeredGridLayoutManager) layoutManager;
                    // Only the last entry of the per-span last-visible positions is compared
                    // against pos.
                    int[] arr = lm.findLastVisibleItemPositions(null);
                    if (arr != null && arr.length > 0) {
                        if (arr[arr.length - 1] >= pos) {
                            showLoading();
                        }
                    }
                }
            }
        });
        measureFooter(footerView);
        hideFooter();
    }

    /**
     * Measures the footer outside layout so it has measured sizes. Width comes from a zero-size
     * parent spec combined with the params' width. Height is exact when a positive height is set
     * and unspecified otherwise. Missing params default to match-parent width and wrap-content
     * height.
     */
    public static void measureFooter(View footer) {
        ViewGroup.LayoutParams lp = footer.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        int lpHeight = lp.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        footer.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        for (AbsListView.OnScrollListener listener : scrollListeners) {
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (view != null && state != ERROR) {
            // Checked only when the scroll state changes, not on every onScroll. For example, with
            // a count of 20 and threshold 0, loading starts once position 19 is the last visible.
            if (view.getLastVisiblePosition() >= view.getCount() - 1 - preloadThreshold) {
                showLoading();
            }
        }
        for (AbsListView.OnScrollListener listener : scrollListeners) {
            listener.onScrollStateChanged(view, scrollState);
        }
    }

    public void hideFooter() {
        // A load in progress keeps its footer. Every other state collapses to HIDDEN.
        if (state != LOADING) {
            state = HIDDEN;
            progressBar.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);
        }
    }

    public void showLoading() {
        // Only IDLE can start a load, so repeated scroll events during LOADING, ERROR or HIDDEN
        // never call onLoadMore a second time.
        if (state == IDLE) {
            state = LOADING;
            progressBar.setVisibility(View.VISIBLE);
            statusText.setText(R.string.list_loading);
            state = LOADING;
            if (loadMoreCallback != null) {
                loadMoreCallback.onLoadMore();
            }
        }
    }

    public void reset() {
        // An error stays on screen through reset(). Only a direct showIdle() clears it.
        if (state != ERROR) {
            showIdle();
        }
    }

    public void showError() {
        state = ERROR;
        footerView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        if (errorText != null) {
            statusText.setText(errorText);
        } else {
            statusText.setText(R.string.list_load_failed);
        }
    }

    public void showIdle() {
        // When already IDLE, nothing changes. From LOADING, ERROR or HIDDEN it shows the footer
        // with the load-more prompt.
        if (state != IDLE) {
            state = IDLE;
            footerView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            statusText.setText(R.string.list_load_more);
        }
    }

    public interface LoadMoreCallback {
        public void onLoadMore();
    }

    /**
     * Pair of height and top with value equality. hashCode mixes both with 59, e.g. height 10 and
     * top 5 give (59 + 10) * 59 + 5 = 4076.
     */
    public static class ItemRecord {
        public int height;
        public int top;

        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof ItemRecord)) return false;
            ItemRecord other = (ItemRecord) o;
            if (this.height != other.height) return false;
            if (this.top != other.top) return false;
            return true;
        }

        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            result = result * PRIME + this.height;
            result = result * PRIME + this.top;
            return result;
        }

        @Override
        public String toString() {
            return "LoadMoreRecViewProxy.ItemRecord(height=" + this.height + ", top=" + this.top + ")";
        }
    }

    public class RetryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A tap retries only from IDLE, so in ERROR the tap does nothing.
            if (state == IDLE) {
                showLoading();
            }
        }
    }
}
