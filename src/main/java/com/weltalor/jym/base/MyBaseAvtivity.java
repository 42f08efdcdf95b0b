package com.weltalor.jym.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltalor.jym.R;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.util.StatusBarUtil;

/**
 * Base of the app's screens. Screens with a top bar include it in their layout with these ids:
 * R.id.topbar (the bar), R.id.btn_back (back button, with the R.id.iv_back image) and
 * R.id.tv_topbar_title (title text).
 */
public abstract class MyBaseAvtivity extends BaseActivity {

    /** This activity, for calls that need an AppCompatActivity. */
    protected MyBaseAvtivity me = this;

    /**
     * Lets the screen draw under a transparent status bar and pads the top bar (inside a
     * RelativeLayout) by the status bar height. Also sends back-button clicks to this screen's
     * onClick when it is a View.OnClickListener, else finishes.
     */
    public void setTopbarHeightRelativeLayout() {
        setTopbarHeight();
    }

    /** Same as setTopbarHeightRelativeLayout, for a top bar inside a LinearLayout. */
    public void setTopbarHeightLinearLayout() {
        setTopbarHeight();
    }

    private void setTopbarHeight() {
        // Each call adds the status bar height again, so call this once per screen.
        setTopbarHeight(this, findView(R.id.topbar));
        // A screen that implements View.OnClickListener must handle R.id.btn_back in onClick, or
        // back does nothing.
        findView(R.id.btn_back).setOnClickListener(this instanceof View.OnClickListener
                ? (View.OnClickListener) this : v -> finish());
    }

    public void setTopbarTitle(String title) {
        ((TextView) findView(R.id.tv_topbar_title)).setText(title);
    }

    /**
     * @param white true: white bar, black title, dark status bar icons; false: transparent bar,
     *              white title, light status bar icons
     */
    public void setActionBarWhite(boolean white) {
        setActionBarWhite(this, findView(R.id.topbar), findView(R.id.tv_topbar_title), white);
    }

    /** @return dpValue dp in pixels, rounded */
    public static int dp2px(Context context, float dpValue) {
        // Adding 0.5f rounds to nearest before the cast truncates. E.g. 3 dp at density 1.5 is 4.5
        // px, which gives 5.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** @return pxValue pixels in dp */
    public static float px2dp(Context context, float pxValue) {
        // Not rounded, so the fraction is kept.
        return pxValue / context.getResources().getDisplayMetrics().density;
    }

    /** @return the status bar height in pixels */
    public static int getStatusBarHeight(Context context) {
        return StatusBarUtil.getStatusBarHeight(context);
    }

    static void setTopbarHeight(Activity activity, View topbar) {
        // A transparent bar with LAYOUT_FULLSCREEN lets content draw beneath the status bar. The
        // padding added below keeps the bar's own items clear of it.
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(activity);
        ViewGroup.LayoutParams params = topbar.getLayoutParams();
        // Only a fixed height grows. E.g. a 144 px bar under a 72 px status bar becomes 216 px.
        // wrap_content and match_parent are negative values and grow through the padding alone.
        if (params.height > 0) {
            params.height += statusBarHeight;
            topbar.setLayoutParams(params);
        }
        topbar.setPadding(topbar.getPaddingLeft(), topbar.getPaddingTop() + statusBarHeight,
                topbar.getPaddingRight(), topbar.getPaddingBottom());
    }

    static void setActionBarWhite(Activity activity, View topbar, TextView title, boolean white) {
        topbar.setBackgroundColor(white ? Color.WHITE : Color.TRANSPARENT);
        title.setTextColor(white ? Color.BLACK : Color.WHITE);
        StatusBarUtil.setStatusBarMode(activity, white);
    }
}
