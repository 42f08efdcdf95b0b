/*
 * Forwards Mintegral banner events to the adapter callback and turns each successful load into a
 * MintegralBannerAd that keeps this listener, reaching its view, activity and container through
 * it. Full-screen and leave-app events are ignored.
 */
package ads.gdt;

import android.app.Activity;
import android.view.ViewGroup;

import com.mintegral.msdk.out.BannerAdListener;
import com.mintegral.msdk.out.MTGBannerView;

public class MintegralBannerListener implements BannerAdListener {

    /**
     * Kept so that MintegralBannerAd can later release the view, change its refresh time and clear
     * the container it was placed in.
     */
    public final AdNetworkAdapter.BannerCallback callback;
    public final MTGBannerView bannerView;
    public final Activity activity;
    public final ViewGroup group;


    public MintegralBannerListener(MintegralProvider provider, AdNetworkAdapter.BannerCallback callback, MTGBannerView bannerView, Activity activity, ViewGroup group) {
        this.callback = callback;
        this.bannerView = bannerView;
        this.activity = activity;
        this.group = group;

    }

    public void closeFullScreen() {
    }

    public void onClick() {
        callback.onAdClick();
    }

    public void onCloseBanner() {
        callback.onAdClose();
    }

    public void onLeaveApp() {
    }

    public void onLoadFailed(String message) {
        // Load failures reach the callback with the fixed code -70005 and the SDK's message.
        callback.onError(-70005, message);
    }

    public void onLoadSuccessed() {
        // Each successful load builds a new wrapper around this same listener.
        callback.onBannerLoad(new MintegralBannerAd(this));
    }

    public void onLogImpression() {
        callback.onAdShow();
    }

    public void showFullScreen() {
    }

}
