/*
 * Exposes a loaded Mintegral banner as an AdSdk.BannerAd, acting on the banner view, container and
 * activity held by the listener that created it.
 */
package ads.gdt;

import com.mob.adsdk.AdSdk;

import ad.util.ActivityUtils;

public class MintegralBannerAd implements AdSdk.BannerAd {

    public final MintegralBannerListener listener;

    public MintegralBannerAd(MintegralBannerListener listener) {
        this.listener = listener;
    }

    @Override
    public void destroy() {
        // The container is cleared only while the activity is alive, but the banner view is
        // released in every case.
        if (ActivityUtils.isActivityAlive(listener.activity)) {
            listener.group.removeAllViews();
        }
        listener.bannerView.release();
    }

    @Override
    public void setRefreshInterval(int interval) {
        listener.bannerView.setRefreshTime(interval);
    }
}
