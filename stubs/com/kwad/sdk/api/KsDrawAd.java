// Stand-in for the Kuaishou ad SDK's KsDrawAd: one draw (full-screen) video ad whose view is a plain placeholder naming
// its placement; no video is played: attached to a window it reports show and play start, detached a pause, and a tap
// is a click.
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

public class KsDrawAd {
    private final long posId;
    private AdInteractionListener listener;
    private boolean started;

    KsDrawAd(long posId) {
        this.posId = posId;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getDrawView(Context context) {
        TextView view = Placeholders.text(context, posId, Color.DKGRAY, () -> {
            if (listener != null) {
                listener.onAdClicked();
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener == null) {
                    return;
                }
                if (!started) {
                    started = true;
                    listener.onAdShow();
                    listener.onVideoPlayStart();
                } else {
                    listener.onVideoPlayResume();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (listener != null) {
                    listener.onVideoPlayPause();
                }
            }
        });
        return view;
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayEnd();

        void onVideoPlayError();
    }
}
