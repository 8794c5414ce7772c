/*
 * A tab fragment that shows a feed of short videos in a ViewPager2, fetching pages of content from
 * the feed API and appending them as the user nears the end. Selecting a page prefetches the video
 * two places ahead and may trigger loadMore. loadMore allows one request at a time through the
 * pending-call field, and an empty or failed result leads to a bounded number of retries. The
 * VideoPlayer.PlayerListener callbacks start or stop ReadTracker timing for the current item, and
 * the completed flag keeps timing off after a first full play. A countdown reward tracker follows
 * the lifecycle, a connectivity receiver is registered between onStart and onStop, and items never
 * marked as impressed are reported in onDestroy.
 */
package com.talriria.app.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.talriria.app.R;
import com.talriria.app.net.ReportHttpAPI$ReadSource;
import com.talriria.app.net.bean.ChannelBean;
import com.talriria.app.net.bean.ContentBean;
import com.talriria.app.net.bean.PullContentWrapper;
import com.talriria.app.statsevent.ContentUnImpStat;
import com.talriria.app.ui.adapter.SmallVideoFragmentPagerAdapter;
import com.talriria.app.ui.details.video.VideoPlayFragment;
import com.talriria.app.ui.details.video.VideoPlayListenerHolder;
import com.talriria.esaylog.StatsEvent;
import com.talriria.esaylog.StatsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.api.ApiService;
import app.callback.ResultCallback;
import app.net.call.MediaDownloader;
import ad.support.NetworkUtils;
import app.ui.common.VideoPlayer;
import app.config.CancelableCall;
import uede.CountDownRewardWindow;
import uede.FloatingWindowHolder;
import uede.ReadTracker;
import uede.CountDownRewardManager;

