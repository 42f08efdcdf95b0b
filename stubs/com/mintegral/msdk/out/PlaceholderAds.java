// Stand-in helper shared by the Mintegral ad SDK's ad stand-ins (no class of the SDK): their checked load and their
// plain placeholder views.
package com.mintegral.msdk.out;

import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.function.Consumer;

final class PlaceholderAds {
    private PlaceholderAds() {
    }

    /** Posts a load of unitId on handler: onFail hears the error the SDK's checkLoad finds, else onLoad runs. */
    static void load(Handler handler, final String unitId, final Consumer<String> onFail, final Runnable onLoad) {
        handler.post(() -> {
            String error = MIntegralSDKFactory.getMIntegralSDK().checkLoad(unitId);
            if (error != null) {
                onFail.accept(error);
                return;
            }
            onLoad.run();
        });
    }

    /**
     * Adds to root a plain placeholder naming unitId, width by height, that runs onClick when tapped, and, for a mark
     * not null, that mark at the top end running onMark when tapped.
     */
    static void add(FrameLayout root, String unitId, int width, int height, final Runnable onClick, String mark,
                    final Runnable onMark) {
        TextView content = new TextView(root.getContext());
        content.setText(unitId);
        content.setGravity(Gravity.CENTER);
        content.setBackgroundColor(Color.LTGRAY);
        content.setOnClickListener(v -> onClick.run());
        root.addView(content, new FrameLayout.LayoutParams(width, height));
        if (mark != null) {
            TextView close = new TextView(root.getContext());
            close.setText(mark);
            close.setOnClickListener(v -> onMark.run());
            root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        }
    }
}
