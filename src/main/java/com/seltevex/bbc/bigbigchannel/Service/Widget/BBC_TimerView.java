/*
 * Shows elapsed time as mm:ss. start stamps the monotonic clock and runs tick, which redraws
 * itself and reposts itself every second until stop removes it.
 */
package com.seltevex.bbc.bigbigchannel.Service.Widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The time a live has run, as minutes and seconds, counted from start() until stop(). */
public class BBC_TimerView extends AppCompatTextView {

    private long startedAt;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Whole seconds since start: 125 s shows "02:05", and 6000 s shows "100:00" because
            // minutes are not capped.
            long seconds = (SystemClock.elapsedRealtime() - startedAt) / 1000;
            setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
            postDelayed(this, 1000);
        }
    };

    public BBC_TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        startedAt = SystemClock.elapsedRealtime();
        // Pending ticks are removed first, so a second start does not leave two loops running.
        removeCallbacks(tick);
        tick.run();
    }

    public void stop() {
        removeCallbacks(tick);
    }
}
