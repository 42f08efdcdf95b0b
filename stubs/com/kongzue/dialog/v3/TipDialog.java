// Stand-in for Kongzue DialogV3's TipDialog: a short tip (mark and message) that takes the place of
// the wait dialog, closes itself after its delay and then tells its OnDismissListener.
package com.kongzue.dialog.v3;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.util.BaseDialog;

public class TipDialog extends BaseDialog {

    public enum TYPE {
        WARNING, SUCCESS, ERROR
    }

    private static final long TIP_TIME = 1500;

    private final String message;
    private final TYPE type;
    private OnDismissListener onDismissListener;

    private TipDialog(AppCompatActivity context, String message, TYPE type) {
        super(context);
        this.message = message;
        this.type = type;
    }

    public static TipDialog show(AppCompatActivity context, String message, TYPE type) {
        WaitDialog.dismiss();
        final TipDialog tipDialog = new TipDialog(context, message, type);
        tipDialog.showDialog();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                tipDialog.doDismiss();
            }
        }, TIP_TIME);
        return tipDialog;
    }

    public TipDialog setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    @Override
    protected Dialog createDialog() {
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        TextView tvMark = new TextView(context);
        tvMark.setText(type == TYPE.SUCCESS ? "✓" : type == TYPE.ERROR ? "✕" : "!");
        tvMark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        tvMark.setGravity(Gravity.CENTER);
        layout.addView(tvMark);
        TextView tvMessage = new TextView(context);
        tvMessage.setText(message);
        tvMessage.setGravity(Gravity.CENTER);
        layout.addView(tvMessage);

        Dialog dialog = new Dialog(context);
        dialog.setContentView(layout);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
            }
        });
        return dialog;
    }
}
