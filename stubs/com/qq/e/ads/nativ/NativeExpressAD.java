// Stand-in for the GDT (Tencent ads) SDK's NativeExpressAD: no ad network is reached; a load answers the asked number
// of placeholder ads (NativeExpressADView).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.AdStandIn;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {
    private final Context context;
    private final String posId;
    private final NativeExpressADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Here adSize is ignored, unlike in the SDK, which sizes its ads by it.
     */
    public NativeExpressAD(Context context, ADSize adSize, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
        // No video plays in the placeholder.
    }

    public void setVideoPlayPolicy(int policy) {
        // No video plays in the placeholder.
    }

    /**
     * Unlike the SDK, no server is asked: once checkLoad passes, exactly count placeholder views
     * are answered.
     */
    public void loadAD(final int count) {
        AdStandIn.load(handler, posId, error -> listener.onNoAD(error), () -> {
            List<NativeExpressADView> views = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                views.add(new NativeExpressADView(context, posId, listener));
            }
            listener.onADLoaded(views);
        });
    }

    public interface NativeExpressADListener {
        void onNoAD(AdError adError);

        void onADLoaded(List<NativeExpressADView> list);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);
    }
}
