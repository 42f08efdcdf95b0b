// Stand-in for the Mintegral ad SDK's MTGSplashShowListener.
package com.mintegral.msdk.out;

public interface MTGSplashShowListener {
    void onShowSuccessed();

    void onShowFailed(String message);

    void onAdClicked();

    /** type: 1 skipped, 2 shown to the end. */
    void onDismiss(int type);

    void onAdTick(long millisUntilFinish);
}
