package ads.gdt;

import com.mob.adsdk.AdSdk;

import ad.util.ActivityUtils;

public class MintegralBannerAd implements AdSdk.BannerAd {

    public final MintegralBannerListener outer;

    public MintegralBannerAd(MintegralBannerListener listener) {
        outer = listener;
    }

    @Override
    public void destroy() {
        if (ActivityUtils.isActivityAlive(outer.activity)) {
            outer.group.removeAllViews();
        }
        outer.bannerView.release();
    }

    @Override
    public void setRefreshInterval(int interval) {
        outer.bannerView.setRefreshTime(interval);
    }
}
