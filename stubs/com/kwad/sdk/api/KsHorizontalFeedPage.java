// Stand-in for the Kuaishou ad SDK's KsHorizontalFeedPage: the horizontal feed page, a fragment with a plain
// placeholder naming its placement.
package com.kwad.sdk.api;

import androidx.fragment.app.Fragment;

public class KsHorizontalFeedPage {
    private final long posId;

    KsHorizontalFeedPage(long posId) {
        this.posId = posId;
    }

    public Fragment getFragment() {
        KsFeedPage.PageFragment fragment = new KsFeedPage.PageFragment();
        fragment.text = String.valueOf(posId);
        return fragment;
    }
}
