// Stand-in for the GDT (Tencent ads) SDK's SplashAD: no ad network is reached; the splash is a plain placeholder naming
// its placement, shown for 5 seconds with a tick each second, then dismissed; a tap is a click, and the skip view (the
// caller's, or the placeholder's own) dismisses it at once.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.AdStandIn;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

public class SplashAD {
    private static final long SHOW_MILLIS = 5000;

    private final Activity activity;
    private final View skipView;
    private final String posId;
    private final SplashADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean dismissed;

    public SplashAD(Activity activity, View skipView, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.skipView = skipView;
        this.posId = posId;
        this.listener = listener;
    }

    public SplashAD(Activity activity, String posId, SplashADListener listener) {
        this(activity, null, posId, listener, 0);
    }

    /** With no content to fetch there is nothing to keep for later; only the placement is checked. */
    public void preLoad() {
        AdError error = GDTADManager.getInstance().checkLoad(posId);
        if (error != null && listener != null) {
            listener.onNoAD(error);
        }
    }

    public void fetchAndShowIn(final ViewGroup container) {
        AdStandIn.load(handler, posId, error -> listener.onNoAD(error), () -> {
            listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000);
            FrameLayout splash = new FrameLayout(activity);
            // The placeholder's own skip mark, when the caller gives no skip view.
            AdStandIn.addPlaceholder(splash, posId, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,
                    () -> listener.onADClicked(), skipView == null ? "跳过" : null, () -> dismiss());
            if (skipView != null) {
                skipView.setOnClickListener(v -> dismiss());
            }
            container.removeAllViews();
            container.addView(splash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onADPresent();
            listener.onADExposure();
            tick(SHOW_MILLIS);
        });
    }

    private void tick(final long left) {
        if (dismissed) {
            return;
        }
        if (left <= 0) {
            dismiss();
            return;
        }
        listener.onADTick(left);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick(left - 1000);
            }
        }, 1000);
    }

    private void dismiss() {
        if (!dismissed) {
            dismissed = true;
            handler.removeCallbacksAndMessages(null);
            listener.onADDismissed();
        }
    }
}
