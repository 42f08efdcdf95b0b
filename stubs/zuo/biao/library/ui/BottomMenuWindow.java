// Stand-in for the zuo.biao.library (ZBLibrary) bottom menu: lists the given item names; the picked position comes back as RESULT_ITEM_ID.
package zuo.biao.library.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import zuo.biao.library.base.BaseBottomWindow;

public class BottomMenuWindow extends BaseBottomWindow {

    public static final String INTENT_TITLE = "INTENT_TITLE";
    public static final String INTENT_ITEMS = "INTENT_ITEMS";
    public static final String RESULT_ITEM_ID = "RESULT_ITEM_ID";

    public static Intent createIntent(Context context, String[] names) {
        return new Intent(context, BottomMenuWindow.class).putExtra(INTENT_ITEMS, names);
    }

    private int selectedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(INTENT_TITLE);
        String[] items = getIntent().getStringArrayExtra(INTENT_ITEMS);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0x80000000);
        LinearLayout menu = new LinearLayout(this);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.WHITE);
        menu.setClickable(true);
        if (title != null) {
            TextView tvTitle = makeItem(title);
            tvTitle.setTextColor(Color.GRAY);
            menu.addView(tvTitle);
        }
        for (int i = 0; i < items.length; i++) {
            final int position = i;
            TextView tvItem = makeItem(items[i]);
            tvItem.setOnClickListener(v -> {
                selectedPosition = position;
                saveAndExit();
            });
            menu.addView(tvItem);
        }
        TextView tvCancel = makeItem("取消");
        tvCancel.setOnClickListener(v -> finish());
        menu.addView(tvCancel);
        root.addView(menu, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);

        initView();
        initData();
        initEvent();
    }

    private TextView makeItem(String text) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextSize(16);
        tv.setTextColor(Color.BLACK);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (14 * getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    @Override
    protected void setResult() {
        setResult(RESULT_OK, new Intent().putExtra(RESULT_ITEM_ID, selectedPosition));
    }
}
