// Stand-in for the zuo.biao.library (ZBLibrary) alert dialog: title, message, a positive and an optional negative button; the listener hears which one was pressed.
package zuo.biao.library.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertDialog extends Dialog {

    public interface OnDialogButtonClickListener {
        /**
         * @param requestCode the code the dialog was made with
         * @param isPositive true for the positive button, false for the negative one
         */
        void onDialogButtonClick(int requestCode, boolean isPositive);
    }

    private final String title;
    private final String message;
    private final boolean showNegativeButton;
    private final String strPositive;
    private final int requestCode;
    private final OnDialogButtonClickListener listener;

    public AlertDialog(Context context, String title, String message, boolean showNegativeButton,
                       int requestCode, OnDialogButtonClickListener listener) {
        this(context, title, message, showNegativeButton, null, requestCode, listener);
    }

    /**
     * @param strPositive positive button text, "确定" when null
     */
    public AlertDialog(Context context, String title, String message, boolean showNegativeButton,
                       String strPositive, int requestCode, OnDialogButtonClickListener listener) {
        super(context);
        this.title = title;
        this.message = message;
        this.showNegativeButton = showNegativeButton;
        this.strPositive = strPositive == null ? "确定" : strPositive;
        this.requestCode = requestCode;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = dp(16);

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad / 2);

        TextView tvTitle = new TextView(getContext());
        tvTitle.setText(title);
        tvTitle.setTextSize(18);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setGravity(Gravity.CENTER);
        root.addView(tvTitle);

        TextView tvMessage = new TextView(getContext());
        tvMessage.setText(message);
        tvMessage.setTextSize(15);
        tvMessage.setTextColor(Color.DKGRAY);
        tvMessage.setGravity(Gravity.CENTER);
        tvMessage.setPadding(0, pad, 0, pad);
        root.addView(tvMessage);

        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        if (showNegativeButton) {
            buttons.addView(makeButton("取消", false), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        buttons.addView(makeButton(strPositive, true), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        setContentView(root, new ViewGroup.LayoutParams(dp(280), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private Button makeButton(String text, boolean isPositive) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(v -> {
            dismiss();
            listener.onDialogButtonClick(requestCode, isPositive);
        });
        return button;
    }

    private int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
