// Stand-in for the Mintegral ad SDK's MTGSplashHandler: no ad network is reached; the splash is a plain placeholder
// naming its unit, shown for 5 seconds with a tick each second, then dismissed (type 2); a tap is a click and its skip
// mark dismisses it at once (type 1).
package com.mintegral.msdk.out;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MTGSplashHandler {
    private final String unitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MTGSplashLoadListener loadListener;
    private MTGSplashShowListener showListener;
    private boolean dismissed;

    public MTGSplashHandler(String placementId, String unitId) {
        this.unitId = unitId;
    }

    public void setLoadTimeOut(long seconds) {
        // Nothing is fetched, so a load cannot time out.
    }

    public void setSplashLoadListener(MTGSplashLoadListener listener) {
        loadListener = listener;
    }

    public void setSplashShowListener(MTGSplashShowListener listener) {
        showListener = listener;
    }

    public void loadAndShow(final ViewGroup container) {
        PlaceholderAds.load(handler, unitId, error -> loadListener.onLoadFailed(error, 1), () -> {
            loadListener.onLoadSuccessed(1);
            FrameLayout splash = new FrameLayout(container.getContext());
            PlaceholderAds.add(splash, unitId, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,
                    () -> showListener.onAdClicked(), "跳过", () -> dismiss(1));
            container.removeAllViews();
            container.addView(splash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            showListener.onShowSuccessed();
            tick(5000);
        });
    }

    private void tick(final long left) {
        if (dismissed) {
            return;
        }
        if (left <= 0) {
            dismiss(2);
            return;
        }
        showListener.onAdTick(left);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick(left - 1000);
            }
        }, 1000);
    }

    private void dismiss(int type) {
        if (!dismissed) {
            dismissed = true;
            handler.removeCallbacksAndMessages(null);
            showListener.onDismiss(type);
        }
    }
}
