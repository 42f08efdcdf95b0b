// Stand-in for the Mintegral ad SDK's NativeAdvancedAdListener.
package com.mintegral.msdk.out;

public interface NativeAdvancedAdListener {
    void onLoadFailed(String message);

    void onLoadSuccessed();

    void onLogImpression();

    void onClick();

    void onLeaveApp();

    void showFullScreen();

    void closeFullScreen();

    void onClose();
}
