// Stand-in for the GDT (Tencent ads) SDK's UnifiedInterstitialAD: no ad network is reached; the shown ad is a dialog
// with a plain placeholder naming its placement, that the user can tap or close.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.AdStandIn;
import com.qq.e.ads.cfg.VideoOption;

public class UnifiedInterstitialAD {
    private final Activity activity;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;
    private Dialog dialog;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
        // No video plays in the placeholder.
    }

    public void setVideoPlayPolicy(int policy) {
        // No video plays in the placeholder.
    }

    public void loadAD() {
        AdStandIn.load(handler, posId, error -> listener.onNoAD(error), () -> {
            loaded = true;
            listener.onADReceive();
            listener.onVideoCached();
        });
    }

    /** Shows the loaded ad; before a load there is nothing to show. */
    public void show() {
        if (!loaded || dialog != null) {
            return;
        }
        dialog = AdStandIn.showDialog(activity, posId, () -> listener.onADClicked(), () -> listener.onADClosed());
        listener.onADOpened();
        listener.onADExposure();
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
