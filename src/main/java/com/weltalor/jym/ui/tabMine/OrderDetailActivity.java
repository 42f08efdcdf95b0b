/*
 * Shows one order's detail. The order passed in the intent is drawn at once, then replaced by the
 * server's copy when that arrives. showOrder rebuilds the adapter from orderModel and shows the
 * pay bar only for status 0, and it runs on each accepted reply. The detail is fetched on first
 * load, on pull-to-refresh and on each refresh-order broadcast. Adapter callbacks open a goods
 * page for a tapped goods image or copy text to the clipboard.
 */
package com.weltalor.jym.ui.tabMine;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.weltalor.jym.R;
import com.weltalor.jym.base.MyBaseAvtivity;
import com.weltalor.jym.interfaces.OnHttpResponseListener;
import com.weltalor.jym.model.GoodsModel;
import com.weltalor.jym.model.OrderModel;
import com.weltalor.jym.ui.adapter.OrderDetailAdapter;
import com.weltalor.jym.ui.tabHome.ConfirmPayActivity;
import com.weltalor.jym.ui.tabHome.GoodsDetailActivity;
import com.weltalor.jym.util.Constant;
import com.weltalor.jym.util.HttpRequest;
import com.kongzue.dialog.v3.WaitDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.Map;


/**
 * 订单详情: shows the order passed in at once, then the server's detail for it. An unpaid order
 * (status 0) gets a pay button that opens ConfirmPayActivity in mode 4.
 */
