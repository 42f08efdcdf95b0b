// Stand-in for the GDT (Tencent ads) SDK's UnifiedBannerView: no ad network is reached; a loaded banner is a plain
// placeholder naming its placement, that the user can tap or close.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.AdStandIn;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        AdStandIn.load(handler, posId, error -> listener.onNoAD(error), () -> {
            removeAllViews();
            AdStandIn.addPlaceholder(this, posId, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, () -> listener.onADClicked(), "×", () -> {
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(UnifiedBannerView.this);
                }
                listener.onADClosed();
            });
            listener.onADReceive();
            listener.onADExposure();
        });
    }

    public void setRefresh(int seconds) {
        // The placeholder is the only banner there is; a refresh would show it again.
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
