// Stand-in for the Alipay client's host logger (com.alipay.alipaylogger.Log): writes to android.util.Log.
package com.alipay.alipaylogger;

public class Log {

    public static int v(String tag, String message) {
        return android.util.Log.v(tag, message);
    }

    public static int d(String tag, String message) {
        return android.util.Log.d(tag, message);
    }

    public static int i(String tag, String message) {
        return android.util.Log.i(tag, message);
    }

    public static int w(String tag, String message) {
        return android.util.Log.w(tag, message);
    }

    public static int e(String tag, String message) {
        return android.util.Log.e(tag, message);
    }

    public static int e(String tag, String message, Throwable e) {
        return android.util.Log.e(tag, message, e);
    }
}
