/*
 * Shows the privacy policy as scrollable text under a titled top bar, and closes the screen on
 * back. killAppProcess ends other running app processes and then its own.
 */
package com.weltalor.jym.ui.login;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltalor.jym.R;
import com.weltalor.jym.base.MyBaseAvtivity;

import java.util.List;

public class PrivacyPolicyTwoActivity extends MyBaseAvtivity implements View.OnClickListener {

    public static Intent createIntent(Context context) {
        return new Intent(context, PrivacyPolicyTwoActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy_two);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        setTopbarHeightRelativeLayout();
        setTopbarTitle("隐私政策");
        setActionBarWhite(true);
        ImageView mBack = findView(R.id.iv_back);
        mBack.setImageResource(R.drawable.icon_back);
        TextView tv_content = findView(R.id.tv_content);
        // The TextView scrolls its own text through ScrollingMovementMethod.
        tv_content.setMovementMethod(new ScrollingMovementMethod());
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }

    /**
     * Kills every process from getRunningAppProcesses whose pid differs from its own, then its
     * own; the others go first because killing its own process ends execution, so no later step
     * would run.
     */
    public void killAppProcess() {
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> mRunningProcess = mActivityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo amProcess : mRunningProcess) {
            if (amProcess.pid != android.os.Process.myPid()) {
                android.os.Process.killProcess(amProcess.pid);
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    @Override
    public void onClick(View view) {
        // Only btn_back is handled, and it finishes the screen.
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }
}
