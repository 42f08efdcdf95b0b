/*
 * Shows the system settings list, where a tap on a row is routed by position. Row 0 clears the
 * cache after a confirm dialog, row 2 logs out after a confirm dialog, and any other row may check
 * for a newer version. Logout broadcasts a reLogin action, calls Application logout, opens
 * LoginActivity and finishes this screen. The static instance points to the live screen from
 * onCreate until its own onDestroy.
 */
package com.weltalor.jym.ui.tabMine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltalor.jym.R;
import com.weltalor.jym.application.Application;
import com.weltalor.jym.base.MyBaseAvtivity;
import com.weltalor.jym.ui.adapter.SetAdapter;
import com.weltalor.jym.ui.login.LoginActivity;
import com.weltalor.jym.util.AppVersionUtil;
import com.weltalor.jym.util.CacheUtil;
import com.weltalor.jym.util.SharedPreferencesUtil;

import zuo.biao.library.ui.AlertDialog;

/**
 * 系统设置
 */

public class SetActivity extends MyBaseAvtivity implements SetAdapter.ClickListener, View.OnClickListener {
    /**
     * Other code can reach the open screen through this field; onDestroy clears it only while it
     * still points to this instance.
     */
    public static SetActivity instance;
    private RecyclerView mRecyclerView;
    private SetAdapter setAdapter;

    public static Intent createIntent(Context context) {
        return new Intent(context, SetActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_set);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        setTopbarHeightLinearLayout();
        setTopbarTitle("系统设置");
        setActionBarWhite(true);
        ((ImageView) findView(R.id.iv_back)).setImageResource(R.drawable.icon_back);

        mRecyclerView = findView(R.id.rvBaseRecycler);
        setAdapter = new SetAdapter(context, this);
        mRecyclerView.setAdapter(setAdapter);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        // The routing lives in this anonymous listener; the activity's own onItemRootViewClicked
        // is empty.
        setAdapter.setClickListener(new SetAdapter.ClickListener() {
            @Override
            public void onItemRootViewClicked(int position) {
                if (position == 2) {
                    // Nothing happens unless the user confirms; a negative answer just closes the
                    // dialog.
                    new AlertDialog(context, "提示", "是否确定退出登录？", true, 0,
                            new AlertDialog.OnDialogButtonClickListener() {
                                @Override
                                public void onDialogButtonClick(int requestCode, boolean isPositive) {
                                    if (isPositive) {
                                        Intent in = new Intent();
                                        // The broadcast goes through the Application instance
                                        // before logout, and only then is the login screen started
                                        // and this one finished with a fade.
                                        in.setAction("com.jinyoumian.jym.reLogin");
                                        Application.getInstance().sendBroadcast(in);
                                        Application.getInstance().logout();
                                        toActivity(LoginActivity.createIntent(context, false), false);
                                        finish();
                                        overridePendingTransition(R.anim.fade, R.anim.hold);
                                    }
                                }
                            }).show();
                } else if (position == 0){
					new AlertDialog(context, "提示", "是否确定清理缓存？", true, 0,
							new AlertDialog.OnDialogButtonClickListener() {
								@Override
								public void onDialogButtonClick(int requestCode, boolean isPositive) {
									if (isPositive) {
										// After the cache is deleted, the adapter is told to
										// rebind every row so the list is drawn again.
										CacheUtil.clearAllCache(context);
										setAdapter.notifyDataSetChanged();
									}
								}
							}).show();
                } else {
                	// The check runs only while the stored flag is false, or is missing and so
                	// defaults to false. Once the flag is stored as true, tapping this row does
                	// nothing.
                	boolean isLatestVersion = SharedPreferencesUtil.getInstance().getBoolean("isLatestVersion", false);
                	if (!isLatestVersion) {
						AppVersionUtil.getLatestVersion(context);
					}
				}
            }

        });
    }

    @Override
    public void onItemRootViewClicked(int position) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This guard stops a destroyed older screen from clearing the reference to a newer one.
        if (instance == this) {
            instance = null;
        }
    }
}
