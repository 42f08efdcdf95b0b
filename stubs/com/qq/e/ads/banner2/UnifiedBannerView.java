// Stand-in for the GDT (Tencent ads) SDK's UnifiedBannerView: no ad network is reached; a loaded banner is a plain
// placeholder naming its placement, that the user can tap or close.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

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
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdError error = GDTADManager.getInstance().checkLoad(posId);
                if (error != null) {
                    listener.onNoAD(error);
                    return;
                }
                removeAllViews();
                TextView content = new TextView(getContext());
                content.setText(posId);
                content.setGravity(Gravity.CENTER);
                content.setBackgroundColor(Color.LTGRAY);
                content.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClicked();
                    }
                });
                addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                TextView close = new TextView(getContext());
                close.setText("×");
                close.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getParent() instanceof ViewGroup) {
                            ((ViewGroup) getParent()).removeView(UnifiedBannerView.this);
                        }
                        listener.onADClosed();
                    }
                });
                addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
                listener.onADReceive();
                listener.onADExposure();
            }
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
