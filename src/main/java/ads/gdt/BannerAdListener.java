package ads.gdt;

import com.mob.adsdk.AdSdk;

/**
 * What a banner reports to its host; onAdLoad hands over the handle that destroys the banner.
 */
public interface BannerAdListener {
    void onAdLoad(AdSdk.BannerAd bannerAd);

    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onError(int code, String message);
}
