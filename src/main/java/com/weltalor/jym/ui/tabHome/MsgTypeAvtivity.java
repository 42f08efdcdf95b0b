/*
 * Shows a fixed list of three message categories and opens MsgAvtivity for the one that is tapped.
 * initData builds the models and creates and attaches the adapter, so initEvent must run after it
 * to register the item click listener.
 */
package com.weltalor.jym.ui.tabHome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltalor.jym.R;
import com.weltalor.jym.base.MyBaseAvtivity;
import com.weltalor.jym.model.MsgTypeModel;
import com.weltalor.jym.ui.adapter.MsgTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class MsgTypeAvtivity extends MyBaseAvtivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private MsgTypeAdapter typeAdapter;

    /**跳转到该页面的Intent
     * @param context
     * @return
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, MsgTypeAvtivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_type);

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

        mRecyclerView = findView(R.id.rvBaseRecycler);
    }


    public void initData() {//必须调用
        List dataList = new ArrayList();

        // Builds three models with modes 1, 2 and 3, so list position i holds mode i+1.
        for (int i = 0; i < 3; i++){
            MsgTypeModel model = new MsgTypeModel();
            model.setMode(i+1);
            dataList.add(model);
        }

        // The adapter is created here rather than in initView, so calling initEvent before
        // initData would throw a NullPointerException.
        typeAdapter = new MsgTypeAdapter(context);
        typeAdapter.refresh(dataList);
        mRecyclerView.setAdapter(typeAdapter);
    }


    @Override
    public void initEvent() {//必须调用
        typeAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Adding 1 to the position turns it back into the model's mode; for example, the
                // first row at position 0 opens messages with mode 1.
                toActivity(MsgAvtivity.createIntent(context,position+1));
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }
}
