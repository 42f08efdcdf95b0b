package com.weltalor.jym.base;

import android.content.Context;
import android.widget.TextView;

import com.weltalor.jym.R;

import zuo.biao.library.base.BaseFragment;

/**
 * Base of the app's tab pages. Pages with a top bar include it with the ids named in
 * MyBaseAvtivity (R.id.topbar, R.id.btn_back, R.id.tv_topbar_title).
 */
public abstract class MyBaseFragment extends BaseFragment {

    /** Pads the top bar (inside a RelativeLayout) by the status bar height; see MyBaseAvtivity. */
    public void setTopbarHeightRelativeLayout() {
        // Adds the status bar height on each call, like the activity version, but sets no
        // back-button handling. The context field is passed where an Activity is required.
        MyBaseAvtivity.setTopbarHeight(context, findView(R.id.topbar));
    }

    /** Same as setTopbarHeightRelativeLayout, for a top bar inside a LinearLayout. */
    public void setTopbarHeightLinearLayout() {
        MyBaseAvtivity.setTopbarHeight(context, findView(R.id.topbar));
    }

    public void setTopbarTitle(String title) {
        ((TextView) findView(R.id.tv_topbar_title)).setText(title);
    }

    public void setActionBarWhite(boolean white) {
        // The same colours and status bar mode as MyBaseAvtivity.setActionBarWhite, applied to the
        // page's own top bar.
        MyBaseAvtivity.setActionBarWhite(context, findView(R.id.topbar), findView(R.id.tv_topbar_title), white);
    }

    public static int dp2px(Context context, float dpValue) {
        return MyBaseAvtivity.dp2px(context, dpValue);
    }

    public static float px2dp(Context context, float pxValue) {
        return MyBaseAvtivity.px2dp(context, pxValue);
    }

    public static int getStatusBarHeight(Context context) {
        return MyBaseAvtivity.getStatusBarHeight(context);
    }
}
