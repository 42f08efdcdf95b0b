/*
 * Finds the name of the current process and uses it to tell whether this is the app's main
 * process. getProcessName caches the first name it finds in a static field. It asks
 * ActivityManager for the entry matching this pid and falls back to reading /proc/<pid>/cmdline.
 * isMainProcess then compares that name with the package name.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * helpers for the name of the current process
 */
public class ProcessUtil {
  
  /**
   * whether current is the main process
   */
  public static boolean isMainProcess(Context context) {
    String processName = getProcessName(context);
    // A colon marks a separately named process such as pkg:push, which returns false before the
    // package-name comparison. A null name also returns false.
    if (processName != null && processName.contains(":")) {
      return false;
    } else if (processName != null && processName.equals(context.getPackageName())) {
      return true;
    }
    return false;
  }
  
  /**
   * get Process name of currently
   */
  public static String getProcessName(Context context) {
    // Cached after the first success; a null or empty result is looked up again on every call.
    if (!TextUtils.isEmpty(processName)) {
      return processName;
    }
    //get processName from context
    try {
      int pid = android.os.Process.myPid();
      ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context
          .ACTIVITY_SERVICE);
      // getRunningAppProcesses may return null. The resulting exception is caught below and the
      // /proc fallback runs.
      for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
          .getRunningAppProcesses()) {
        if (appProcess.pid == pid) {
          processName = appProcess.processName;
          return processName;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // get processName from /proc/<pid>/cmdline
    processName = readProcessNameFromProc();
    return processName;
  }
  
  public static String readProcessNameFromProc() {
    // read processName from /proc/<pid>/cmdline
    BufferedReader mBufferedReader = null;
    int pid = 0;
    try {
      pid = android.os.Process.myPid();
      // cmdline holds the process name, then NUL-separated arguments. ISO-8859-1 maps each byte to
      // one char, and the loop stops at the first NUL (read gives 0) or at end of file (-1).
      mBufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" +
          pid + "/cmdline"), "iso-8859-1"));
      int c;
      StringBuilder processName = new StringBuilder();
      while ((c = mBufferedReader.read()) > 0) {
        processName.append((char) c);
      }
      return processName.toString();
    } catch (Throwable e) {
    } finally {
      // The reader is closed on every path, and a failure while closing is ignored.
      try {
        if (mBufferedReader != null) {
          mBufferedReader.close();
        }
      } catch (Exception e) {
      }
    }
    // Reached only when opening or reading threw; the error is discarded.
    return null;
  }
  
  /**
   * Process-wide cache filled by getProcessName.
   */
  public static String processName;
}
