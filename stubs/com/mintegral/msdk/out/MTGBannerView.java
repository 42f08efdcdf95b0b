// Stand-in for the Mintegral ad SDK's MTGBannerView: no ad network is reached; a loaded banner is a plain placeholder
// naming its unit, that the user can tap or (when allowed) close.
package com.mintegral.msdk.out;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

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
        handler.post(new Runnable() {
            @Override
            public void run() {
                String error = MIntegralSDKFactory.getMIntegralSDK().checkLoad(unitId);
                if (error != null) {
                    listener.onLoadFailed(error);
                    return;
                }
                removeAllViews();
                TextView content = new TextView(getContext());
                content.setText(unitId);
                content.setGravity(Gravity.CENTER);
                content.setBackgroundColor(Color.LTGRAY);
                content.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick();
                    }
                });
                addView(content, new LayoutParams(size.getWidth(), size.getHeight()));
                if (allowShowCloseBtn) {
                    TextView close = new TextView(getContext());
                    close.setText("×");
                    close.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removeAllViews();
                            listener.onCloseBanner();
                        }
                    });
                    addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
                }
                listener.onLoadSuccessed();
                listener.onLogImpression();
            }
        });
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
        listener = null;
    }
}
