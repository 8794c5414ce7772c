/*
 * Plays short videos in a ViewPager2 that starts from one content item, taken from the intent or
 * fetched by id, and appends feed pages as the user nears the end. The page-selected callback
 * prefetches media two pages ahead and calls loadMore, whose callbacks insert filtered items into
 * the adapter and retry a failed or empty load up to three times. Player callbacks start and stop
 * the shared ReadTracker for the current page and mark items as seen. On destroy, fetched items
 * that never played are reported as stats. onCreate also trims the media cache and shows a toast
 * when the network is missing or on mobile data.
 */
package com.talriria.app.ui.details.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.viewpager2.widget.ViewPager2;

import app.api.ApiService;
import app.config.CancelableCall;
import app.callback.ResultCallback;
import com.talriria.app.R;
import com.talriria.app.net.ReportHttpAPI$ReadSource;
import com.talriria.app.net.bean.ChannelBean;
import com.talriria.app.net.bean.ContentBean;
import com.talriria.app.net.bean.PullContentWrapper;
import com.talriria.app.statsevent.ContentUnImpStat;
import com.talriria.app.ui.BaseActivity;
import com.talriria.app.ui.adapter.SmallVideoFragmentPagerAdapter;
import com.talriria.esaylog.StatsEvent;
import com.talriria.esaylog.StatsHelper;
import app.net.call.MediaDownloader;
import app.net.call.ModifiedTimeComparator;
import ad.support.NetworkUtils;
import app.ui.common.VideoPlayer;
import uede.ReadTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class VideoDetailsActivity extends BaseActivity implements VideoPlayer.PlayerListener {

    /**
     * Intent extra keys: the content and content-id extras are alternatives, set by the two
     * launchIntent overloads, while the channel is set by both.
     */
    private static final String EXTRA_VIDEO_DETAIL_CONTENT = "extra.video.content";
    private static final String EXTRA_VIDEO_DETAIL_CHANNEL = "extra.video.detail.channel";
    private static final String EXTRA_VIDEO_DETAIL_CONTENTID = "extra.video.detail.contentid";

    private ViewPager2 videoViewpager;
    private SmallVideoFragmentPagerAdapter mAdapter;
    private ChannelBean mChannel;
    /**
     * Every content item this screen has received, the starting item and each filtered feed page,
     * kept so onDestroy can report the ones that never played.
     */
    private List<ContentBean> fetchContents;
    /**
     * Created once in onCreate; counted down in onResume, paused in onPause, and destroyed in both
     * onStop and onDestroy.
     */
    private ReadTracker mCountDownRewardWindowManager;
    /**
     * Consecutive failed or empty feed loads; reset to 0 by any non-empty page, and retrying stops
     * once it passes 3.
     */
    private int mRetryCount = 0;
    /**
     * Set when the current page's video completes for the first time and reset on each page
     * selection; while set, playing callbacks stop read tracking instead of continuing it.
     */
    private boolean completed;
    private ContentBean mContent;
    private long contentId;
    /**
     * Each is non-null while its request is in flight, which keeps its request method from
     * starting a second one; every callback clears it.
     */
    private CancelableCall requestVideoListHttpBrige, requestDetailHttpBrige;
    /**
     * Feed page number: advanced when a feed request starts, and stepped back in the error and
     * completion callbacks so a retry asks for the same page.
     */
    private int page;
    private static final String TAG = "VideoDetailsActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_details, R.color.black);
        Intent intent = getIntent();
        mChannel = intent.getParcelableExtra(EXTRA_VIDEO_DETAIL_CHANNEL);
        mContent = intent.getParcelableExtra(EXTRA_VIDEO_DETAIL_CONTENT);
        // Defaults to 0 when the extra is absent, and requestContentDetail treats 0 as nothing to
        // fetch.
        contentId = intent.getLongExtra(EXTRA_VIDEO_DETAIL_CONTENTID,0);

        videoViewpager = findViewById(R.id.video_viewpager);

        mAdapter = new SmallVideoFragmentPagerAdapter(this, mChannel, this, ReportHttpAPI$ReadSource.SHORT_VIDEO_DETAIL,
                true);

        videoViewpager.setAdapter(mAdapter);
        videoViewpager.setCurrentItem(0);
        videoViewpager.setOffscreenPageLimit(1);
        fetchContents = new ArrayList<>();

        // With the content in hand the pager shows it at once; otherwise the pager stays empty
        // until the detail request succeeds and runs initViewPager from its callback.
        if (mContent != null) {
            initViewPager();
            fetchContents.add(mContent);
        } else {
            requestContentDetail();
        }

        // network type 0: no connection, 2: mobile data
        if (NetworkUtils.getNetworkType(this) == 0) {
            Toast.makeText(this, R.string.short_video_network_unavailable, Toast.LENGTH_SHORT)
                    .show();
        } else if (NetworkUtils.getNetworkType(this) == 2) {
            Toast.makeText(this, R.string.short_video_network_wifi_unavailable, Toast.LENGTH_SHORT)
                    .show();
        }

        if (mCountDownRewardWindowManager == null) {
            mCountDownRewardWindowManager = new ReadTracker(this, mChannel, ReportHttpAPI$ReadSource.SHORT_VIDEO_DETAIL, null,
                    0L);
        }
        // trim the video cache down to 60 files
        final MediaDownloader mfDownloader = MediaDownloader.getInstance();
        String cacheDir = mfDownloader.getCacheDirectory();
        File dir = new File(cacheDir);
        if (dir.exists()) {
            // listFiles returns null when the directory can't be listed, hence the null check.
            File[] files = dir.listFiles();
            if (files != null && files.length > 60) {
                List<File> list = new ArrayList<>(Arrays.asList(files));
                Collections.sort(list, new ModifiedTimeComparator(mfDownloader));

                // Deletes the first size-minus-60 files in comparator order: with 75 files the
                // first 15 go and the last 60 stay; with 60 or fewer nothing is touched.
                for (int i = 0; i < list.size() - 60; i++) {
                    File file = list.get(i);
                    if (file != null && file.exists()) {
                        try {
                            // File.delete reports most failures by returning false, so a file that
                            // can't be removed simply stays; the catch only sees thrown errors
                            // such as a SecurityException.
                            file.delete();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // Created here so it exists before onStart registers it.
        networkChangeReceiver = new NetworkChangeReceiver();
    }

    /**
     * Puts the single starting item into the adapter and registers the page-change callback; runs
     * from onCreate or from the detail request's success callback, and does nothing while mContent
     * is null.
     */
    private void initViewPager() {
        if (mContent == null) return;
        ArrayList<ContentBean> contentList = new ArrayList<ContentBean>();
        contentList.add(mContent);
        mAdapter.setData(contentList);
        videoViewpager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);

            }

            @Override
            public void onPageSelected(final int position) {
                super.onPageSelected(position);
                //每次播放新的视频先重置completed状态
                completed = false;

                List<ContentBean> mVideoContents = mAdapter.getData();
                //videoContents为空
                if (mVideoContents == null) {
                    return;
                }
                // Prefetches two pages ahead: at position 1 in a list of 5, item 3's video URL is
                // handed to MediaDownloader with index 3. The second test holds for every
                // non-negative position.
                if (position + 2 < mVideoContents.size() && (position + 2) > 1) {
                    ContentBean content = mVideoContents.get(position + 2);
                    if (content != null && !TextUtils.isEmpty(content.getVideoDesc().getUrl())) {
                        MediaDownloader.getInstance().download(content.getVideoDesc().getUrl(), position + 2);
                    }
                }
                // Loads more on reaching the second-to-last page, or the last page when there is
                // only one: with 5 items this fires at position 3, with 1 item at position 0.
                // loadMore ignores the call while a request is pending.
                if ((mVideoContents.size() > 1 && position == mVideoContents.size() - 2)
                        || (mVideoContents.size() < 2 && position == mVideoContents.size() - 1)) {
                    loadMore();
                }
            }
        });
    }

    /**
     * Removes in place every item with no video descriptor or an empty video URL, going through
     * the iterator so removal during traversal is allowed; this lets the prefetch in
     * onPageSelected read each loaded item's URL.
     */
    private void arrangeNewses(List<ContentBean> newsList) {
        Iterator<ContentBean> iterator = newsList.iterator();
        while (iterator.hasNext()) {
            ContentBean bean = iterator.next();
            if (bean.getVideoDesc() == null || TextUtils.isEmpty(bean.getVideoDesc().getUrl())) {
                iterator.remove();
            }
        }
    }

    /**
     * Starts from a ready content bean, so onCreate shows it without a detail request.
     */
    public static Intent launchIntent(Context context, ContentBean content, ChannelBean channel) {
        Intent intent = new Intent(context, VideoDetailsActivity.class);
        intent.putExtra(EXTRA_VIDEO_DETAIL_CONTENT, content);
        intent.putExtra(EXTRA_VIDEO_DETAIL_CHANNEL, channel);
        return intent;
    }
    /**
     * Starts from a content id only; onCreate then fetches the item through requestContentDetail,
     * and a cid of 0 makes that fetch a no-op.
     */
    public static Intent launchIntent(Context context, long cid, ChannelBean channel) {
        Intent intent = new Intent(context, VideoDetailsActivity.class);
        intent.putExtra(EXTRA_VIDEO_DETAIL_CONTENTID, cid);
        intent.putExtra(EXTRA_VIDEO_DETAIL_CHANNEL, channel);
        return intent;
    }


    /**
     * Requests the next short-video feed page with the current page number, then increments it;
     * the starting item's type is passed when one is known.
     */
    private void loadMore() {
        if (requestVideoListHttpBrige != null) {
            return;
        }
        requestVideoListHttpBrige = ApiService.getShortVideoFeed(false, 1, page++,
                ReportHttpAPI$ReadSource.SHORT_VIDEO_DETAIL.paramValue,
                mContent == null ? null : mContent.getItemType(), new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        PullContentWrapper resultbBean=(PullContentWrapper) result;
                        // Cleared before the destroyed check so the in-flight guard is released on
                        // every path.
                        requestVideoListHttpBrige = null;
                        if (mDestoryed) {
                            return;
                        }
                        // A missing or empty contents array counts as a failure and goes to retry.
                        if (resultbBean.getContents() != null && resultbBean.getContents().length >= 1) {
                            //已经成功地请求更多内容，恢复最大重试次数
                            mRetryCount=0;
                            ArrayList<ContentBean> resultList = new ArrayList<>();
                            Collections.addAll(resultList, resultbBean.getContents());
                            arrangeNewses(resultList);
                            fetchContents.addAll(resultList);
                            // Inserts before the adapter's last item, or at 1 when it has none:
                            // with 4 items the new content goes in at index 3.
                            int itemCount = 1;
                            if (mAdapter.getItemCount() > 0) {
                                itemCount = mAdapter.getItemCount() - 1;
                            }
                            mAdapter.insertDataList(itemCount, resultList);
                        }else {
                            retryLoadVideo();
                        }
                    }

                    @Override
                    public void onError(int statusCode, String reason) {
                        requestVideoListHttpBrige = null;
                        if (mDestoryed) {
                            return;
                        }
                        // Undoes the increment made when the request started, so the retry asks
                        // for the same page.
                        page--;
                        retryLoadVideo();
                    }

                    @Override
                    public void onComplete() {
                        requestVideoListHttpBrige = null;
                        if (mDestoryed) {
                            return;
                        }
                        // Same step-back and retry as onError.
                        page--;
                        retryLoadVideo();
                    }
                });
    }

    /**
     * Counts the attempt and reissues loadMore while the count is 3 or less: starting from 0,
     * three retries run (counts 1, 2, 3) and the fourth call stops. The count only returns to 0
     * after a non-empty page, so until then any further failure stops at once.
     */
    private void retryLoadVideo() {
        mRetryCount++;
        if (mRetryCount > 3) {
            return;
        }
        loadMore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Besides destroying the tracker, clears the static current tracker and empties and drops
        // the shared listener holder, so the next getInstance builds a fresh one.
        if (mCountDownRewardWindowManager != null) {
            mCountDownRewardWindowManager.destroy(this);
            ReadTracker.current=null;
        }
        VideoPlayListenerHolder.getInstance().listeners.clear();
        VideoPlayListenerHolder.instance=null;
        reportUnImpContents();
    }

    /**
     * Builds one ContentUnImpStat for each fetched item that is neither marked seen
     * (onVideoPlaying sets this) nor an ad, using channel id -1 when there is no channel. The
     * stats are uploaded in one async batch, and the upload is skipped when the list is empty.
     */
    private void reportUnImpContents() {
        if (fetchContents != null && fetchContents.size() > 0) {
            ArrayList<ContentUnImpStat> statList = new ArrayList<>();
            for (ContentBean imp : fetchContents) {
                if (!imp.isImp() && !imp.isAdvert()) {
                    statList.add(
                            new ContentUnImpStat(mChannel == null ? -1 : mChannel.getCid(),
                                    ReportHttpAPI$ReadSource.SHORT_VIDEO_DETAIL, imp));
                }
            }
            if (statList.size() > 0) {
                StatsHelper
                        .asyncUploadStats(statList.toArray(new StatsEvent[statList.size()]));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCountDownRewardWindowManager != null) {
            mCountDownRewardWindowManager.startCountDown();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mCountDownRewardWindowManager != null) {
            mCountDownRewardWindowManager.onPause();
        }
    }

    @Override
    public void onVideoFirstComplete() {
        completed = true;
        ReadTracker.stopCurrent();
    }

    @Override
    public void onVideoComplete() {
        ReadTracker.stopCurrent();
    }

    @Override
    public void onVideoError() {
        ReadTracker.stopCurrent();
    }

    @Override
    public void onVideoPlaying() {
        if (videoViewpager == null || mAdapter == null) {
            return;
        }
        ContentBean content = mAdapter.getItemData(videoViewpager.getCurrentItem());
        if (content == null) {
            return;
        }
        content.setImp(true);
        ReadTracker.start(mChannel, ReportHttpAPI$ReadSource.SHORT_VIDEO_DETAIL, content.getItemType(),
                content.getContentId());
        if (completed) {
            ReadTracker.stopCurrent();
        } else {
            ReadTracker.start(mChannel, ReportHttpAPI$ReadSource.SHORT_VIDEO_DETAIL,
                    content.getItemType(), content.getContentId());
        }
    }

    @Override
    public void onVideoPause() {
        ReadTracker.stopCurrent();
    }

    @Override
    public void onVideoResume() {
        if (videoViewpager == null || mAdapter == null) {
            return;
        }
        ContentBean content = mAdapter.getItemData(videoViewpager.getCurrentItem());
        if (content == null) {
            return;
        }
        ReadTracker.start(mChannel, ReportHttpAPI$ReadSource.SHORT_VIDEO_DETAIL, content.getItemType(),
                content.getContentId());
    }

    @Override
    public void onProgress(long totalMs, long timeMs) {
    }

    @Override
    public void onVideoBufferingPause() {
        ReadTracker.stopCurrent();
    }

    @Override
    public void onVideoBufferingPlaying() {
        if (videoViewpager == null || completed) {
            return;
        }
        ContentBean content = mAdapter.getItemData(videoViewpager.getCurrentItem());
        if (content == null) {
            return;
        }
        ReadTracker.start(mChannel, ReportHttpAPI$ReadSource.SHORT_VIDEO_DETAIL, content.getItemType(),
                content.getContentId());
        if (completed) {
            ReadTracker.stopCurrent();
        }
    }

    private NetworkChangeReceiver networkChangeReceiver;

    @Override
    public void onStart() {
        super.onStart();
        registerReceiver(networkChangeReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    @Override
    public void onStop() {
        super.onStop();
        // The tracker is destroyed on every stop; onResume later calls startCountDown on the same
        // object.
        if (mCountDownRewardWindowManager != null) {
            mCountDownRewardWindowManager.destroy(this);
        }
        unregisterReceiver(networkChangeReceiver);
    }

    /**
     * Fetches one item by contentId behind a loading dialog, and does nothing for id 0 or while a
     * fetch is pending. On success the item becomes mContent, is recorded for the unseen report
     * and fills the pager; the error and completion callbacks only hide the dialog.
     */
    private void requestContentDetail() {
        if (contentId == 0) {
            return;
        }
        if (requestDetailHttpBrige != null) {
            return;
        }
        showLoadDialog("", true);
        requestDetailHttpBrige = ApiService.getArticle(contentId,null,
                new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        ContentBean resultbBean = (ContentBean) result;
                        requestDetailHttpBrige = null;
                        if (mDestoryed) {
                            return;
                        }
                        dismissLoadDialog();
                        mContent = resultbBean;
                        fetchContents.add(mContent);
                        initViewPager();
                        // The pager was laid out empty; setData does not tell it of the page.
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(int statusCode, String reason) {
                        requestDetailHttpBrige = null;
                        if (mDestoryed) {
                            return;
                        }
                        dismissLoadDialog();
                    }

                    @Override
                    public void onComplete() {
                        requestDetailHttpBrige = null;
                        if (mDestoryed) {
                            return;
                        }
                        dismissLoadDialog();
                    }
                });
    }

    /**
     * Shows a toast when the connection changes to type 2, which onCreate's comment calls mobile
     * data. lastNetworkType starts at -1, so the first broadcast always counts as a change, and
     * repeat broadcasts with the same type are ignored.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        public int lastNetworkType = -1;

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                int networkType = NetworkUtils.getNetworkType(context);
                if (lastNetworkType != networkType) {
                    lastNetworkType = networkType;
                    if (networkType == 2) {
                        Toast.makeText(VideoDetailsActivity.this, R.string.short_video_network_wifi_unavailable,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

}
