/*
 * CountDownTimer that, under the owner's lock, adds the time passed since its previous tick to the
 * owner's elapsed total. Once that total reaches the owner's duration, it ends the run by calling
 * onFinished and clearing the timer and the tick stamp.
 */
package uede;

import android.os.CountDownTimer;

/*
 * 一个拥有进度计算的 CountDownTimer
 */
public class TickTimer extends CountDownTimer {
    public final ElapsedTimer owner;
    public final long totalMillis;

    public TickTimer(ElapsedTimer owner, long millisInFuture, long countDownInterval, long totalMillis) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
        this.totalMillis = totalMillis;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        synchronized (owner.lock) {
            // A stamp of zero or less means there was no earlier tick in this run, so elapsed is
            // taken from the countdown instead: a totalMillis of 6000 with 5980 remaining adds 20.
            final boolean paused = owner.lastTickMillis <= 0;
            long elapsed;
            if (!paused) {
                //已有上一次 tick 的时间
                elapsed = System.currentTimeMillis() - owner.lastTickMillis;
                owner.elapsedMillis += elapsed;
            } else {
                //还没有上一次 tick，取倒计时已走过的时间
                elapsed = totalMillis - millisUntilFinished;
                owner.elapsedMillis += elapsed;
            }
            owner.lastTickMillis = System.currentTimeMillis();

            //每次tick检查一次 是否已完成 ，如果完成 调用 onFinished()。
            if (owner.elapsedMillis >= owner.durationMillis) {
                owner.onFinished();
                if (owner.timer != null) {
                    owner.timer.cancel();
                }
                // Clearing the timer lets start3 create a new one, and zeroing the stamp makes the
                // next run measure its first tick from the countdown.
                owner.timer = null;
                owner.lastTickMillis = 0;
            } else {
                //没有完成 调用 onTick()。
                owner.onTick(owner.durationMillis, owner.elapsedMillis);
            }
        }
    }


    //调用 ElapsedTimer#start3() 后，倒计时到达 totalInFutureTime 后执行
    @Override
    public void onFinish() {
        synchronized (owner.lock) {
            owner.onFinished();
            owner.timer = null;
            owner.lastTickMillis = 0;
        }
    }
}
