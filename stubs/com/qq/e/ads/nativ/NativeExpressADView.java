// Stand-in for the GDT (Tencent ads) SDK's NativeExpressADView: one native express ad, rendered as a plain placeholder
// naming its placement, that the user can tap or close.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.ads.AdStandIn;

public class NativeExpressADView extends FrameLayout {
    private final String posId;
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, String posId, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.posId = posId;
        this.listener = listener;
    }

    public void render() {
        removeAllViews();
        AdStandIn.addPlaceholder(this, posId, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                () -> listener.onADClicked(this), "×", () -> listener.onADClosed(this));
        listener.onRenderSuccess(this);
        listener.onADExposure(this);
    }

    public void destroy() {
        removeAllViews();
    }
}
