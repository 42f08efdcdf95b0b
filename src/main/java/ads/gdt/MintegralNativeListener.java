/*
 * Relays Mintegral native ad events to the adapter callback and tags click, close and show events
 * with the unitId the provider generated for this load. A successful load is delivered as a
 * one-element list holding a MintegralNativeAd that wraps this listener.
 */
package ads.gdt;

import com.mintegral.msdk.out.MTGNativeAdvancedHandler;
import com.mintegral.msdk.out.NativeAdvancedAdListener;
import com.mob.adsdk.AdSdk;

import java.util.ArrayList;
import java.util.List;

public class MintegralNativeListener implements NativeAdvancedAdListener {

    /**
     * The id generated for this load, which is also what MintegralNativeAd.getId returns.
     */
    public final String unitId;
    public final MTGNativeAdvancedHandler nativeHandler;
    public final AdNetworkAdapter.NativeAdCallback callback;

    public MintegralNativeListener(MintegralProvider provider, String unitId, MTGNativeAdvancedHandler nativeHandler, AdNetworkAdapter.NativeAdCallback callback) {
        this.unitId = unitId;
        this.nativeHandler = nativeHandler;
        this.callback = callback;
    }

    public void closeFullScreen() {
    }

    public void onClick() {
        callback.onAdClick(unitId);
    }

    public void onClose() {
        callback.onAdClose(unitId);
    }

    public void onLeaveApp() {
    }

    public void onLoadFailed(String message) {
        // No ad id is passed on failure, only the fixed code -70006 and the SDK's message.
        callback.onError(null, -70006, message);
    }

    public void onLoadSuccessed() {
        // The list always holds exactly one ad, whatever count the caller requested.
        List<AdSdk.NativeExpressAd> nativeExpressAdList = new ArrayList<>(1);
        nativeExpressAdList.add(new MintegralNativeAd(this));
        callback.onAdLoad(nativeExpressAdList);
    }

    public void onLogImpression() {
        callback.onAdShow(unitId);
    }

    public void showFullScreen() {
    }


}
