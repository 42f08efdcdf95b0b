/*
 * Presents a loaded Mintegral native ad as an AdSdk.NativeExpressAd, taking its id and its view
 * from the listener that created it.
 */
package ads.gdt;

import android.view.View;
import android.view.ViewGroup;

import com.mob.adsdk.AdSdk;

public class MintegralNativeAd implements AdSdk.NativeExpressAd {

    public final MintegralNativeListener listener;

    public MintegralNativeAd(MintegralNativeListener listener) {
        this.listener = listener;
    }

    @Override
    public void destroy() {
        listener.nativeHandler.release();
    }

    @Override
    public String getId() {
        return listener.unitId;
    }

    @Override
    public void render(ViewGroup container) {
        View view = listener.nativeHandler.getAdViewGroup();
        // An Android view can have only one parent, so it is detached from any earlier container
        // before this one is emptied and receives it.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.removeAllViews();
        container.addView(view);
    }

}
