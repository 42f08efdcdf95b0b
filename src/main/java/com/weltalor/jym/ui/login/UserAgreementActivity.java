/*
 * Shows the user agreement page with a titled white top bar and a back control that closes it. It
 * also holds killAppProcess, which kills every other process listed as running, then its own
 * process, and then calls System.exit.
 */
package com.weltalor.jym.ui.login;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.weltalor.jym.R;
import com.weltalor.jym.base.MyBaseAvtivity;

import java.util.List;

public class UserAgreementActivity extends MyBaseAvtivity implements View.OnClickListener {

    public static Intent createIntent(Context context) {
        return new Intent(context, UserAgreementActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        // Adjusts the top bar, then sets the title, the white bar style and the back icon.
        setTopbarHeightRelativeLayout();
        setTopbarTitle("用户协议");
        setActionBarWhite(true);
        ImageView iv_back= findView(R.id.iv_back);
        iv_back.setImageResource(R.drawable.icon_back);
    }

    @Override
    public void initEvent() {

    }
    public void killAppProcess() {
        //获取ActivityManager
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        //获取正在运行的应用进程
        List<ActivityManager.RunningAppProcessInfo> mList = mActivityManager.getRunningAppProcesses();
        //遍历进程

        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : mList) {
            // The current process is skipped here so the loop can finish before the app's own
            // process is killed.
            if (runningAppProcessInfo.pid != android.os.Process.myPid()) {
                //杀死其他进程
                android.os.Process.killProcess(runningAppProcessInfo.pid);
            }
        }
        //杀死当前的进程
        android.os.Process.killProcess(android.os.Process.myPid());
        // Reached only if killing its own process has not already ended the app.
        System.exit(0);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Only the back button is handled; every other id falls through to default and does
            // nothing.
            case R.id.btn_back:
                finish();
                break;
            default:;
        }
    }
    @Override
    public void initData() {

    }
}
