/*
 * Shows the current user's fans as a vertical list with pull-to-refresh. The first load shows a
 * wait dialog and calls requestFansList, and a pull calls it again without one. Each successful
 * reply replaces dataList with a new list, which is passed whole to the adapter. judgeNoData then
 * switches between the list and the no-data view.
 */
package com.weltalor.jym.ui.tabMine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltalor.jym.R;
import com.weltalor.jym.base.MyBaseAvtivity;
import com.weltalor.jym.interfaces.OnHttpResponseListener;
import com.weltalor.jym.manager.DataManagerTwo;
import com.weltalor.jym.model.FansModel;
import com.weltalor.jym.ui.adapter.FansAdapter;
import com.weltalor.jym.util.HttpRequest;
import com.kongzue.dialog.v3.WaitDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.util.JSON;

/**
 * 我的粉丝
 */
public class MyFansActivity extends MyBaseAvtivity implements View.OnClickListener, OnRefreshListener {

    public static Intent createIntent(Context context) {
        return new Intent(context, MyFansActivity.class);
    }

    private LinearLayout lyNodata;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;

    private FansAdapter fansAdapter;
    /**
     * Replaced on each successful reply rather than cleared, so the adapter gets the new list
     * object through refresh.
     */
    private List<FansModel> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_list);

        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        setTopbarHeightLinearLayout();
        setTopbarTitle("我的粉丝");
        setActionBarWhite(true);
        ImageView iv_back = findView(R.id.iv_back);
        iv_back.setImageResource(R.drawable.icon_back);

        lyNodata = findView(R.id.ly_nodata);
        mRefreshLayout = findView(R.id.srlBaseHttpRecycler);
        mRecyclerView = findView(R.id.rvBaseRecycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void initData() {
        fansAdapter = new FansAdapter(context);
        mRecyclerView.setAdapter(fansAdapter);

        // Dismissed in both callbacks, so the dialog closes whether the request succeeds or fails.
        WaitDialog.show(context, "加载中...");
        requestFansList();
    }

    /**
     * The whole fan list comes back in one reply as data.list; success is result code 1.
     */
    private void requestFansList() {
        Map<String, Object> map = new HashMap<>();
        // The fan list is asked for by the current user's id.
        map.put("user_id", DataManagerTwo.getInstance().getCurrentUser().getUser_id());
        HttpRequest.getFansList(map, new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestCode, int resultCode, String msg, String data) {
                WaitDialog.dismiss();
                mRefreshLayout.finishRefresh();
                // Starts empty, not null, so after any success dataList is a list and a failed
                // parse shows the no-data view.
                List<FansModel> list = new ArrayList<>();
                // Success here is 1, not 0; any other code shows msg and leaves the list empty.
                if (resultCode == 1) {
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            if (jsonObject.has("list")) {
                                String listTxt = jsonObject.getString("list");
                                // A null parse result adds nothing, so the page stays empty rather
                                // than failing.
                                List<FansModel> models = JSON.parseArray(listTxt, FansModel.class);
                                if (models != null) {
                                    list.addAll(models);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    showShortToast(msg);
                }
                // dataList must be set before judgeNoData, which reads its size to pick the view.
                dataList = list;
                judgeNoData();
                fansAdapter.refresh(dataList);
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
                WaitDialog.dismiss();
                mRefreshLayout.finishRefresh();
                showShortToast("网络错误，请重试！");
                // dataList is untouched on error, so fans already shown stay visible after a
                // failed refresh.
                judgeNoData();
            }
        });
    }

    private void judgeNoData() {
        // The null check covers dataList being reassigned.
        if (dataList == null || dataList.size() == 0) {
            lyNodata.setVisibility(View.VISIBLE);
            mRefreshLayout.setVisibility(View.INVISIBLE);
        } else {
            lyNodata.setVisibility(View.INVISIBLE);
            mRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initEvent() {
        mRefreshLayout.setOnRefreshListener(this);
        // The whole list comes in one reply, so load-more is turned off.
        mRefreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            finish();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        requestFansList();
    }
}
