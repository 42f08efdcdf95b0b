package d2.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import ad.model.BidAdInfo;

/**
 * Follows a click on an own ad to where the ad leads: its landing page, or else its download link,
 * opened in the browser. An ad with neither leads nowhere.
 */
public class AdClickTracker {
    private static final AdClickTracker INSTANCE = new AdClickTracker();

    public static AdClickTracker getInstance() {
        return INSTANCE;
    }

    public void track(Context context, BidAdInfo ad) {
        // The landing page wins when both links are set.
        String url = !TextUtils.isEmpty(ad.getLandingPageUrl()) ? ad.getLandingPageUrl() : ad.getDownloadUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, else the platform throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A link no installed app can open throws ActivityNotFoundException here, and it reaches
        // the caller.
        context.startActivity(intent);
    }

    /** The same as track, under the name AdBannerView uses. */
    public void trackClick(Context context, BidAdInfo ad) {
        track(context, ad);
    }
}
