package com.weltalor.jym.util;

import android.os.SystemClock;
import android.view.View;

/**
 * Wraps a click listener and passes a click on only when the previous passed click is at least
 * one second old, so a double tap does not send a request twice.
 */
public class ClickProxy implements View.OnClickListener {

    private static final long MIN_INTERVAL = 1000;

    private final View.OnClickListener origin;
    /**
     * 0 means no click has passed yet. Only passed clicks update this field.
     */
    private long lastClickTime = 0;

    public ClickProxy(View.OnClickListener origin) {
        this.origin = origin;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // elapsedRealtime is unaffected by wall-clock changes. Example: passed at 5000 ms, a click
        // at 5600 is dropped and one at 6000 passes.
        if (lastClickTime == 0 || now - lastClickTime >= MIN_INTERVAL) {
            lastClickTime = now;
            origin.onClick(v);
        }
    }
}
