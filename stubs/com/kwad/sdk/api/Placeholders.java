// Stand-in helper shared by the Kuaishou ad SDK's ad stand-ins (no class of the SDK): their plain placeholder views.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

final class Placeholders {
    private Placeholders() {
    }

    /** A plain placeholder of the given colour naming posId, that runs onClick when tapped. */
    static TextView text(Context context, long posId, int color, final Runnable onClick) {
        TextView view = new TextView(context);
        view.setText(String.valueOf(posId));
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(color);
        view.setOnClickListener(v -> onClick.run());
        return view;
    }

    /** A frame holding content, height high, with the mark at its top end that runs onMark when tapped. */
    static FrameLayout withMark(TextView content, int height, String mark, final Runnable onMark) {
        FrameLayout root = new FrameLayout(content.getContext());
        root.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
        TextView markView = new TextView(content.getContext());
        markView.setText(mark);
        markView.setOnClickListener(v -> onMark.run());
        root.addView(markView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        return root;
    }
}
