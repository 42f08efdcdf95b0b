// Stand-in for the Kuaishou ad SDK's KsSplashScreenAd: the splash is a fragment with a plain placeholder naming its
// placement, shown for 5 seconds then ended; a tap is a click and its skip mark skips it.
package com.kwad.sdk.api;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class KsSplashScreenAd {
    private final long posId;

    KsSplashScreenAd(long posId) {
        this.posId = posId;
    }

    public Fragment getFragment(SplashScreenAdInteractionListener listener) {
        SplashFragment fragment = new SplashFragment();
        fragment.posId = posId;
        fragment.listener = listener;
        return fragment;
    }

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        /**
         * Nothing in this stub ever calls onAdShowError, so unlike the SDK, which reports here
         * when a splash fails to show, this splash never reports a show error.
         */
        void onAdShowError(int code, String message);

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();
    }

    public static class SplashFragment extends Fragment {
        long posId;
        SplashScreenAdInteractionListener listener;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private boolean started;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView content = Placeholders.text(inflater.getContext(), posId, Color.LTGRAY, () -> listener.onAdClicked());
            FrameLayout root = Placeholders.withMark(content, FrameLayout.LayoutParams.MATCH_PARENT, "跳过", () -> {
                handler.removeCallbacksAndMessages(null);
                listener.onSkippedAd();
            });
            return root;
        }

        @Override
        public void onResume() {
            super.onResume();
            if (!started) {
                started = true;
                listener.onAdShowStart();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdShowEnd();
                    }
                }, 5000);
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            handler.removeCallbacksAndMessages(null);
        }
    }
}
