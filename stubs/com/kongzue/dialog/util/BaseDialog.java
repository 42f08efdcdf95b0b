// Stand-in for Kongzue DialogV3's BaseDialog: base of the dialogs, holding the activity and the
// Android dialog that is on screen. Showing and closing always happen on the UI thread.
package com.kongzue.dialog.util;

import android.app.Dialog;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseDialog {

    protected AppCompatActivity context;
    protected Dialog dialog;

    protected BaseDialog(AppCompatActivity context) {
        this.context = context;
    }

    /** Builds the Android dialog; called on the UI thread. */
    protected abstract Dialog createDialog();

    protected void showDialog() {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (context.isFinishing()) {
                    return;
                }
                dialog = createDialog();
                dialog.show();
            }
        });
    }

    public void doDismiss() {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    public Dialog getDialog() {
        return dialog;
    }
}
