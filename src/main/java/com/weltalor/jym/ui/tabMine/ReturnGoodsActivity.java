/*
 * Lets the user ask for a refund or a return on one order. The order comes in as a serializable
 * extra, and the chosen type, reason and typed remark are kept in fields. These values go to
 * ReturnAdapter, which reports taps and text back through the ClickListener callbacks. Picking a
 * type or reason opens a BottomMenuWindow for a result, and onActivityResult stores the pick and
 * rebuilds the adapter. Tapping tv_func_right checks that a reason was chosen, posts the fields to
 * the server, and on success broadcasts an order refresh and closes.
 */
package com.weltalor.jym.ui.tabMine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltalor.jym.R;
import com.weltalor.jym.base.MyBaseAvtivity;
import com.weltalor.jym.interfaces.OnHttpResponseListener;
import com.weltalor.jym.model.OrderModel;
import com.weltalor.jym.ui.adapter.ReturnAdapter;
import com.weltalor.jym.util.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import zuo.biao.library.ui.BottomMenuWindow;

/**
 * 申请退货/退款
 */

public class ReturnGoodsActivity extends MyBaseAvtivity implements View.OnClickListener, ReturnAdapter.ClickListener {
    /**
     * The order of these entries matters: onActivityResult maps index 0 to return_type 1 and any
     * other index to 0.
     */
    private String[] types = new String[]{"仅退款","退货退款"}; //退款类型
    private String[] reasons = new String[]{"质量问题",
            "尺寸不符",
            "款式/颜色/材料与描述不符",
            "卖家发错货",
            "假冒品牌",
            "收到商品少件/破损",
            "其他"}; //退款理由
    /**
     * This code and the next one tell onActivityResult which of the two menus returned a pick.
     */
    private static final int REQUEST_TO_TYPE_MENU = 1;
    private static final int REQUEST_TO_REASON_MENU = 2;

    private OrderModel mOrderModel;

    private RecyclerView mRecyclerView;
    private ReturnAdapter returnAdapter;

    /**
     * These fields start empty. An empty returnReason blocks submission, but an empty returnType
     * does not.
     */
    private String returnType = "";
    /**
     * This is the code sent as return_type. Its default of 1 is the value that picking index 0
     * ("仅退款") gives, so an untouched type is sent as a refund only.
     */
    private int returnTypeInt = 1;
    private String returnReason = "";
    private String remark = "";

    public static Intent createIntent(Context context, OrderModel orderModel) {
        Intent intent = new Intent(context, ReturnGoodsActivity.class);
        // With no order the extra is left out, and initData falls back to an empty OrderModel.
        if (orderModel != null) {
            intent.putExtra("order", orderModel);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_goods);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        setTopbarHeightRelativeLayout();
        setTopbarTitle("退款申请");
        setActionBarWhite(false);
        ((ImageView) findView(R.id.iv_back)).setImageResource(R.drawable.icon_back);

        mRecyclerView = findView(R.id.rvBaseRecycler);
    }

    @Override
    public void initData() {
        // This default keeps mOrderModel non-null even when the intent has no order.
        mOrderModel = new OrderModel();
        Intent inte = getIntent();
        if (null != inte) {
            OrderModel orderModel = (OrderModel) inte.getSerializableExtra("order");
            if (orderModel != null) {
                mOrderModel = orderModel;
            }
        }

        // The adapter receives the current selections as constructor arguments, so reassigning
        // these fields later does not reach it and a new adapter is needed.
        returnAdapter = new ReturnAdapter(context, mOrderModel, returnType, returnReason, remark, this);
        mRecyclerView.setAdapter(returnAdapter);
    }

    @Override
    public void initEvent() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_func_right:
                requestReturnGoods();
                break;
        }
    }

    @Override
    public void onReturnTypeClicked() {
        // The chosen index comes back in onActivityResult under REQUEST_TO_TYPE_MENU.
        toActivity(BottomMenuWindow.createIntent(context, types)
                .putExtra("INTENT_TITLE", "选择退款类型"), REQUEST_TO_TYPE_MENU, false);
    }

    @Override
    public void onReturnReasonClicked() {
        toActivity(BottomMenuWindow.createIntent(context, reasons)
                .putExtra("INTENT_TITLE", "选择退款原因"), REQUEST_TO_REASON_MENU, false);
    }

    @Override
    public void onRemarkInput(String text) {
        // The remark is only stored here; it is passed into each rebuilt adapter and sent as
        // rejectReason.
        remark = text;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled menu leaves the earlier selections unchanged.
        if (resultCode != RESULT_OK) {  //RESULT_OK = -1，RESULT_CANCELED = 0
            return;
        }

        switch (requestCode) {
            case REQUEST_TO_TYPE_MENU:
                if (data != null) {
                    int i = data.getIntExtra("RESULT_ITEM_ID", -1);
                    returnType = types[i];

                    // For example, picking "退货退款" (index 1) sets returnType to that text and
                    // returnTypeInt to 0.
                    returnTypeInt = i==0 ? 1:0;

                    // Passing the current remark keeps text already typed when the list is
                    // rebuilt.
                    returnAdapter = new ReturnAdapter(context, mOrderModel, returnType, returnReason, remark, this);
                    mRecyclerView.setAdapter(returnAdapter);
                }
                break;
            //返回的是点中的item的id为，-1表示取消
            case REQUEST_TO_REASON_MENU:
                if (data != null) {
                    int j = data.getIntExtra("RESULT_ITEM_ID", -1);
                    returnReason = reasons[j];
                    returnAdapter = new ReturnAdapter(context, mOrderModel, returnType, returnReason, remark, this);
                    mRecyclerView.setAdapter(returnAdapter);
                }
                break;
        }
    }

    /**
     * 提交退款申请
     */
    private void requestReturnGoods() {
        // Only the reason is required; an empty remark is sent as "".
        if (TextUtils.isEmpty(returnReason)) {
            showShortToast("请选择退款原因");
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("orderId", mOrderModel.getOrderId());
        params.put("refund", returnReason);
        params.put("rejectReason", remark);
        params.put("amount", mOrderModel.getRealPayment());
        params.put("return_jinbei", mOrderModel.getPay_jinbei());
        params.put("return_type", returnTypeInt);

        HttpRequest.returnGoodsRequest(params, new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestCode, int resultCode, String resultMsg, String content) {
                // Only resultCode 1 counts as success; any other code shows the failure toast.
                if (resultCode == 1) {
                    showShortToast("退款申请提交成功");
                    Intent intent = new Intent();
                    // Listeners for this action get status 8, and the screen then closes.
                    intent.setAction("com.jinyoumian.jym.refreshOrder");
                    intent.putExtra("status", 8);
                    sendBroadcast(intent);
                    finish();
                } else {
                    showShortToast("退款申请提交失败");
                }
            }

            @Override
            public void onHttpError(int requestCode, Exception error) {
                // A network error shows the same message as a rejected request.
                showShortToast("退款申请提交失败");
            }
        });
    }
}
