/*
 * Keeps the most recently started tracker in a static field so static calls can reach it.
 * startCountDown publishes the instance, and start, tryStart and stopCurrent then act on it. Both
 * start paths do nothing for sources that isRewardSource rejects, and neither creates a tracker
 * when none is current.
 */
package uede;

import android.app.Activity;

import com.talriria.app.net.ReportHttpAPI$ReadSource;
import com.talriria.app.net.bean.ChannelBean;
import com.talriria.app.net.bean.ContentBean;

public class ReadTracker extends CountDownRewardWindow {
    public static ReadTracker current;
    public boolean restarted;

  
    /**
     * Does nothing until some tracker has started counting down.
     */
    public static void stopCurrent() {
        if (current != null) {
            current.onPause();
        }
    }

    public static void start(ChannelBean channelBean, ReportHttpAPI$ReadSource readSource, ContentBean.ItemType itemType, long startTime) {
        if (!CountDownRewardWindow.isRewardSource(readSource)) {
            return;
        }
        if (current != null) {
            current.restart(channelBean, readSource, itemType, startTime);
            current.restarted = true;
            // The manager's timer is resumed only when the current tracker has a float window.
            if (current.floatWindow != null)
                CountDownRewardManager.getInstance(current.shortVideo).resumeTimer();
        }
    }

    /**
     * Unlike start, this reports whether a current tracker was restarted, and it leaves the
     * restarted flag and the timer alone.
     */
    public static boolean tryStart(ChannelBean channelBean, ReportHttpAPI$ReadSource readSource, ContentBean.ItemType itemType, long startTime) {
        if (!isRewardSource(readSource)) {
            return false;
        }
        if (current != null) {
            current.restart(channelBean, readSource, itemType, startTime);
            return true;
        }
        return false;
    }

    public ReadTracker(Activity activity, ChannelBean channelBean, ReportHttpAPI$ReadSource readSource, ContentBean.ItemType itemType, long startTime) {
        super(activity, channelBean, readSource, null, startTime, true);
    }

    @Override
    public void startCountDown() {
        super.startCountDown();
        current = this;
    }
}