public class ShortVideoTabFragment extends BaseTabFragment
    implements VideoPlayer.PlayerListener {
  private static final String TAG = "ShortVideoTabFragment";

  private SmallVideoFragmentPagerAdapter mAdapter;
  private ChannelBean mChannel;
  private ViewPager2 videoViewpager;
  private ReadTracker mCountDownRewardWindowManager;
  /**
   * Non-null while a feed request is in flight; loadMore returns early while it is set, so
   * overlapping page changes never send duplicate requests.
   */
  private CancelableCall requestVideoListHttpBrige;
  /**
   * Next feed page to request; it is incremented when a request is sent and decremented again on
   * error or completion, so a retry asks for the same page.
   */
  private int page;
  /**
   * Every playable item fetched so far; reportUnImpContents walks it in onDestroy.
   */
  private List<ContentBean> fetchContents;
  /**
   * Consecutive empty or failed responses; it is reset to 0 once a non-empty page arrives.
   */
  private int mRetryCount = 0;
  private NetworkChangeReceiver
      networkChangeReceiver;  // 广播接收器
  /**
   * Set by onVideoFirstComplete and cleared on each page change; while true, play and buffering
   * callbacks do not keep timing the current item.
   */
  private boolean completed;

  /**
   * Removes in place each item with no video description or an empty URL. The iterator's own
   * remove avoids a ConcurrentModificationException during the loop.
   */
  private void arrangeNewses(List<ContentBean> newses) {
    Iterator<ContentBean> iterator = newses.iterator();
    while (iterator.hasNext()) {
      ContentBean news = iterator.next();
      if (news.getVideoDesc() == null || TextUtils.isEmpty(news.getVideoDesc().getUrl())) {
        iterator.remove();
      }
    }
  }

  private void initViewPager() {
    mAdapter.setData(fetchContents);
    videoViewpager.registerOnPageChangeCallback(
        new ViewPager2.OnPageChangeCallback() {
          @Override
          public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
          }

          @Override
          public void onPageScrolled(
              int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
          }

          @Override
          public void onPageSelected(int position) {
            super.onPageSelected(position);
            completed = false;
            List<ContentBean> items = mAdapter.getData();
            if (items == null) return;
            // Prefetch example: selecting position 3 gives index2 = 5, which is downloaded only if
            // the list has at least 6 items.
            int index2 = position + 2; // 缓存下接下来的第二个视频
            if (index2 < items.size() && index2 > 1) {
              ContentBean next = items.get(index2);
              if (!(next == null
                  || TextUtils.isEmpty(next.getVideoDesc().getUrl()))) {
                MediaDownloader.getInstance()
                    .download(next.getVideoDesc().getUrl(), index2);
              }
            }

            // Loads more when the second-to-last item is selected, e.g. position 8 of 10 items.
            // With fewer than two items it triggers on the last one, so a single-item list at
            // position 0 still fetches more.
            if ((items.size() > 1 && position == items.size() - 2)
                || (items.size() < 2 && position == items.size() - 1)) {
              loadMore();
            }
          }
        });
  }

  private void loadMore() {
    if (requestVideoListHttpBrige != null) return;
    // page++ sends the current page number and then advances it.
    requestVideoListHttpBrige =
        ApiService.getShortVideoFeed(
            false,
            1,
            page++,
            ReportHttpAPI$ReadSource.SHORT_VIDEO_TAB.paramValue,
            null,
            new ResultCallback() {
              @Override
              public void onSuccess(Object data) {
                PullContentWrapper wrapper = (PullContentWrapper) data;
                // The pending call is cleared before any retry, otherwise the guard in loadMore
                // would block the retry request.
                requestVideoListHttpBrige = null;
                if (!mDestoryed) {
                  if (wrapper.getContents() == null
                      || wrapper.getContents().length < 1) {
                    // An empty page counts as a failure and goes through the retry limit.
                    retryLoadVideo();
                  } else {
                    mRetryCount = 0;
                    List<ContentBean> newsList = new ArrayList<>();
                    Collections.addAll(newsList, wrapper.getContents());
                    arrangeNewses(newsList);
                    fetchContents.addAll(newsList);
                    // Insertion index is itemCount - 1, or 1 when the adapter is empty; with 10
                    // items the new batch is passed with position 9.
                    int position =
                        mAdapter.getItemCount() > 0
                            ? mAdapter.getItemCount() - 1
                            : 1;
                    mAdapter.insertDataList(position, newsList);
                  }
                }
              }

              @Override
              public void onError(int statusCode, String message) {
                requestVideoListHttpBrige = null;
                if (!mDestoryed) {
                  // Undoes the page++ from loadMore so the retry asks for the same page again.
                  page--;
                  retryLoadVideo();
                }
              }

              @Override
              public void onComplete() {
                requestVideoListHttpBrige = null;
                // onComplete clears the pending call and retries the same way as onError.
                if (!mDestoryed) {
                  page--;
                  retryLoadVideo();
                }
              }
            });
  }

  /**
   * Builds one ContentUnImpStat for each non-advert item whose imp flag was never set by
   * onVideoPlaying, then uploads them all in a single async batch. Nothing is sent if the list is
   * empty or every item was seen.
   */
  private void reportUnImpContents() {
    if (fetchContents != null && fetchContents.size() > 0) {
      List<StatsEvent> stats = new ArrayList<>();
      for (ContentBean contentBean : fetchContents) {
        if (contentBean.isImp() || contentBean.isAdvert()) {
          continue;
        }

        ContentUnImpStat unImpStat =
            new ContentUnImpStat(
                mChannel.getCid(), ReportHttpAPI$ReadSource.SHORT_VIDEO_TAB, contentBean);
        stats.add(unImpStat);
      }

      if (stats.size() > 0) {
        StatsHelper.asyncUploadStats(stats.toArray(new StatsEvent[stats.size()]));
      }
    }
  }

  /**
   * Counts failures and allows three retries after the first attempt: failures 1 to 3 call
   * loadMore again, and at the fourth the count is 4 and loading stops until a success resets it.
   */
  private void retryLoadVideo() {
    mRetryCount++;
    if (mRetryCount <= 3) {
      loadMore();
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Nullable
  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_short_video_tab, container, false);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Clears the static ReadTracker.current reference and the listener holder singleton so they do
    // not outlive this fragment. The unimpression report runs last, after the holder is reset.
    if (mCountDownRewardWindowManager != null) {
      mCountDownRewardWindowManager.destroy(getActivity());
      ReadTracker.current = null;
    }
    VideoPlayListenerHolder.getInstance().listeners.clear();
    VideoPlayListenerHolder.instance = null;
    reportUnImpContents();
  }

  @Override
  public void onPause() {
    super.onPause();
    if (mCountDownRewardWindowManager != null) {
      mCountDownRewardWindowManager.onPause();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Restarts the reward countdown that onPause paused.
    if (mCountDownRewardWindowManager != null) {
      mCountDownRewardWindowManager.startCountDown();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    if (getContext() != null) {
      // On API 33 and above the receiver is registered with RECEIVER_NOT_EXPORTED, a flag
      // available only from that level; older versions use the two-argument overload. The receiver
      // object is created in onViewCreated, which runs before onStart.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getContext()
            .registerReceiver(
                networkChangeReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION),
                Context.RECEIVER_NOT_EXPORTED);
      } else {
        getContext()
            .registerReceiver(
                networkChangeReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
      }
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    if (mCountDownRewardWindowManager != null) {
      mCountDownRewardWindowManager.destroy(getActivity());
    }
    if (getContext() != null) {
      // Pairs with the registration in onStart so the receiver is not left registered while the
      // fragment is stopped.
      getContext().unregisterReceiver(networkChangeReceiver);
    }
  }

  @Override
  public void onUserVisible(boolean visible) {
    super.onUserVisible(visible);
    // Visibility is forwarded to the page fragment at the current position; the method returns
    // early if that fragment is missing or already destroyed.
    VideoPlayFragment currentFragment =
        mAdapter.getFragment(videoViewpager.getCurrentItem());
    if (currentFragment == null || currentFragment.mDestoryed) {
      return;
    }

    currentFragment.onUserVisible(visible);
    if(visible){
      if (getContext() != null) {
        // Network type 0 shows the no-network tip and type 2 shows the slow-network tip; other
        // types show nothing.
        if(NetworkUtils.getNetworkType(getContext()) == 0){
          Toast.makeText(getContext(), R.string.network_no_tip, Toast.LENGTH_SHORT).show();
        }else if(NetworkUtils.getNetworkType(getContext()) == 2){
          Toast.makeText(getContext(), R.string.network_slow_tip, Toast.LENGTH_SHORT).show();
        }
      }

      ContentBean curPlayContentBean = mAdapter.getItemData(videoViewpager.getCurrentItem());
      if(curPlayContentBean != null){
        boolean isCountDown =
                ReadTracker.tryStart(
                        mChannel,
                        ReportHttpAPI$ReadSource.SHORT_VIDEO_TAB,
                        curPlayContentBean.getItemType(),
                        curPlayContentBean.getContentId());
        // If tryStart returns false, the countdown is restarted and tryStart is called once more
        // for the same item.
        if(!isCountDown) {
          if(mCountDownRewardWindowManager != null) mCountDownRewardWindowManager.startCountDown();
          ReadTracker.tryStart(
                  mChannel,
                  ReportHttpAPI$ReadSource.SHORT_VIDEO_TAB,
                  curPlayContentBean.getItemType(),
                  curPlayContentBean.getContentId());
        }
      }
    }else{
      // 隐藏当前的倒计时奖励窗口
      CountDownRewardWindow currentWindow = ReadTracker.current;
      // When the tab is hidden, the current countdown window is detached from its manager's
      // listeners and stopped, and its floating window is dismissed. Its views are set to null so
      // a later show builds them fresh.
      if (currentWindow != null) {
        CountDownRewardManager.getInstance(currentWindow.shortVideo).listeners.remove(currentWindow);
        currentWindow.running = false;
        FloatingWindowHolder windowHolder = currentWindow.floatWindow;
        if (windowHolder != null) {
          windowHolder.dismiss();
          currentWindow.floatWindow = null;
        }
        currentWindow.progressView = null;
      }
    }
  }

  @Override
  public void onViewCreated(
      @NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The channel, list and adapter are created before initViewPager and loadMore, which both read
    // them.
    mChannel = new ChannelBean(0, "video tab");
    fetchContents = new ArrayList<>();
    videoViewpager = view.findViewById(R.id.video_viewpager);
    mAdapter =
        new SmallVideoFragmentPagerAdapter(
            this, mChannel, this, ReportHttpAPI$ReadSource.SHORT_VIDEO_TAB, false);
    videoViewpager.setAdapter(mAdapter);
    videoViewpager.setCurrentItem(0);
    // Keeps one page on each side of the current one alive off-screen.
    videoViewpager.setOffscreenPageLimit(1);

    initViewPager();
    loadMore();

    // Created only once, so a recreated view reuses the existing tracker.
    if (mCountDownRewardWindowManager == null) {
      mCountDownRewardWindowManager =
          new ReadTracker(
              getActivity(),
              mChannel,
              ReportHttpAPI$ReadSource.SHORT_VIDEO_TAB,
              null,
              0L);
    }

    // Created here, before onStart registers it.
    networkChangeReceiver =
        new NetworkChangeReceiver(); // 初始化广播接收器
  }

  @Override
  public void setSelected(boolean isSelected) {
    super.setSelected(isSelected);
    if (isAdded()) {}
  }

  @Override
  public int getTabButtonBlackOffDefaultSrc() {
    return R.mipmap.btn_shortvideo_off_black;
  }

  @Override
  public int getTabButtonOffDefaultSrc() {
    return R.mipmap.btn_shortvideo_off;
  }

  @Override
  public int getTabButtonOnDefaultSrc() {
    return R.mipmap.btn_shortvideo_on;
  }

  /**
   * Marks the current item as impressed so reportUnImpContents skips it. If the video has already
   * completed once, the timing just started is stopped at once, so replays are not counted.
   */
  @Override
  public void onVideoPlaying() {
    if (videoViewpager == null || mAdapter == null) return;
    ContentBean contentItem = mAdapter.getItemData(videoViewpager.getCurrentItem());
    if(contentItem == null) return;

    contentItem.setImp(true);
    ReadTracker.start(
        mChannel,
        ReportHttpAPI$ReadSource.SHORT_VIDEO_TAB,
        contentItem.getItemType(),
        contentItem.getContentId());

    if (completed) {
      ReadTracker.stopCurrent();
    } else {
      ReadTracker.start(
          mChannel,
          ReportHttpAPI$ReadSource.SHORT_VIDEO_TAB,
          contentItem.getItemType(),
          contentItem.getContentId());
    }
  }

  @Override
  public void onProgress(long total, long current) {}

  @Override
  public void onVideoComplete() {
    // Complete, error, pause and buffering-pause all end timing for the current item.
    ReadTracker.stopCurrent();
  }

  @Override
  public void onVideoError() {
    ReadTracker.stopCurrent();
  }

  @Override
  public void onVideoPause() {
    ReadTracker.stopCurrent();
  }

  @Override
  public void onVideoResume() {
    // Resumes timing for the item at the current page; it returns early if the view, adapter or
    // item data is missing.
    if (videoViewpager == null || mAdapter == null) return;
    ContentBean contentItem = mAdapter.getItemData(videoViewpager.getCurrentItem());
    if(contentItem == null) return;
    ReadTracker.start(mChannel,
            ReportHttpAPI$ReadSource.SHORT_VIDEO_TAB,
            contentItem.getItemType(),
            contentItem.getContentId());
  }

  @Override
  public void onVideoFirstComplete() {
    // Timing stays off for this item until the page changes and onPageSelected clears the flag.
    completed = true;
    ReadTracker.stopCurrent();
  }

  @Override
  public void onVideoBufferingPause() {
    ReadTracker.stopCurrent();
  }

  @Override
  public void onVideoBufferingPlaying() {
    if (videoViewpager == null) return;
    // After buffering, timing resumes only if the current video has not yet completed once.
    if (!completed) {
      ContentBean contentItem = mAdapter.getItemData(videoViewpager.getCurrentItem());
      if(contentItem == null) return;
      ReadTracker.start(mChannel,
              ReportHttpAPI$ReadSource.SHORT_VIDEO_TAB,
              contentItem.getItemType(),
              contentItem.getContentId());

      if (completed) {
        ReadTracker.stopCurrent();
      }
    }
  }

  // 自定义广播接收器，用于监听网络变化
  public class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * Starts at -1 so the first broadcast always counts as a change.
     */
    public int lastNetworkType = -1; // 初始值，尚未获取网络状态

    /**
     * Shows the slow-network tip only when the network type changes to 2 and the tab is visible to
     * the user; repeated broadcasts with the same type are ignored.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
      if (ConnectivityManager.CONNECTIVITY_ACTION.equals(
          intent.getAction())) {
        // 获取当前网络状态
        int currentNetworkType = NetworkUtils.getNetworkType(context);

        // 如果网络类型没有变化，则不显示提示
        if (lastNetworkType != currentNetworkType) {
          lastNetworkType = currentNetworkType; // 更新网络状态

          if (currentNetworkType
              == 2) {
            if(isVisibleToUser) Toast.makeText(getContext(), R.string.network_slow_tip,
                Toast.LENGTH_SHORT).show();
          }
        }
      }
    }
  }
}
