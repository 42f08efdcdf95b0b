package com.weltalor.jym.interfaces;

/**
 * Result of an app request after OnHttpResponseListenerImpl has taken the response apart:
 * resultCode and resultMessage are the response's code and message, resultData is its "data"
 * value (or the whole body when it has none).
 */
public interface OnHttpResponseListener {

    /**
     * requestCode lets one listener tell its requests apart.
     */
    void onHttpSuccess(int requestCode, int resultCode, String resultMessage, String resultData);

    void onHttpError(int requestCode, Exception e);
}
