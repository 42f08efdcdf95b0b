// Stand-in for the Mintegral ad SDK's MTGBannerView: no ad network is reached; a loaded banner is a plain placeholder
// naming its unit, that the user can tap or (when allowed) close.
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class MTGBannerView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BannerSize size;
    private String unitId;
    private boolean allowShowCloseBtn;
    private BannerAdListener listener;

    public MTGBannerView(Context context) {
        super(context);
    }

    public void init(BannerSize size, String placementId, String unitId) {
        this.size = size;
        this.unitId = unitId;
    }

    public void setAllowShowCloseBtn(boolean allow) {
        allowShowCloseBtn = allow;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void setRefreshTime(int seconds) {
        // The placeholder is the only banner there is; a refresh would show it again.
    }

    public void load() {
        PlaceholderAds.load(handler, unitId, error -> listener.onLoadFailed(error), () -> {
            removeAllViews();
            PlaceholderAds.add(this, unitId, size.getWidth(), size.getHeight(), () -> listener.onClick(), allowShowCloseBtn ? "×" : null, () -> {
                removeAllViews();
                listener.onCloseBanner();
            });
            listener.onLoadSuccessed();
            listener.onLogImpression();
        });
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
        listener = null;
    }
}
