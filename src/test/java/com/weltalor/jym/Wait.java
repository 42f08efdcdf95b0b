package com.weltalor.jym;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Runs the main looper until a condition holds: answers from the shop server stand-in arrive on other threads. */
public final class Wait {

    private Wait() {
    }

    public static void until(BooleanSupplier condition) {
        // The limit is 15 s of wall time, because replies arrive on real threads that looper time
        // alone never advances.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Posted callbacks run before each check, so a condition that already holds returns
            // without any sleep.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
