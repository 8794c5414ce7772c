/*
 * A button that counts down the validity of a verification code. start disables it and launches a
 * background thread that posts the remaining milliseconds once per second to a handler, which
 * updates the label in whole seconds. When the posted time reaches zero, the handler re-enables
 * the button and notifies the timeout listener. Detaching from the window halts the thread but
 * keeps it, so reattaching resumes from the remaining time.
 */
package com.talriria.app.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.talriria.app.R;

import java.lang.ref.WeakReference;

public class CountdownButton extends AppCompatButton {

    private OnVerifyCodeTimeoutListener mOnVerifyCodeTimeoutListener;

    public static final long DEFAULT_VALIDATE_CODE_LAST_TIME = 120 * 1000;
    private long mValidateLastTime;

    private CountdownHandler mHandler;
    private CountdownThread mLastTimeThread;

    public interface OnVerifyCodeTimeoutListener {
        void onVerifyCodeTimeout();
    }

    public void setOnVerifyCodeTimeoutListener(OnVerifyCodeTimeoutListener onVerifyCodeTimeoutListener) {
        this.mOnVerifyCodeTimeoutListener = onVerifyCodeTimeoutListener;
    }

    public class CountdownThread extends Thread {
        public boolean stopped = false;
        public long remainingTime;

        public CountdownThread(long millisInFuture) {
            this.remainingTime = millisInFuture;
        }

        /**
         * Replaces the usual interrupt with the stop flag, so a sleeping thread finishes its
         * current second before the loop sees the flag.
         */
        @Override
        public void interrupt() {
            stopped = true;
        }

        @Override
        public void run() {
            // The time is posted before it is reduced, so the count includes zero. For example,
            // 120000 ms gives 121 messages, from 120000 down to 0, after which remainingTime is
            // -1000 and the loop ends.
            while (!stopped && remainingTime >= 0) {
                mHandler.sendMessage(mHandler.obtainMessage(0, remainingTime));
                remainingTime -= 1000;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Holds the button weakly, so queued messages do not keep a discarded button alive. Messages
     * that arrive after the button is collected are ignored.
     */
    public static class CountdownHandler extends Handler {
        public WeakReference<CountdownButton> buttonRef;

        public CountdownHandler(CountdownButton countdownButton) {
            buttonRef = new WeakReference<>(countdownButton);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                long remainingTime = (long) msg.obj;
                CountdownButton btn = buttonRef.get();
                if (btn != null) {
                    if (remainingTime <= 0) {
                        btn.setValidateCodeValid(true);
                        if (btn.mOnVerifyCodeTimeoutListener != null) {
                            btn.mOnVerifyCodeTimeoutListener.onVerifyCodeTimeout();
                        }
                    }
                    // This also runs for zero, so the final message both re-enables the button and
                    // shows the repeat text.
                    btn.setValidateCodeTime(remainingTime);
                }
            }
        }
    }

    public CountdownButton(Context context) {
        super(context);
        init();
    }

    public CountdownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountdownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mValidateLastTime = DEFAULT_VALIDATE_CODE_LAST_TIME;
        // The handler is bound to the looper of the thread that constructs the view, so label
        // updates run on that thread.
        mHandler = new CountdownHandler(this);
    }

    public void setValidateCodeTime(long remainingTime) {
        if (remainingTime <= 0) {
            setText(getResources().getString(R.string.vcode_repeat));
        } else {
            // Integer division truncates, so 120000 ms shows 120.
            long remainingTimeSec = remainingTime / 1000;
            setText(getResources().getString(R.string.vcode_time, remainingTimeSec));
        }
    }

    public void setValidateCodeValid(boolean valid) {
        setEnabled(valid);
    }

    /**
     * set the time for validate code valid
     *
     * @param time time in millisecond
     */
    public void setValidateLastTime(long time) {
        mValidateLastTime = time;
    }

    public void start() {
        if (mLastTimeThread != null) {
            // stop previous thread
            mLastTimeThread.stopped = true;
        }
        // Each start restarts from the full mValidateLastTime, not from whatever the previous
        // thread had left.
        mLastTimeThread = new CountdownThread(mValidateLastTime);
        mLastTimeThread.start();
        setValidateCodeValid(false);
    }

    public void stop() {
        if (mLastTimeThread != null) {
            // Dropping the reference keeps onAttachedToWindow from resuming this countdown. The
            // timeout listener is not called here.
            mLastTimeThread.stopped = true;
            mLastTimeThread = null;
        }
        setValidateCodeValid(true);
        setValidateCodeTime(0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mLastTimeThread != null) {
            mLastTimeThread.stopped = true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a thread halted by detaching, with time left at or above zero, is resumed. The new
        // thread continues from that remaining time instead of restarting.
        if (mLastTimeThread != null && mLastTimeThread.stopped && mLastTimeThread.remainingTime >= 0) {
            mLastTimeThread = new CountdownThread(mLastTimeThread.remainingTime);
            mLastTimeThread.start();
        }
    }

}
