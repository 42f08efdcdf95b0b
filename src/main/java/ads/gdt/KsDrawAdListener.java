/*
 * Takes draw-video ads requested for a content page and places them, in order, into the owner's
 * placeholder layouts. Video start, pause, resume and complete events are passed to the owner's
 * callback with type 2, while click, show and error events are dropped.
 */
package ads.gdt;

import android.view.ViewGroup;

import com.mob.adsdk.AdSdk;

import java.util.List;

public class KsDrawAdListener implements AdSdk.DrawVideoAdListener {

	public final KsContentPageListener owner;

	public KsDrawAdListener(final KsContentPageListener owner) {
		this.owner = owner;
	}

	@Override
	public void onAdLoad(List<AdSdk.DrawVideoAd> list) {
		// Each ad goes into the first layout that has no ad yet, because drawAds.size() counts the
		// ads already placed. For example, with 5 layouts, 3 placed ads and 4 new ads, two are
		// placed and the rest are dropped.
		for (AdSdk.DrawVideoAd ad : list) {
			int index = owner.drawAds.size();
			// a repeated request may bring more ads than there are placeholders
			if (index >= owner.layouts.size()) {
				break;
			}
			// The ad is rendered before it is recorded, so an ad is in drawAds only once its view
			// is in the layout.
			ad.render((ViewGroup) owner.layouts.get(index));
			owner.drawAds.add(ad);
		}
	}

	@Override
	public void onAdClick(String id) {

	}

	@Override
	public void onAdShow(String id) {

	}

	@Override
	public void onError(String id, int code, String message) {

	}

	@Override
	public void onVideoStart(String id) {
		// Type 2 is the same value the adapter reports for content material types 2 and 3.
		owner.callback.onVideoStart(id, 2);
	}

	@Override
	public void onVideoPause(String id) {
		owner.callback.onVideoPause(id, 2);
	}

	@Override
	public void onVideoResume(String id) {
		owner.callback.onVideoResume(id, 2);
	}

	@Override
	public void onVideoComplete(String id) {
		owner.callback.onVideoComplete(id, 2);
	}

}
