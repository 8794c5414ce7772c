/*
 * Counts seconds toward a fixed total using a RewardCountDownTimer, which writes elapsedSeconds
 * and timer back into this object. cancelTimer keeps the count, so a later startTimer resumes from
 * the remaining time instead of restarting.
 */
package com.talriria.app.advert.rewardedvideo;

import android.os.CountDownTimer;

public class RewardTimerController {
    public int elapsedSeconds;
    public int totalSeconds;
    public TimerListener listener;
    public CountDownTimer timer;

    public RewardTimerController(int totalSeconds, TimerListener listener) {
        this.totalSeconds = totalSeconds;
        this.listener = listener;
    }

    public void startTimer() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        // Only the remaining seconds are timed: with totalSeconds 30 and elapsedSeconds 12, the
        // new timer runs 18000 ms in 1000 ms ticks.
        timer = new RewardCountDownTimer(this, (totalSeconds - elapsedSeconds) * 1000, 1000L);
        timer.start();
    }

    /**
     * The timer field and elapsedSeconds are left as they are, so startTimer can resume.
     */
    public void cancelTimer() {
        if (null != timer) {
            timer.cancel();
        }
    }

    public interface TimerListener {
        default void onSecond(int elapsedSeconds) {
        }

        default void onFinish() {
        }
    }
}
