// Stand-in for the Kuaishou ad SDK's KsFeedPage: the feed page, a fragment with a plain placeholder naming its placement.
package com.kwad.sdk.api;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class KsFeedPage {
    private final long posId;

    KsFeedPage(long posId) {
        this.posId = posId;
    }

    public Fragment getFragment() {
        PageFragment fragment = new PageFragment();
        fragment.text = String.valueOf(posId);
        return fragment;
    }

    public static class PageFragment extends Fragment {
        String text;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView view = new TextView(inflater.getContext());
            view.setText(text);
            view.setGravity(Gravity.CENTER);
            return view;
        }
    }
}
