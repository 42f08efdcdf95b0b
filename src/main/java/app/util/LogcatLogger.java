/*
 * Default Logger printer; sends every message to Logcat at debug priority, whichever Logger method
 * produced it.
 */
package app.util;

import android.util.Log;

public class LogcatLogger implements Logger.LogPrinter {
  @Override
  public void print(String tag, String message) {
    Log.d(tag, message);
  }
}
