// Stand-in for Kongzue DialogV3's OnInputDialogButtonClickListener: a button of an InputDialog was
// pressed with the text typed so far; returning true keeps the dialog open.
package com.kongzue.dialog.interfaces;

import android.view.View;

import com.kongzue.dialog.util.BaseDialog;

public interface OnInputDialogButtonClickListener {
    boolean onClick(BaseDialog baseDialog, View v, String inputStr);
}
