/*
 * A small vertical view that shows a counter of whole seconds above a fixed skip label. start2
 * runs a CountDownTimer, and each tick rounds the remaining time up to whole seconds and displays
 * it. When the timer ends, the optional listener is told.
 */
package com.talriria.app.ui.launcher;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talriria.app.R;

public class CountDownView extends LinearLayout {
    public static final int DEFAULT_REMAIN = 0;
    public TextView numberView;
    public TextView labelView;
    public CountDownTimer timer;
    /**
     * The last whole-second value computed by onTick. It stays 0 until the first tick arrives.
     */
    public int remain;
    public CountDownListener listener;

    public interface CountDownListener {
        default void onFinish() {}
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        numberView = new TextView(getContext());
        numberView.setTextSize(13);
        numberView.setTextColor(Color.WHITE);
        numberView.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(numberView);

        labelView = new TextView(getContext());
        labelView.setTextSize(9);
        labelView.setTextColor(Color.WHITE);
        labelView.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(labelView);

        labelView.setText(R.string.label_skip);
    }

    public int getRemain() {
        return remain;
    }

    public void setCountDownTimerListener(CountDownListener listener) {
        this.listener = listener;
    }

    public void start2(int seconds) {
        // Shows the full count right away, before the first tick fires.
        numberView.setText(String.valueOf(seconds));
        // Ticks every 50 ms so the shown second changes soon after each boundary. For example, 5
        // seconds runs for 5000 ms.
        timer = new CountDownTimer(seconds * 1000, 50) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Rounding up keeps the starting number on screen for its whole second: 4300 ms
                // left shows 5, and 1 ms left shows 1. At exactly 0 the label keeps its last
                // number.
                remain = (int) Math.ceil(millisUntilFinished / 1000f);
                if (remain > 0) {
                    numberView.setText(String.valueOf(remain));
                }
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onFinish();
                }
            }

        }.start();
    }

}
