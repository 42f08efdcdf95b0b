package ads.gdt;

/**
 * What an interstitial ad reports to its host.
 */
public interface InterstitialAdListener {
    void onAdLoad();

    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onError(int code, String message);
}
