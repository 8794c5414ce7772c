/*
 * Counts elapsed time toward a fixed total by driving a 20 ms CountDownTimer and reporting
 * progress through two abstract callbacks. The lock field guards the timer and counters that
 * TickTimer also updates.
 */
package uede;

import android.os.CountDownTimer;

public abstract class ElapsedTimer {
    public final Object lock = new Object();//只是为了保存一个锁
    public long durationMillis;// 倒计时总时间
    public long elapsedMillis = 0;// 当前经历的时间
    public CountDownTimer timer;// 内部计时，ElapsedTimer 是对 CountDownTimer 的封装
    public long lastTickMillis;//上一次的 System 时间

    // totalMillis 倒计时总时间
    public ElapsedTimer(long totalMillis) {
        this.durationMillis = totalMillis;
    }

    /**
     * 开始计时，如果已经开始，则失败
     *
     */
    public boolean start3() {
        synchronized (lock) {
            if (timer == null) {
                // Elapsed time carried over from earlier runs shortens the new countdown; for
                // example, a 10000 total with 4000 elapsed starts a 6000 ms timer.
                long totalInFutureTime = durationMillis - elapsedMillis;// 实际要倒计时的时间
                long countDownInterval = 20;
                timer = new TickTimer(this, totalInFutureTime, countDownInterval, totalInFutureTime);
                timer.start();
                return true;
            }
            return false;
        }
    }

    //该方法由 TickTimer.onTick(millisUntilFinished) 中调用
    public abstract void onTick(long duration, long elapsed);



    //计时达到总时间时调用
    public abstract void onFinished();
}
