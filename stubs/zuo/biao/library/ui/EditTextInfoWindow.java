// Stand-in for the zuo.biao.library (ZBLibrary) text edit window: a bottom panel with the key as title and the value to edit; the edited text comes back as RESULT_VALUE.
package zuo.biao.library.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import zuo.biao.library.base.BaseBottomWindow;

public class EditTextInfoWindow extends BaseBottomWindow {

    public static final String INTENT_TYPE = "INTENT_TYPE";
    public static final String INTENT_KEY = "INTENT_KEY";
    public static final String INTENT_VALUE = "INTENT_VALUE";
    public static final String INTENT_PACKAGE_NAME = "INTENT_PACKAGE_NAME";
    public static final String RESULT_TYPE = "RESULT_TYPE";
    public static final String RESULT_KEY = "RESULT_KEY";
    public static final String RESULT_VALUE = "RESULT_VALUE";

    /**
     * @param type the caller's code for the kind of value, returned as RESULT_TYPE
     * @param key the name of the value, shown as title and returned as RESULT_KEY
     * @param value the text to start with
     * @param packageName the caller's package
     */
    public static Intent createIntent(Context context, int type, String key, String value, String packageName) {
        return new Intent(context, EditTextInfoWindow.class)
                .putExtra(INTENT_TYPE, type)
                .putExtra(INTENT_KEY, key)
                .putExtra(INTENT_VALUE, value)
                .putExtra(INTENT_PACKAGE_NAME, packageName);
    }

    private EditText etEditTextInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0x80000000);
        LinearLayout panel = new LinearLayout(this);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setPadding(pad, pad, pad, pad);
        panel.setClickable(true);

        TextView tvTitle = new TextView(this);
        tvTitle.setText(getIntent().getStringExtra(INTENT_KEY));
        tvTitle.setTextSize(16);
        tvTitle.setTextColor(Color.BLACK);
        panel.addView(tvTitle);

        etEditTextInfo = new EditText(this);
        etEditTextInfo.setSingleLine(true);
        etEditTextInfo.setText(getIntent().getStringExtra(INTENT_VALUE));
        panel.addView(etEditTextInfo);

        Button btnSave = new Button(this);
        btnSave.setText("保存");
        btnSave.setOnClickListener(v -> saveAndExit());
        panel.addView(btnSave);

        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);

        initView();
        initData();
        initEvent();
    }

    @Override
    protected void setResult() {
        setResult(RESULT_OK, new Intent()
                .putExtra(RESULT_TYPE, getIntent().getIntExtra(INTENT_TYPE, 0))
                .putExtra(RESULT_KEY, getIntent().getStringExtra(INTENT_KEY))
                .putExtra(RESULT_VALUE, etEditTextInfo.getText().toString()));
    }
}
