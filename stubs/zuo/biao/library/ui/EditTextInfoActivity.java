// Stand-in for the zuo.biao.library (ZBLibrary) text edit screen: the key as title and the value to edit; the edited text comes back as RESULT_VALUE.
package zuo.biao.library.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import zuo.biao.library.base.BaseActivity;

public class EditTextInfoActivity extends BaseActivity {

    public static final String INTENT_TYPE = "INTENT_TYPE";
    public static final String INTENT_KEY = "INTENT_KEY";
    public static final String INTENT_VALUE = "INTENT_VALUE";
    public static final String RESULT_TYPE = "RESULT_TYPE";
    public static final String RESULT_KEY = "RESULT_KEY";
    public static final String RESULT_VALUE = "RESULT_VALUE";

    /**
     * @param type the caller's code for the kind of value, returned as RESULT_TYPE
     * @param key the name of the value, shown as title and returned as RESULT_KEY
     * @param value the text to start with
     */
    public static Intent createIntent(Context context, int type, String key, String value) {
        return new Intent(context, EditTextInfoActivity.class)
                .putExtra(INTENT_TYPE, type)
                .putExtra(INTENT_KEY, key)
                .putExtra(INTENT_VALUE, value);
    }

    private EditText etEditTextInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);

        TextView tvTitle = new TextView(this);
        tvTitle.setText(getIntent().getStringExtra(INTENT_KEY));
        tvTitle.setTextSize(18);
        tvTitle.setTextColor(Color.BLACK);
        root.addView(tvTitle);

        etEditTextInfo = new EditText(this);
        etEditTextInfo.setSingleLine(true);
        etEditTextInfo.setText(getIntent().getStringExtra(INTENT_VALUE));
        root.addView(etEditTextInfo);

        Button btnSave = new Button(this);
        btnSave.setText("保存");
        btnSave.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent()
                    .putExtra(RESULT_TYPE, getIntent().getIntExtra(INTENT_TYPE, 0))
                    .putExtra(RESULT_KEY, getIntent().getStringExtra(INTENT_KEY))
                    .putExtra(RESULT_VALUE, etEditTextInfo.getText().toString()));
            finish();
        });
        root.addView(btnSave);

        setContentView(root);
    }
}
