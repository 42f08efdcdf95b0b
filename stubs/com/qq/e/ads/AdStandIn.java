// Stand-in helper shared by the GDT (Tencent ads) SDK's ad stand-ins (no class of the SDK): their checked load, their
// plain placeholder views and the reward a played reward video gives.
package com.qq.e.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

public final class AdStandIn {
    private AdStandIn() {
    }

    /** Posts a load of posId on handler: onNoAD hears the error GDTADManager.checkLoad finds, else onLoad runs. */
    public static void load(Handler handler, final String posId, final Consumer<AdError> onNoAD, final Runnable onLoad) {
        handler.post(() -> {
            AdError error = GDTADManager.getInstance().checkLoad(posId);
            if (error != null) {
                onNoAD.accept(error);
                return;
            }
            onLoad.run();
        });
    }

    /**
     * Adds to root a plain placeholder naming posId, width by height, that runs onClick when tapped, and, for a mark
     * not null, that mark at the top end running onMark when tapped.
     */
    public static void addPlaceholder(FrameLayout root, String posId, int width, int height, final Runnable onClick,
                                      String mark, final Runnable onMark) {
        TextView content = new TextView(root.getContext());
        content.setText(posId);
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

    /** Shows a dialog filled with the placeholder naming posId; its close mark dismisses it, then runs onClose. */
    public static Dialog showDialog(Activity activity, String posId, Runnable onClick, final Runnable onClose) {
        final Dialog dialog = new Dialog(activity);
        FrameLayout root = new FrameLayout(activity);
        addPlaceholder(root, posId, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, onClick, "×", () -> {
            dialog.dismiss();
            onClose.run();
        });
        dialog.setCancelable(false);
        dialog.setContentView(root);
        dialog.show();
        return dialog;
    }

    /** The reward of a played reward video: a new transaction id and the verification's custom data. */
    public static Map<String, Object> reward(ServerSideVerificationOptions options) {
        Map<String, Object> reward = new HashMap<>();
        reward.put("transId", UUID.randomUUID().toString());
        reward.put("customData", options == null ? null : options.getCustomData());
        return reward;
    }
}
