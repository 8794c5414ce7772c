/*
 * Viewer that receives the picture urls and a start index through launcherIntent and builds its
 * whole layout in code. The layout is a dark root holding a ViewPager with one ScanImageFragment
 * per url and a "n/total" label. A ScanImageActivity$4 is attached to the pager as its drag state.
 * The pager's drag handling then calls either scrollExitTransition, which slides the page out and
 * finishes, or scrollDefaultTransition, which animates the page back and ends in scrollDefault to
 * restore the page, background, navigation bar and label. mPagerScrollState mirrors the pager's
 * scroll state for that code.
 */
package com.talriria.app.ui.details;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.talriria.app.ui.adapter.MultifunctionFragmentPagerAdapter;
import com.talriria.app.ui.view.ScanImageViewPager;

import app.util.AppUtils2;

/**
 * Full-screen viewer for the pictures of an article: swipe between them, drag one up or down to
 * close the viewer.
 */
public class ScanImageActivity extends AppCompatActivity {

    private static final String EXTRA_URLS = "extra.urls";
    private static final String EXTRA_INDEX = "extra.index";
    private static final int BACKGROUND_COLOR = Color.rgb(0x21, 0x21, 0x21);

    public FrameLayout vRoot;
    public ScanImageViewPager mScanViewPager;
    public ScanAdapter mScanAdapter;
    public TextView tvIndex;
    /**
     * Kept current by the page-change listener so the drag code can tell whether the pager is
     * still settling.
     */
    public int mPagerScrollState = ViewPager.SCROLL_STATE_IDLE;
    public String[] mUrls;

    public static Intent launcherIntent(Context context, String[] urls, int index) {
        Intent intent = new Intent(context, ScanImageActivity.class);
        intent.putExtra(EXTRA_URLS, urls);
        intent.putExtra(EXTRA_INDEX, index);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrls = getIntent().getStringArrayExtra(EXTRA_URLS);
        // Finishing before any view is built means nothing later reads a null or empty mUrls.
        if (mUrls == null || mUrls.length == 0) {
            finish();
            return;
        }
        // Clamps the start index into range: with 3 urls, 7 becomes 2 and -1 becomes 0.
        int index = Math.max(0, Math.min(getIntent().getIntExtra(EXTRA_INDEX, 0), mUrls.length - 1));

        vRoot = new FrameLayout(this);
        vRoot.setBackgroundColor(BACKGROUND_COLOR);
        mScanViewPager = new ScanImageViewPager(this);
        // The fragment pager adds its pages to a container by id, so the pager needs one before
        // its adapter is set.
        mScanViewPager.setId(View.generateViewId());
        vRoot.addView(mScanViewPager, new FrameLayout.LayoutParams(-1, -1));
        tvIndex = new TextView(this);
        tvIndex.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams indexParams = new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Keeps the label one twentieth of the screen height above the bottom; a 1920 px screen
        // gives 96 px.
        indexParams.bottomMargin = getResources().getDisplayMetrics().heightPixels / 20;
        vRoot.addView(tvIndex, indexParams);
        setContentView(vRoot);

        mScanAdapter = new ScanAdapter();
        mScanViewPager.setAdapter(mScanAdapter);
        mScanViewPager.setOnSingleTapUpListener(new ScanImageActivity$4(this));
        mScanViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                mPagerScrollState = state;
            }
        });
        // The label is set directly because no selection change is reported when the start index
        // is already the current item, 0.
        mScanViewPager.setCurrentItem(index, false);
        showIndex(index);
    }

    private void showIndex(int position) {
        // Shows a 1-based position: position 0 of 5 urls reads "1/5".
        tvIndex.setText((position + 1) + "/" + mUrls.length);
    }

    /**
     * Slides the page out the way it was dragged, then closes the viewer.
     */
    public void scrollExitTransition() {
        final int startY = mScanViewPager.getScrollY();
        // A scrollY of 0 or more ends at the root's height and a negative one ends at minus that
        // height. A start of -40 with an 1800 px root therefore runs to -1800.
        int endY = startY >= 0 ? vRoot.getHeight() : -vRoot.getHeight();
        ValueAnimator animator = ValueAnimator.ofInt(startY, endY);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mScanViewPager.scrollTo(mScanViewPager.getScrollX(), (Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // No window animation is used, since the page has already slid out of view.
                finish();
                overridePendingTransition(0, 0);
            }
        });
        animator.start();
    }

    /**
     * Animates the page back to where the drag started.
     */
    public void scrollDefaultTransition(final int startScrollX) {
        final int fromX = mScanViewPager.getScrollX();
        final int fromY = mScanViewPager.getScrollY();
        // The fraction runs from 1 down to 0, taking x from fromX back to startScrollX and y from
        // fromY to 0. With startScrollX 1080, fromX 1130 and fromY 300, the midpoint gives (1105,
        // 150).
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                mScanViewPager.scrollTo(startScrollX + (int) ((fromX - startScrollX) * f), (int) (fromY * f));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Ends on the exact page offset, undoing any rounding left by the int casts, and
                // restores everything else the drag changed.
                scrollDefault();
            }
        });
        animator.start();
    }

    /**
     * Puts the current page back in place at once, opaque and at full size.
     */
    public void scrollDefault() {
        // The page offset is the current item times the pager width: item 2 at 1080 px wide gives
        // 2160.
        mScanViewPager.scrollTo(mScanViewPager.getCurrentItem() * mScanViewPager.getWidth(), 0);
        vRoot.setBackgroundColor(BACKGROUND_COLOR);
        AppUtils2.setNavigationBarColor2(this, Color.BLACK);
        tvIndex.setVisibility(View.VISIBLE);
        Fragment fragment = mScanAdapter.getCurrentFragment();
        // The instanceof check also skips a null result when no current fragment is known.
        if (fragment instanceof ScanImageFragment) {
            ((ScanImageFragment) fragment).setScaleX(1f);
            ((ScanImageFragment) fragment).setScaleY(1f);
        }
    }

    public class ScanAdapter extends MultifunctionFragmentPagerAdapter {

        public ScanAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // Builds one page per url, in the order of mUrls.
            return ScanImageFragment.newInstance(mUrls[position]);
        }

        @Override
        public int getCount() {
            return mUrls.length;
        }
    }
}
