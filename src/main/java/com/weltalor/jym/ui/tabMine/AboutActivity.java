/*
 * Shows the about page. The version comes from the installed app, the service phone from the
 * cached user info, and the website and email from fixed constants. All values are set once in
 * initData, and the page has no events of its own.
 */
package com.weltalor.jym.ui.tabMine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltalor.jym.R;
import com.weltalor.jym.application.Application;
import com.weltalor.jym.base.MyBaseAvtivity;
import com.weltalor.jym.model.UserInfo;
import com.weltalor.jym.util.AppVersionUtil;
import com.weltalor.jym.util.Constant;


/**
 * 关于我们：app version, customer service phone, official website and email.
 */
public class AboutActivity extends MyBaseAvtivity implements View.OnClickListener {

    public static Intent createIntent(Context context) {
        return new Intent(context, AboutActivity.class);
    }

    private TextView tv_version;
    private TextView tv_service_tel;
    private TextView tv_website;
    private TextView tv_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        setTopbarHeightLinearLayout();
        setTopbarTitle("关于我们");
        setActionBarWhite(true);
        ImageView iv_back = findView(R.id.iv_back);
        iv_back.setImageResource(R.drawable.icon_back);

        tv_version = findView(R.id.tv_version);
        tv_service_tel = findView(R.id.tv_service_tel);
        tv_website = findView(R.id.tv_website);
        tv_email = findView(R.id.tv_email);
    }

    @Override
    public void initData() {
        // Shown as "当前版本：V" followed by whatever AppVersionUtil returns for this context.
        tv_version.setText("当前版本：V" + AppVersionUtil.getVersion(context));

        // The service phone comes with the user's info; without it the line stays blank.
        UserInfo userInfo = Application.getInstance().getCurrentUserInfo();
        // Either a missing user or a missing phone leads to the same blank line.
        String tel = userInfo == null ? null : userInfo.getService_tel();
        tv_service_tel.setText(TextUtils.isEmpty(tel) ? "" : tel);

        // Website and email are fixed constants, the same for every user.
        tv_website.setText(Constant.APP_OFFICIAL_WEBSITE);
        tv_email.setText(Constant.APP_OFFICIAL_EMAIL);
    }

    @Override
    public void initEvent() {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            finish();
        }
    }
}
