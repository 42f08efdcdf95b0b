package ads.gdt;

import android.view.View;
import android.view.ViewGroup;

import com.mob.adsdk.AdSdk;

public class MintegralNativeAd implements AdSdk.NativeExpressAd {

    public final MintegralNativeListener outer;

    public MintegralNativeAd(MintegralNativeListener listener) {
        outer = listener;
    }

    @Override
    public void destroy() {
        outer.nativeHandler.release();
    }

    @Override
    public String getId() {
        return outer.unitId;
    }

    @Override
    public void render(ViewGroup container) {
        View view = outer.nativeHandler.getAdViewGroup();
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.removeAllViews();
        container.addView(view);
    }

}