public class OrderDetailActivity extends MyBaseAvtivity implements View.OnClickListener, OnRefreshListener,
        OrderDetailAdapter.ClickListener {

    /**
     * Intent extra key; the order travels as a Serializable.
     */
    public static final String ORDER_MODEL = "orderModel";

    public static Intent createIntent(Context context, OrderModel orderModel) {
        return new Intent(context, OrderDetailActivity.class).putExtra(ORDER_MODEL, orderModel);
    }

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private RelativeLayout rl_bottom;
    private TextView tv_pay;

    /**
     * Set from the intent, then replaced by each valid detail reply; every later click reads the
     * latest value.
     */
    private OrderModel orderModel;
    private OrderDetailAdapter detailAdapter;

    private RefreshOrderReceiver refreshOrderReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info);

        intent = getIntent();
        if (intent != null) {
            orderModel = (OrderModel) intent.getSerializableExtra(ORDER_MODEL);
        }
        // Without an order there is nothing to show or to ask the server for.
        if (orderModel == null) {
            finish();
            return;
        }

        initView();
        initData();
        initEvent();

        // Paying or cancelling on the pay screen changes the order's state.
        refreshOrderReceiver = new RefreshOrderReceiver();
        IntentFilter filter = new IntentFilter(Constant.REFRESH_ORDER_BROADCAST);
        // Registered only after the null-order check, so an early finish leaves
        // refreshOrderReceiver null, and onDestroy checks for that.
        ContextCompat.registerReceiver(this, refreshOrderReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void initView() {
        setTopbarHeightLinearLayout();
        setTopbarTitle("订单详情");
        setActionBarWhite(true);
        ImageView iv_back = findView(R.id.iv_back);
        iv_back.setImageResource(R.drawable.icon_back);

        mRefreshLayout = findView(R.id.srlBaseHttpRecycler);
        mRecyclerView = findView(R.id.rvBaseRecycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        rl_bottom = findView(R.id.rl_order_bottom);
        tv_pay = findView(R.id.tv_order_pay);
    }

    @Override
    public void initData() {
        // The order from the list is drawn before the request so the page is not blank while the
        // detail loads.
        showOrder();
        WaitDialog.show(context, "加载中...");
        requestOrderDetail();
    }

    private void showOrder() {
        // A new adapter is built each time rather than updated, so the list always matches the
        // current orderModel.
        detailAdapter = new OrderDetailAdapter(context, orderModel, this);
        mRecyclerView.setAdapter(detailAdapter);
        // Status 0 is the unpaid state, and only then is the pay bar shown.
        rl_bottom.setVisibility(orderModel.getStatus() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The reply's data is the order object; an empty or unreadable reply keeps the order shown.
     */
    private void requestOrderDetail() {
        Map<String, Object> params = new HashMap<>();
        params.put("id", orderModel.getOrderId());
        HttpRequest.getOrderDetail(params, new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestCode, int resultCode, String msg, String data) {
                WaitDialog.dismiss();
                mRefreshLayout.finishRefresh();
                if (!TextUtils.isEmpty(data)) {
                    try {
                        OrderModel model = JSON.parseObject(data, OrderModel.class);
                        // A reply without an order id is ignored and the previous order stays on
                        // screen.
                        if (model != null && !TextUtils.isEmpty(model.getOrderId())) {
                            // The detail reply has no local status, so it is worked out before
                            // showOrder reads it for the pay bar.
                            model.setStatus(statusOf(model.getOrderStatus()));
                            orderModel = model;
                            showOrder();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
                WaitDialog.dismiss();
                mRefreshLayout.finishRefresh();
                // On error the order already shown stays as it is.
                showShortToast("网络错误，请重试！");
            }
        });
    }

    /**
     * The local status that MyOrderActivity gives an order, from the server's orderStatus (code or
     * text); the detail reply carries only orderStatus.
     */
    private static int statusOf(String orderStatus) {
        // The three arrays are read in parallel by index. For example, "5" or "交易成功" matches index
        // 4 and gives 3, the same as "4"/"待评价". "1"/"待付款" gives 0, which shows the pay bar.
        String[] codes = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
        String[] texts = {"待付款", "待发货", "待收货", "待评价", "交易成功", "交易关闭", "申请失败", "同意退货", "申请中", "已退货"};
        int[] statuses = {0, 1, 2, 3, 3, 4, 6, 7, 8, 9};
        for (int i = 0; i < codes.length; i++) {
            if (codes[i].equals(orderStatus) || texts[i].equals(orderStatus)) {
                return statuses[i];
            }
        }
        // Any value not in either list, null included, gives 5.
        return 5;
    }

    @Override
    public void initEvent() {
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setEnableLoadMore(false);
        tv_pay.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_order_pay:
                // Pay mode 4 passes no goods, only the order id and real payment, so the pay
                // screen pays this existing order.
                toActivity(ConfirmPayActivity.createIntent(context, 4, null,
                        orderModel.getOrderId(), orderModel.getRealPayment()));
                break;
        }
    }

    @Override
    public void onItemRootViewClicked(int position) {
    }

    /**
     * Goods rows start at adapter position 1, after the address row. The goods page is built from
     * the order's goods entry, as "buy again" in the order list does.
     */
    @Override
    public void onGoodsImageClicked(int position) {
        // An order without goods still shows one blank goods row, which leads nowhere.
        if (orderModel.getList2() == null || orderModel.getList2().size() < position) {
            return;
        }
        // The goods list is 0-based while goods rows start at adapter position 1, so position 1
        // reads entry 0.
        OrderModel.Goods goods = orderModel.getList2().get(position - 1);
        GoodsModel model = new GoodsModel();
        model.setName(goods.getProductName());
        model.setPhoto(goods.getHeadImg());
        // Price and product id come as strings. Double.valueOf and Long.valueOf throw
        // NumberFormatException on text that is not a number.
        model.setFormerprice(Double.valueOf(goods.getPrice()));
        model.setProd(Long.valueOf(goods.getProductId()));
        String path = String.format("/commodity-details?prod=%d&tenant_id=1062", model.getProd());
        toActivity(GoodsDetailActivity.createIntent(context, "http://app.shop-h5.example/vue-h5-app/index.html#" + path, model));
    }

    @Override
    public void OnCopyClicked(String str) {
        // The copied text replaces whatever is on the clipboard, labelled "text".
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText("text", str));
        showShortToast("复制成功");
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        requestOrderDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (refreshOrderReceiver != null) {
            unregisterReceiver(refreshOrderReceiver);
        }
    }

    private class RefreshOrderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The pay screen's broadcast triggers a reload so the status and pay bar follow the
            // change.
            requestOrderDetail();
        }
    }
}
