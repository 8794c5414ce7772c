/*
 * Supplies ViewPager2 with one VideoPlayFragment per ContentBean, plus a trailing
 * VideoLoadMoreFragment page. Page ids are content ids, with -1 for the trailing page.
 * containsItem checks ids against the same list, so FragmentStateAdapter can match fragments to
 * items after inserts. Created play fragments are recorded by content id for getFragment. The
 * insert methods notify the pager themselves, while setData only swaps the list contents.
 */
package com.talriria.app.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.talriria.app.net.ReportHttpAPI$ReadSource;
import com.talriria.app.net.bean.ChannelBean;
import com.talriria.app.net.bean.ContentBean;
import com.talriria.app.ui.details.video.VideoLoadMoreFragment;
import com.talriria.app.ui.details.video.VideoPlayFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.ui.common.VideoPlayer;

public class SmallVideoFragmentPagerAdapter extends FragmentStateAdapter {
    private ChannelBean mChannel;
    private VideoPlayer.PlayerListener mplayerCallback;
    /**
     * Keyed by content id; createFragment replaces the entry whenever it builds a new fragment for
     * that id.
     */
    private HashMap<Long, VideoPlayFragment> videoPlayFragmentSet ;
    private ReportHttpAPI$ReadSource mReadSource;
    private boolean mShowBackIcon;

     /**
      * The adapter's own list; setData and the insert methods copy items into it rather than
      * keeping the caller's list.
      */
     private List<ContentBean> mdata = new ArrayList<>();


    public SmallVideoFragmentPagerAdapter(@NonNull FragmentActivity fragment, ChannelBean channelBean,
                                          VideoPlayer.PlayerListener callback, ReportHttpAPI$ReadSource readSource, boolean showBackIcon) {
        super(fragment);
        mChannel = channelBean;
        mplayerCallback = callback;
        videoPlayFragmentSet = new HashMap<>();
        mShowBackIcon = showBackIcon;
        mReadSource = readSource;

    }

    public SmallVideoFragmentPagerAdapter(@NonNull Fragment fragment, ChannelBean channelBean, VideoPlayer.PlayerListener callback, ReportHttpAPI$ReadSource readSource, boolean showBackIcon) {
        super(fragment);
        mChannel = channelBean;
        mplayerCallback = callback;
        videoPlayFragmentSet = new HashMap<>();
        mShowBackIcon = showBackIcon;
        mReadSource = readSource;

    }

    public VideoPlayFragment getFragment(int position) {
        // Returns null when no play fragment has been created for the id at that position.
        return videoPlayFragmentSet.get(getItemId(position));
    }

    // 获取某一位置的列表数据
    public ContentBean getItemData(int position) {
        if (position < mdata.size()) {
            return mdata.get(position);
        }
        return null;
    }

    // 获取列表集合
    public List<ContentBean> getData() {
        // Returns the live list, so edits made through it bypass the pager notifications.
        return mdata;
    }

    @Override
    public int getItemCount() {
        // One extra page holds the load-more slot: 3 items give 4 pages, with position 3 being the
        // load-more page.
        return mdata == null ? 0: mdata.size()+1;
    }

    @Override
    public long getItemId(int position) {
        // The page just past the data is the load-more page, with id -1.
        if(position == mdata.size()) {
            return -1;
        }
        return mdata.get(position).getContentId();
    }

    @Override
    public boolean containsItem(long itemId) {
        // The load-more id is always reported as present, so that page keeps its fragment across
        // data changes. Content ids are found by a linear scan of the list.
        if(itemId == -1) {
            return true;
        }
        for(ContentBean data : mdata) {
            if(data.getContentId() == itemId) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        if(position == mdata.size()) {
            return new VideoLoadMoreFragment();
        }
        VideoPlayFragment mVideoPlayFragment = VideoPlayFragment.newInstance(mdata.get(position), mChannel, position, mReadSource, mShowBackIcon);
        mVideoPlayFragment.setActivityPlayerCallback(mplayerCallback);
        // Stored after creation so getFragment can reach the play fragment for a position.
        videoPlayFragmentSet.put(mdata.get(position).getContentId(), mVideoPlayFragment);
        return mVideoPlayFragment;

    }


    // 填充一个list数据
    public void setData(List<ContentBean> list) {
        // A null list is ignored and leaves the old items. Otherwise the contents are replaced in
        // place, and no notification is sent.
        if (list == null) {
            return;
        }
        mdata.clear();
        mdata.addAll(list);
    }


    // 插入一个数据
    public void insertData(int position, @NonNull ContentBean data){
        // Positions up to size are accepted; size itself inserts just before the load-more page.
        if(position > mdata.size()){
            return;
        }
        mdata.add(position,data);
        notifyItemInserted(position);
        // Positions from the insert onward are also marked changed, since every page after it has
        // moved.
        notifyItemRangeChanged(position, mdata.size());
    }

    public void insertDataList(int position, @NonNull List<ContentBean> list){
        if(position > mdata.size()){
            return;
        }
        mdata.addAll(position,list);
        // Example: with 3 items, inserting 2 at position 1 reports positions 1 and 2 as inserted.
        // It then reports a change range starting at 1 with count 6, the new size plus the
        // load-more page.
        notifyItemRangeInserted(position, list.size());
        notifyItemRangeChanged(position, mdata.size() + 1);
    }
}
