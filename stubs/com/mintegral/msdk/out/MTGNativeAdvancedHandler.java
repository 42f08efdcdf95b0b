// Stand-in for the Mintegral ad SDK's MTGNativeAdvancedHandler: no ad network is reached; the loaded ad is a plain
// placeholder of the set size naming its unit, that logs an impression when attached to a window, and that the user
// can tap or (with the close button on) close.
package com.mintegral.msdk.out;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MTGNativeAdvancedHandler {
    private final Activity activity;
    private final String unitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int width;
    private int height;
    private MTGMultiStateEnum closeButtonState = MTGMultiStateEnum.negative;
    private NativeAdvancedAdListener listener;
    private FrameLayout adView;

    public MTGNativeAdvancedHandler(Activity activity, String placementId, String unitId) {
        this.activity = activity;
        this.unitId = unitId;
    }

    /** In pixels. */
    public void setNativeViewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setCloseButtonState(MTGMultiStateEnum state) {
        closeButtonState = state;
    }

    /** 1 muted, 2 with sound. */
    public void setPlayMuteState(int state) {
        // No video plays in the placeholder.
    }

    public void setAdListener(NativeAdvancedAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        PlaceholderAds.load(handler, unitId, error -> listener.onLoadFailed(error), () -> {
            adView = new FrameLayout(activity);
            PlaceholderAds.add(adView, unitId, width, height, () -> listener.onClick(), closeButtonState == MTGMultiStateEnum.positive ? "×" : null, () -> {
                if (adView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                listener.onClose();
            });
            adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (listener != null) {
                        listener.onLogImpression();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            listener.onLoadSuccessed();
        });
    }

    /** The loaded ad's view, null before a load. */
    public ViewGroup getAdViewGroup() {
        return adView;
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        listener = null;
    }
}
