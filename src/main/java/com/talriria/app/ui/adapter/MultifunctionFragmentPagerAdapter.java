/*
 * Drives a ViewPager with fragments, adding or reattaching each page's fragment inside one
 * FragmentTransaction per update. Pages that leave are not removed; they are detached and parked
 * in an LRU cache of five. instantiateItem looks a page up by its tag and takes it out of the
 * cache, while destroyItem puts it in. When the cache overflows, the least recently used fragment
 * is removed in the open transaction. finishUpdate commits that transaction and runs it at once,
 * and setPrimaryItem moves menu visibility to the current page.
 */
package com.talriria.app.ui.adapter;

import android.os.Parcelable;
import android.support.v4.media.u52c_2;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.collection.LruCache;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

/**
 * 多功能的FragmentStatePagerAdapter，支持缓存多个Fragment和销毁Fragment View, 在内存中同时活跃的Fragment个数可控。
 */
public abstract class MultifunctionFragmentPagerAdapter extends PagerAdapter {
    private static final String TAG = "FragmentPagerAdapter";
    private static final boolean DEBUG = false;

    private final FragmentManager mFragmentManager;
    /**
     * Opened lazily by instantiateItem or destroyItem and shared until finishUpdate commits it;
     * the cache's eviction callback also writes into it.
     */
    private FragmentTransaction mCurTransaction = null;
    private Fragment mCurrentPrimaryItem = null;

    private static final int DEFAULT_CACHE_SIZE = 5;

    /**
     * Holds detached fragments keyed by tag. FragmentLruCache does not override sizeOf, so each
     * entry counts as one and at most five are kept.
     */
    private LruCache<String, Fragment> mFragmentCache = new FragmentLruCache(DEFAULT_CACHE_SIZE);

    public MultifunctionFragmentPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    /**
     * Return the Fragment associated with a specified position.
     */
    public abstract Fragment getItem(int position);

    @Override
    public void startUpdate(@NonNull View container) {
    }

    @Override
    public Object instantiateItem(@NonNull View container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }

        // Do we already have this fragment?
        String name = makeFragmentName(container.getId(), position);
        // Taking the fragment out of the cache before reuse keeps it from being evicted while
        // shown. remove() reaches entryRemoved with evicted false and no new value, so nothing is
        // removed here.
        mFragmentCache.remove(name);
        // The FragmentManager still holds detached fragments under their tag, so a cached page is
        // reattached rather than built again by getItem.
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            mCurTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            mCurTransaction.add(container.getId(),
                    fragment, makeFragmentName(container.getId(), position));
        }
        // Pages other than the primary one start with their menu hidden.
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
        }

        return fragment;
    }

    @Override
    public void destroyItem(View container, int position, @NonNull Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }

        Fragment fragment = (Fragment) object;

        // The tag the fragment was added with is preferred; the generated name is used only when
        // it has none.
        String fragmentName = fragment.getTag();
        if (null == fragmentName) {
            fragmentName = makeFragmentName(container.getId(), position);
        }

        // Example: with five fragments cached, detaching a sixth evicts the least recently used
        // one, which entryRemoved removes in this same transaction.
        mFragmentCache.put(fragmentName, fragment);

        // Detach keeps the fragment in the FragmentManager while destroying its view, so
        // instantiateItem can find it by tag later.
        mCurTransaction.detach(fragment);
    }

    @Override
    @SuppressWarnings("ReferenceEquality")
    public void setPrimaryItem(View container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(@NonNull View container) {
        if (mCurTransaction != null) {
            // Executing pending transactions right after the commit makes the fragment changes run
            // before the pager continues, not on a later loop.
            mCurTransaction.commitAllowingStateLoss();
            mCurTransaction = null;
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        View fragmentView = ((Fragment) object).getView();
        // Walks from the given view up through its parents, so the page matches if the fragment's
        // root view is that view or any ancestor. A fragment without a view never matches.
        for (Object current = view; current instanceof View; current = ((View) current).getParent()) {
            if (null != fragmentView && current == fragmentView) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * No pager state is saved, and restoreState ignores whatever it receives.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    /**
     * Return the currently primary item, or null if there is none.
     */
    public Fragment getCurrentFragment() {
        return mCurrentPrimaryItem;
    }

    public String makeFragmentName(int viewId, int index) {
        // The tag is built by u52c_2.ԩ from the prefix, the container id, a colon and the page
        // index; instantiateItem searches by it.
        return u52c_2.ԩ("android:switcher:", viewId, ":", index);
    }

    public class FragmentLruCache extends LruCache<String, Fragment> {

        /**
         * @param maxSize for caches that do not override {@link #sizeOf}, this is
         *                the maximum number of entries in the cache. For all other caches,
         *                this is the maximum sum of the sizes of the entries in this cache.
         */
        public FragmentLruCache(int maxSize) {
            super(maxSize);
        }

        @Override
        public void entryRemoved(boolean evicted, String key, Fragment oldValue, Fragment newValue) {
            // Evicted entries, and entries replaced by a different fragment under the same key,
            // are removed through the open transaction; plain remove() calls leave the fragment
            // alone.
            if (evicted || (newValue != null && oldValue != newValue)) {
                mCurTransaction.remove(oldValue);
            }
        }
    }

    /**
     * 从缓存队列中删除被Destroy了的Fragment
     *
     * @param container - 当前Fragment所在的View
     * @param position  - 当前Fragment的位置
     * @param object    - 被Destroy的Fragment
     */
    public void removeItemFromCache(View container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        String fragmentName = fragment.getTag();
        if (null == fragmentName) {
            fragmentName = makeFragmentName(container.getId(), position);
        }
        //从缓存队列删除被Destroy的Fragment
        mFragmentCache.remove(fragmentName);
    }
}
