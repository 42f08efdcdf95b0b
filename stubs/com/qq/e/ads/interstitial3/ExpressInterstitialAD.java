// Stand-in for the GDT (Tencent ads) SDK's ExpressInterstitialAD: no ad network is reached; the half-screen ad is a
// dialog with a plain placeholder naming its placement, that the user can tap or close.
package com.qq.e.ads.interstitial3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.AdStandIn;
import com.qq.e.ads.nativ.express2.VideoOption2;

public class ExpressInterstitialAD {
    private final String posId;
    private final ExpressInterstitialAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;
    private Dialog dialog;

    public ExpressInterstitialAD(Context context, String posId, ExpressInterstitialAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption2 option) {
        // No video plays in the placeholder.
    }

    public void loadHalfScreenAD() {
        AdStandIn.load(handler, posId, error -> listener.onError(error), () -> {
            loaded = true;
            listener.onAdLoaded();
            listener.onVideoCached();
        });
    }

    /** Shows the loaded ad; before a load there is nothing to show. */
    public void showHalfScreenAD(Activity activity) {
        if (!loaded || dialog != null) {
            return;
        }
        dialog = AdStandIn.showDialog(activity, posId, () -> listener.onClick(), () -> listener.onClose());
        listener.onShow();
        listener.onExpose();
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
