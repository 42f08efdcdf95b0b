/*
 * Logs one message at each MLog level plus an error with a throwable. It then reads them back from
 * Robolectric's ShadowLog to check each priority and text in call order.
 */
package com.ant.phone.xmedia.log;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MLogTest {

    @Test
    public void eachLevelLogsAtItsPriority() {
        String tag = "MLogTest";
        MLog.v(tag, "v");
        MLog.d(tag, "d");
        MLog.i(tag, "i");
        MLog.w(tag, "w");
        MLog.e(tag, "e");
        MLog.e(tag, "failed: ", new IllegalStateException("boom"));

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        int[] types = {Log.VERBOSE, Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR, Log.ERROR};
        // The throwable is expected inside the same entry's message, its toString appended to the
        // given text.
        String[] messages = {"v", "d", "i", "w", "e", "failed: java.lang.IllegalStateException: boom"};
        assertEquals(types.length, logs.size());
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], logs.get(i).type);
            assertEquals(messages[i], logs.get(i).msg);
        }
    }
}
