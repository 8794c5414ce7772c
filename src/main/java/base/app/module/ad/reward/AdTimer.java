/*
 * Runs an Android CountDownTimer that ticks once a second and reports each elapsed second and the
 * end to a TimerListener.
 */
package base.app.module.ad.reward;

import android.os.CountDownTimer;

/**
 * Counts the seconds of a rewarded video. cancel keeps the elapsed count, so a later start goes
 * on from where the count stopped.
 */
public class AdTimer {
    public int elapsedSeconds;
    public int totalSeconds;
    public TimerListener listener;
    public CountDownTimer timer;

    public AdTimer(int totalSeconds, TimerListener listener) {
        this.totalSeconds = totalSeconds;
        this.listener = listener;
    }

    public void start() {
        // A running timer is cancelled first, so a second start does not leave two timers
        // counting.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Only the remaining seconds are scheduled: with total 30 and elapsed 12, the timer runs
        // 18000 ms.
        timer = new CountDownTimer((totalSeconds - elapsedSeconds) * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                elapsedSeconds++;
                if (listener != null) {
                    listener.onSecond(elapsedSeconds);
                }
            }

            @Override
            public void onFinish() {
                // Set to the total on finish, since the counted ticks may fall short of the total
                // before onFinish is called.
                elapsedSeconds = totalSeconds;
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
        timer.start();
    }

    public void cancel() {
        if (timer != null) {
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
