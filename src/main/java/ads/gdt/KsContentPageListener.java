/*
 * Fills a content page's sub slots with draw-video ads. At each load start it creates one
 * placeholder RelativeLayout per slot the page reports, hands them to the page as KsSubPageItem
 * entries, and requests draw ads for every placeholder still without one. The layouts and drawAds
 * lists are shared with KsDrawAdListener and KsSubPageItem and stay index-aligned. Load errors and
 * load finishes go straight to callback.
 */
package ads.gdt;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.kwad.sdk.api.KsContentPage;
import com.mob.adsdk.AdSdk;
import com.mob.adsdk.R;

import ad.model.ConfigResponse;

import java.util.ArrayList;
import java.util.List;

public class KsContentPageListener implements KsContentPage.OnPageLoadListener {

	public final boolean subEnable;
	public final KsContentPage page;
	public final Activity activity;
	public final List layouts, drawAds;
	public final ConfigResponse.PlacementConfig placementConfig;
	public final AdProvider.ContentPageListener callback;

	public KsContentPageListener(final KsAdapter adapter, final boolean subEnable, final KsContentPage page,
			final Activity activity, final List layouts, final List drawAds,
			final ConfigResponse.PlacementConfig placementConfig, final AdProvider.ContentPageListener callback) {
		this.subEnable = subEnable;
		this.page = page;
		this.activity = activity;
		this.layouts = layouts;
		this.drawAds = drawAds;
		this.placementConfig = placementConfig;
		this.callback = callback;
	}

	@Override
	public void onLoadError(KsContentPage ksContentPage) {
		callback.onLoadError();
	}

	@Override
	public void onLoadFinish(KsContentPage ksContentPage, int i) {
		callback.onLoadFinish();
	}

	@Override
	public void onLoadStart(KsContentPage ksContentPage, int i) {
		// With sub items disabled, no placeholders are created and no draw ads are requested.
		if (!subEnable) {
			return;
		}
		// For example, with 2 earlier placeholders and 1 placed ad, a page reporting 3 slots grows
		// layouts to 5, so 4 ads are requested below. With 0 slots a request can still be made
		// when earlier requests came back short.
		int subCount = page.getSubCountInPage();
		if (subCount > 0) {
			List<KsContentPage.SubShowItem> subShowItems = new ArrayList<>(subCount);
			for (int j = 0; j < subCount; j += 1) {
				RelativeLayout layout = new RelativeLayout(activity);
				View.inflate(activity, R.layout.d2_view_loading, layout);
				// The index is taken before the add, so it equals the layout's own position in
				// layouts.
				int index = layouts.size();
				layouts.add(layout);
				KsSubPageItem subItem = new KsSubPageItem(this, layout, index);
				subShowItems.add(subItem);
			}
			page.addSubItem(subShowItems);
		}
		// request only as many draw ads as there are placeholders without one
		int need = layouts.size() - drawAds.size();
		if (need > 0) {
			// Ads come through AdSdk with the placement's draw-video position id. A request can
			// start while an earlier one is still pending, which is why KsDrawAdListener caps
			// placement.
			AdSdk.getInstance().loadDrawVideoAd(activity, placementConfig.getDrawVideoPosId(), need,
					new KsDrawAdListener(this));
		}
	}

}
