// Stand-in for the GDT (Tencent ads) SDK's NativeExpressAD2: no ad network is reached; a load answers the asked number
// of ads that render as a plain placeholder naming their placement, of the asked width, that the user can tap or close.
package com.qq.e.ads.nativ.express2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.AdStandIn;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD2 {
    private final Context context;
    private final String posId;
    private final AdLoadListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int widthDp;
    private int heightDp;

    public NativeExpressAD2(Context context, String posId, AdLoadListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    /** In dp; 0 for the height lets the ad take its own. */
    public void setAdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public void loadAd(final int count) {
        // Unlike the SDK, no server is asked: a passed checkLoad answers count ads.
        AdStandIn.load(handler, posId, error -> listener.onNoAD(error), () -> {
            List<NativeExpressADData2> list = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                list.add(new AdData());
            }
            listener.onLoadSuccess(list);
        });
    }

    public interface AdLoadListener {
        void onLoadSuccess(List<NativeExpressADData2> list);

        void onNoAD(AdError adError);
    }

    private class AdData implements NativeExpressADData2 {
        private final FrameLayout adView = new FrameLayout(context);
        private AdEventListener eventListener;

        @Override
        public void setAdEventListener(AdEventListener listener) {
            eventListener = listener;
        }

        @Override
        public void render() {
            adView.removeAllViews();
            float density = context.getResources().getDisplayMetrics().density;
            AdStandIn.addPlaceholder(adView, posId, widthDp > 0 ? (int) (widthDp * density) : FrameLayout.LayoutParams.MATCH_PARENT,
                    heightDp > 0 ? (int) (heightDp * density) : FrameLayout.LayoutParams.WRAP_CONTENT,
                    () -> eventListener.onClick(), "×", () -> eventListener.onAdClosed());
            // Render success and exposure are both posted right after render, even if the view is
            // never shown. The SDK reports exposure only once the ad is on screen.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    eventListener.onRenderSuccess();
                    eventListener.onExposed();
                }
            });
        }

        @Override
        public View getAdView() {
            return adView;
        }

        @Override
        public void destroy() {
            adView.removeAllViews();
        }
    }
}
