/*
 * One sub slot of a content page, backed by the placeholder layout at a fixed index in the owner's
 * shared lists. The page receives that placeholder as the slot's view, and visibility changes
 * pause or resume the draw ad at the same index once one has arrived.
 */
package ads.gdt;

import android.view.View;
import android.widget.RelativeLayout;

import com.kwad.sdk.api.KsContentPage;
import com.mob.adsdk.AdSdk;

public class KsSubPageItem extends KsContentPage.SubShowItem {

	public final KsContentPageListener owner;
	public final RelativeLayout layout;
	public final int index;

	public KsSubPageItem(final KsContentPageListener owner, final RelativeLayout layout,
			final int index) {
		this.owner = owner;
		this.layout = layout;
		this.index = index;
	}

	@Override
	public View instantiateItem() {
		return layout;
	}

	@Override
	public void onPageVisibleChange(boolean isVisible) {
		// Before an ad reaches this index, visibility changes do nothing, and they are not
		// replayed when the ad arrives later.
		if (owner.drawAds.size() > index) {
			AdSdk.DrawVideoAd drawVideoAd = (AdSdk.DrawVideoAd) owner.drawAds.get(index);
			if (isVisible) {
				drawVideoAd.resumeVideo();
			} else {
				drawVideoAd.pauseVideo();
			}
		}
	}

	@Override
	public int getItemViewType() {
		// Every sub item reports the same view type.
		return 1423;
	}
}
