package ads.gdt;

import com.mob.adsdk.AdSdk;

import java.util.List;

/**
 * What native express ads report to their host; each event names the ad by its id, and a load
 * error has no id (null).
 */
public interface NativeExpressAdListener {
    void onAdLoad(List<AdSdk.NativeExpressAd> ads);

    void onAdShow(String id);

    void onAdClick(String id);

    void onAdClose(String id);

    void onError(String id, int code, String message);
}
