/*
 * Sends each log call either to android.util.Log or to a second Log class with matching methods,
 * based on OtherUtils.buildAAR(). That check runs again on every call and is never cached. Each
 * method returns the int that the chosen logger returns.
 */
package com.ant.phone.xmedia.log;

import android.util.Log;

import com.ant.phone.xmedia.api.utils.OtherUtils;

public class MLog {
    public static int d(String tag, String message) {
        if (OtherUtils.buildAAR()) {
            return Log.d(tag, message);
        } else {
            return com.alipay.alipaylogger.Log.d(tag, message);
        }
    }
    public static int i(String tag, String message) {
        if (OtherUtils.buildAAR()) {
            return Log.i(tag, message);
        } else {
            return com.alipay.alipaylogger.Log.i(tag, message);
        }
    }
    public static int w(String tag, String message) {
        if (OtherUtils.buildAAR()) {
            return Log.w(tag, message);
        } else {
            return com.alipay.alipaylogger.Log.w(tag, message);
        }
    }
    public static int v(String tag, String message) {
        if (OtherUtils.buildAAR()) {
            return Log.v(tag, message);
        } else {
            return com.alipay.alipaylogger.Log.v(tag, message);
        }
    }
    public static int e(String tag, String message, Throwable e) {
        if (OtherUtils.buildAAR()) {
            // This branch joins the message and e.toString() with no separator, so only the
            // throwable's text is logged, not its stack trace. A null e throws
            // NullPointerException here.
            return Log.e(tag, message+e.toString());
        } else {
            // The other logger receives the throwable as its own argument instead of having it
            // joined to the message.
            return com.alipay.alipaylogger.Log.e(tag, message, e);
        }
    }
    public static int e(String tag, String message) {
        if (OtherUtils.buildAAR()) {
            return Log.e(tag, message);
        } else {
            return com.alipay.alipaylogger.Log.e(tag, message);
        }
    }
}
