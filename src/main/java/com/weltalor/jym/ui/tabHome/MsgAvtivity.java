/*
 * Lists notification messages for one category in a pull-to-refresh list. The category arrives as
 * the intent's mode extra, which defaults to 1. Every render goes through setMsgData, which shows
 * either the list or a no-data layout depending on whether datalist is empty and then hands the
 * list to the adapter. Pull-to-refresh clears the list and renders it again, while load-more
 * renders the current list and reports that there is no more data.
 */
package com.weltalor.jym.ui.tabHome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.weltalor.jym.R;
import com.weltalor.jym.base.MyBaseAvtivity;
import com.weltalor.jym.ui.adapter.MsgAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MsgAvtivity extends MyBaseAvtivity implements View.OnClickListener{
    private RecyclerView mRecyclerView;
    private MsgAdapter adapter;
    private LinearLayout lyNodata;
    private SmartRefreshLayout refreshLayout;

    /**
     * Message category from the intent; MsgTypeAvtivity passes 1 to 3.
     */
    private int mode = 1;
    /**
     * A raw List, handed to the adapter as is; the adapter must accept whatever element type is
     * stored here.
     */
    private List datalist = new ArrayList();

    /**跳转到该页面的Intent
     * @param context
     * @return
     */
    public static Intent createIntent(Context context,int mode) {
        Intent intent = new Intent(context, MsgAvtivity.class);
        intent.putExtra("mode",mode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg);

        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {//必须调用
        setTopbarHeightLinearLayout();
        setTopbarTitle("通知消息");
        setActionBarWhite(false);
        ImageView iv_back = findView(R.id.iv_back);
        iv_back.setImageResource(R.drawable.icon_back);

        refreshLayout = findView(R.id.srlBaseHttpRecycler);
        mRecyclerView = findView(R.id.rvBaseRecycler);
        lyNodata = findView(R.id.ly_nodata);

        adapter = new MsgAdapter(context);
        mRecyclerView.setAdapter(adapter);
    }


    public void initData() {//必须调用
        Intent intent = getIntent();
        if(intent!=null){
            mode = intent.getIntExtra("mode",1);
        }
        setMsgData();
    }

    /**
     * Sets the visibility of the list and the no-data layout before the adapter gets the data, so
     * both always reflect the same list size.
     */
    private void setMsgData(){
        judgeNoData();
        adapter.refresh(datalist);
    }

    private void judgeNoData() {
        // INVISIBLE keeps the hidden view's space in the layout, unlike GONE, so the two views
        // swap without a layout shift.
        if(datalist.size()>0){
            refreshLayout.setVisibility(View.VISIBLE);
            lyNodata.setVisibility(View.INVISIBLE);
        }else{
            refreshLayout.setVisibility(View.INVISIBLE);
            lyNodata.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initEvent() {//必须调用

        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clearing before the render means a refresh always ends in the no-data state
                // unless entries are added in between.
                datalist.clear();
                setMsgData();
                refreshLayout.finishRefresh();//传入false表示刷新失败
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                setMsgData();
                // Marks the end of the list, so the load-more footer stays in its no-more-data
                // state.
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Finishes the activity when the clicked view has the back button's id.
            case R.id.btn_back:
                finish();
                break;
        }
    }
}
