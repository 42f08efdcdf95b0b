// Stand-in for the Kuaishou ad SDK's KsFeedAd: one feed ad whose view is a plain placeholder naming its placement;
// it reports show when attached to a window, a tap as a click and its close mark as dislike.
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class KsFeedAd {
    private final long posId;
    private AdInteractionListener listener;

    KsFeedAd(long posId) {
        this.posId = posId;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getFeedView(Context context) {
        TextView content = Placeholders.text(context, posId, Color.LTGRAY, () -> {
            if (listener != null) {
                listener.onAdClicked();
            }
        });
        FrameLayout view = Placeholders.withMark(content, FrameLayout.LayoutParams.WRAP_CONTENT, "×", () -> {
            if (listener != null) {
                listener.onDislikeClicked();
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();
    }
}
