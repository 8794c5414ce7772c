/*
 * A CountDownTimer that drives a RewardTimerController. Each tick adds one to the owner's
 * elapsedSeconds, capped at totalSeconds, and reports the count. On finish it clears the owner's
 * timer reference before notifying the listener.
 */
package com.talriria.app.advert.rewardedvideo;

import android.os.CountDownTimer;

public class RewardCountDownTimer extends CountDownTimer {
    public final RewardTimerController owner;

    public RewardCountDownTimer(RewardTimerController owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The cap keeps elapsedSeconds from passing totalSeconds even if more ticks arrive than
        // whole seconds remain.
        if (owner.elapsedSeconds < owner.totalSeconds) {
            owner.elapsedSeconds++;
        }
        if (null != owner.listener) {
            owner.listener.onSecond(owner.elapsedSeconds);
        }
    }

    @Override
    public void onFinish() {
        owner.timer = null;
        if (null != owner.listener) {
            owner.listener.onFinish();
        }
    }
}
