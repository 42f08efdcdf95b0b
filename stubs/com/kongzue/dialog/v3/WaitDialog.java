// Stand-in for Kongzue DialogV3's WaitDialog: one modal "please wait" dialog (spinner and message)
// per app, opened with show() and closed with the static dismiss().
package com.kongzue.dialog.v3;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.util.BaseDialog;

public class WaitDialog extends BaseDialog {

    private static WaitDialog current;

    private final String message;

    private WaitDialog(AppCompatActivity context, String message) {
        super(context);
        this.message = message;
    }

    public static WaitDialog show(AppCompatActivity context, String message) {
        dismiss();
        WaitDialog waitDialog = new WaitDialog(context, message);
        current = waitDialog;
        waitDialog.showDialog();
        return waitDialog;
    }

    public static void dismiss() {
        if (current != null) {
            current.doDismiss();
            current = null;
        }
    }

    @Override
    protected Dialog createDialog() {
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        TextView tvMessage = new TextView(context);
        tvMessage.setText(message);
        tvMessage.setGravity(Gravity.CENTER);
        tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        layout.addView(tvMessage);

        Dialog dialog = new Dialog(context);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        return dialog;
    }
}
