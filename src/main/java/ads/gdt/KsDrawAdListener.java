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
		for (AdSdk.DrawVideoAd ad : list) {
			int index = owner.drawAds.size();
			// a repeated request may bring more ads than there are placeholders
			if (index >= owner.layouts.size()) {
				break;
			}
			ad.render((ViewGroup) owner.layouts.get(index));
			owner.drawAds.add(ad);
		}
	}

	@Override
	public void onAdClick(String s) {

	}

	@Override
	public void onAdShow(String s) {

	}

	@Override
	public void onError(String s, int i, String s1) {

	}

	@Override
	public void onVideoStart(String s) {
		owner.callback.onVideoStart(s, 2);
	}

	@Override
	public void onVideoPause(String s) {
		owner.callback.onVideoPause(s, 2);
	}

	@Override
	public void onVideoResume(String s) {
		owner.callback.onVideoResume(s, 2);
	}

	@Override
	public void onVideoComplete(String s) {
		owner.callback.onVideoComplete(s, 2);
	}

}
