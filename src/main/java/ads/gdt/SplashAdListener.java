package ads.gdt;

/**
 * What a splash ad reports to its host, from any network adapter or the own SplashAdView.
 */
public interface SplashAdListener {
    void onAdLoad();

    void onAdShow();

    void onAdClick();

    void onAdDismiss();

    void onError(int code, String message);
}
