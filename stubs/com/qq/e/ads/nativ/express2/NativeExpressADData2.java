// Stand-in for the GDT (Tencent ads) SDK's NativeExpressADData2: one native express ad (version 2).
package com.qq.e.ads.nativ.express2;

import android.view.View;

public interface NativeExpressADData2 {
    void setAdEventListener(AdEventListener listener);

    void render();

    View getAdView();

    void destroy();
}
