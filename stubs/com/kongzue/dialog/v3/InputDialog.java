// Stand-in for Kongzue DialogV3's InputDialog: a dialog with title, message and one text field; the
// OK button hands the typed text to its listener, which returns true to keep the dialog open.
package com.kongzue.dialog.v3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.InputInfo;

public class InputDialog extends BaseDialog {

    private String title;
    private String message;
    private String inputText = "";
    private String hintText;
    private String okButton = "确定";
    private String cancelButton;
    private OnInputDialogButtonClickListener onOkButtonClickListener;
    private InputInfo inputInfo;
    private boolean cancelable = true;

    private InputDialog(AppCompatActivity context) {
        super(context);
    }

    public static InputDialog build(AppCompatActivity context) {
        return new InputDialog(context);
    }

    public InputDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public InputDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public InputDialog setInputText(String inputText) {
        this.inputText = inputText;
        return this;
    }

    public InputDialog setHintText(String hintText) {
        this.hintText = hintText;
        return this;
    }

    public InputDialog setOkButton(String okButton, OnInputDialogButtonClickListener listener) {
        this.okButton = okButton;
        this.onOkButtonClickListener = listener;
        return this;
    }

    public InputDialog setCancelButton(String cancelButton) {
        this.cancelButton = cancelButton;
        return this;
    }

    public InputDialog setInputInfo(InputInfo inputInfo) {
        this.inputInfo = inputInfo;
        return this;
    }

    public InputDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public InputDialog show() {
        showDialog();
        return this;
    }

    @Override
    protected Dialog createDialog() {
        final EditText editText = new EditText(context);
        editText.setText(inputText);
        editText.setHint(hintText);
        if (inputInfo != null) {
            if (inputInfo.getInputType() != 0) {
                editText.setInputType(inputInfo.getInputType());
            }
            if (inputInfo.getMAX_LENGTH() > 0) {
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputInfo.getMAX_LENGTH())});
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setView(editText)
                .setCancelable(cancelable)
                .setPositiveButton(okButton, null);
        if (cancelButton != null) {
            builder.setNegativeButton(cancelButton, null);
        }
        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                Button ok = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean keepOpen = onOkButtonClickListener != null
                                && onOkButtonClickListener.onClick(InputDialog.this, v, editText.getText().toString());
                        if (!keepOpen) {
                            alertDialog.dismiss();
                        }
                    }
                });
            }
        });
        return alertDialog;
    }
}
