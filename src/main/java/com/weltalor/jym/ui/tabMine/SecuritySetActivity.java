/*
 * Shows the security settings list for the user stored in DataManagerTwo. A tap on a row is routed
 * by its position to password reset, real-name verification or the payment password screen. The
 * static instance points to the live screen from onCreate until its own onDestroy.
 */
package com.weltalor.jym.ui.tabMine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltalor.jym.R;
import com.weltalor.jym.base.MyBaseAvtivity;
import com.weltalor.jym.manager.DataManagerTwo;
import com.weltalor.jym.model.UserInfo;
import com.weltalor.jym.ui.adapter.SecuritySetAdapter;
import com.weltalor.jym.ui.login.FindPwdActivity;

public class SecuritySetActivity extends MyBaseAvtivity implements SecuritySetAdapter.ClickListener, View.OnClickListener {
    /**
     * Other code can reach the open screen through this field; onDestroy clears it only while it
     * still points to this instance.
     */
    public static SecuritySetActivity instance;
    private RecyclerView mRecyclerView;
    private SecuritySetAdapter setAdapter;
    private UserInfo mUser;

    public static Intent createIntent(Context context) {
        return new Intent(context, SecuritySetActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_security_set);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        setTopbarHeightLinearLayout();
        setTopbarTitle("安全设置");
        setActionBarWhite(true);
        ((ImageView) findView(R.id.iv_back)).setImageResource(R.drawable.icon_back);

        mRecyclerView = findView(R.id.rvBaseRecycler);

        // This user is read once for the adapter, while the row 0 check reads the current user
        // again.
        mUser = DataManagerTwo.getInstance().getCurrentUser();
        setAdapter = new SecuritySetAdapter(context, mUser, this);
        mRecyclerView.setAdapter(setAdapter);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        // The routing lives in this anonymous listener; the activity's own onItemRootViewClicked
        // is empty.
        setAdapter.setClickListener(new SecuritySetAdapter.ClickListener() {
            @Override
            public void onItemRootViewClicked(int position) {
                // Row 1 opens FindPwdActivity with mode 2, row 0 opens real-name verification, and
                // any other row opens PayPwdActivity with mode 2.
                if (position == 1) {
                    toActivity(FindPwdActivity.createIntent(context, 2));
                } else if(position == 0) {
                    // Reading the user fresh means a verification finished since the screen opened
                    // is seen. A value of 1 only shows a toast.
                    if (DataManagerTwo.getInstance().getCurrentUser().getIf_auth() != 1)
                        toActivity(RealNameActivity.createIntent(context, 1, false));
                    else
                        showShortToast("已实名");
                } else {
                    toActivity(PayPwdActivity.createIntent(context, 2));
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
