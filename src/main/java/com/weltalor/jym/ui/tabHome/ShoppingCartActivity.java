/*
 * Shows the user's cart lines, keeps a running total of the selected ones, and removes or settles
 * them. onCreate builds the views, attaches the adapter, starts the first load and then registers
 * the refresh receiver. requestCartList is the single path that replaces dataList, stores the cart
 * count, refreshes the adapter and updates the empty view and totals. Selection lives in each
 * model's select flag, which getSelectedList, updateTotal, selectAll, deleteSelected and settle
 * all read from dataList. Deletion chains one request per line through deleteGoods and ends with a
 * reload, as do the broadcast and pull-to-refresh.
 */
package com.weltalor.jym.ui.tabHome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltalor.jym.R;
import com.weltalor.jym.base.MyBaseAvtivity;
import com.weltalor.jym.interfaces.OnHttpResponseListener;
import com.weltalor.jym.manager.DataManagerTwo;
import com.weltalor.jym.model.ShoppingCartModel;
import com.weltalor.jym.ui.adapter.ShoppingCartAdapter;
import com.weltalor.jym.util.Constant;
import com.weltalor.jym.util.HttpRequest;
import com.weltalor.jym.util.SharedPreferencesUtil;
import com.kongzue.dialog.v3.WaitDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.util.JSON;

/**
 * 购物车: lists the cart, lets the user select lines (quantity changes are sent by each row),
 * deletes the selected lines and settles the first of them in ConfirmOrderActivity. It reloads on the
 * refreshCart broadcast that an order from the cart sends.
 */
public class ShoppingCartActivity extends MyBaseAvtivity implements View.OnClickListener, OnRefreshListener,
        ShoppingCartAdapter.OnCartDataChangeListener {

    public static Intent createIntent(Context context) {
        return new Intent(context, ShoppingCartActivity.class);
    }

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout lyNodata;
    private ImageView iv_select_all;
    private TextView tv_total;
    private TextView tv_delete;
    private TextView tv_settlement;

    private ShoppingCartAdapter cartAdapter;
    /**
     * Replaced, not mutated, on each successful load, so any code holding the old list reference
     * sees stale lines.
     */
    private List<ShoppingCartModel> dataList = new ArrayList<>();

    private RefreshCartReceiver refreshCartReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_list);

        initView();
        initData();
        initEvent();

        refreshCartReceiver = new RefreshCartReceiver();
        IntentFilter filter = new IntentFilter(Constant.REFRESH_CART_BROADCAST);
        // Registered as not exported, so only broadcasts sent from inside the app reach it. The
        // matching unregister is in onDestroy.
        ContextCompat.registerReceiver(this, refreshCartReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void initView() {
        setTopbarHeightLinearLayout();
        setTopbarTitle("购物车");
        setActionBarWhite(true);
        ImageView iv_back = findView(R.id.iv_back);
        iv_back.setImageResource(R.drawable.icon_back);

        lyNodata = findView(R.id.ly_nodata);
        mRefreshLayout = findView(R.id.srlBaseHttpRecycler);
        mRecyclerView = findView(R.id.rvBaseRecycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        iv_select_all = findView(R.id.iv_select_all);
        tv_total = findView(R.id.tv_cart_total);
        tv_delete = findView(R.id.tv_cart_delete);
        tv_settlement = findView(R.id.tv_cart_settlement);
        // The views must be found before this call. With dataList still empty, it shows ¥0.00,
        // 结算(0) and an unchecked select-all.
        updateTotal();
    }

    @Override
    public void initData() {
        cartAdapter = new ShoppingCartAdapter(context);
        cartAdapter.setOnCartDataChangeListener(this);
        mRecyclerView.setAdapter(cartAdapter);

        // Both callbacks of requestCartList dismiss this dialog, whichever way the request ends.
        WaitDialog.show(context, "加载中...");
        requestCartList();
    }

    /**
     * The reply's data is an array whose entries each carry a "list" of cart lines; all of them
     * are shown. A reload drops every selection.
     */
    private void requestCartList() {
        Map<String, Object> map = new HashMap<>();
        // The current user's id is read at each request, so a change of user is picked up on the
        // next load.
        map.put("userId", DataManagerTwo.getInstance().getCurrentUser().getUser_id());
        HttpRequest.getCartList(map, new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestCode, int resultCode, String msg, String data) {
                WaitDialog.dismiss();
                mRefreshLayout.finishRefresh();
                // A fresh list of fresh models is built each time, which is why every selection is
                // lost on reload.
                List<ShoppingCartModel> list = new ArrayList<>();
                // Empty data leaves the list empty, so the stored count becomes 0 and the no-data
                // view shows.
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONArray array = new JSONArray(data);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            // Entries without a "list" key are skipped rather than treated as
                            // errors.
                            if (jsonObject.has("list")) {
                                List<ShoppingCartModel> models = JSON.parseArray(jsonObject.getString("list"), ShoppingCartModel.class);
                                if (models != null) {
                                    list.addAll(models);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                dataList = list;
                // The stored count feeds the cart badges on the home and goods pages.
                SharedPreferencesUtil.getInstance().putInt(Constant.SHOPPING_CART_COUNT, dataList.size());
                cartAdapter.refresh(dataList);
                judgeNoData();
                updateTotal();
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
                WaitDialog.dismiss();
                mRefreshLayout.finishRefresh();
                showShortToast("网络错误，请重试！");
                judgeNoData();
            }
        });
    }

    private void judgeNoData() {
        // Hiding the refresh layout also hides the pull-to-refresh gesture while the cart is
        // empty.
        if (dataList.size() == 0) {
            lyNodata.setVisibility(View.VISIBLE);
            mRefreshLayout.setVisibility(View.INVISIBLE);
        } else {
            lyNodata.setVisibility(View.INVISIBLE);
            mRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    private List<ShoppingCartModel> getSelectedList() {
        List<ShoppingCartModel> selected = new ArrayList<>();
        for (ShoppingCartModel model : dataList) {
            if (model.isSelect()) {
                selected.add(model);
            }
        }
        return selected;
    }

    /**
     * Total of the selected lines, price times quantity, e.g. 12.50 x 2 + 3.00 shows ¥28.00. The
     * select-all mark is on only while every line is selected.
     */
    private void updateTotal() {
        double total = 0;
        int count = 0;
        // count counts lines, not units: two selected lines of quantity 3 each show 结算(2).
        for (ShoppingCartModel model : dataList) {
            if (model.isSelect()) {
                total += model.getPrice() * model.getNum();
                count++;
            }
        }
        tv_total.setText(String.format("合计：¥%.2f", total));
        tv_settlement.setText(String.format("结算(%d)", count));
        // An empty cart never shows select-all as checked, because of the size check.
        boolean isAll = dataList.size() > 0 && count == dataList.size();
        iv_select_all.setImageResource(isAll ? R.drawable.icon_gouxuan_select : R.drawable.icon_gouxuan);
    }

    @Override
    public void OnCartDataChanged(ShoppingCartModel data, int position) {
        // Recomputes the totals from dataList after a row reports a change.
        updateTotal();
    }

    @Override
    public void initEvent() {
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setEnableLoadMore(false);
        findView(R.id.btn_select_all).setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        tv_settlement.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_select_all:
                selectAll();
                break;
            case R.id.tv_cart_delete:
                deleteSelected();
                break;
            case R.id.tv_cart_settlement:
                settle();
                break;
        }
    }

    /**
     * Selects every line, or clears every selection when all are selected already.
     */
    private void selectAll() {
        // With 3 lines and 2 of them selected, isAll is false, so all 3 become selected; a second
        // press clears all 3. On an empty cart, nothing changes.
        boolean isAll = dataList.size() > 0 && getSelectedList().size() == dataList.size();
        for (ShoppingCartModel model : dataList) {
            model.setSelect(!isAll);
        }
        cartAdapter.refresh(dataList);
        updateTotal();
    }

    private void deleteSelected() {
        List<ShoppingCartModel> selected = getSelectedList();
        if (selected.size() == 0) {
            showShortToast("请选择要删除的商品");
            return;
        }
        // The message counts the selected lines, for example "确定删除选中的2件商品吗？" for two lines.
        new AlertDialog(context, "删除商品", String.format("确定删除选中的%d件商品吗？", selected.size()), true, 0,
                new AlertDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onDialogButtonClick(int requestCode, boolean isPositive) {
                        if (isPositive) {
                            WaitDialog.show(context, "删除中...");
                            // The chain starts at the first selected line with no failures
                            // counted.
                            deleteGoods(selected, 0, 0);
                        }
                    }
                }).show();
    }

    /**
     * Deletes the lines one request at a time, then reloads the cart. failCount counts the
     * replies whose result code is not 1.
     */
    private void deleteGoods(List<ShoppingCartModel> selected, int index, int failCount) {
        // After the last reply, one toast covers any number of failures, and the cart reloads
        // either way. That reload's callbacks dismiss the 删除中 dialog.
        if (index >= selected.size()) {
            if (failCount > 0) {
                showShortToast("删除商品失败");
            }
            requestCartList();
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("userId", DataManagerTwo.getInstance().getCurrentUser().getUser_id());
        params.put("cartId", selected.get(index).getCartId());
        params.put("type", "del");
        // Each request is sent only after the previous one replies, so deletions never overlap,
        // and a failed line does not stop the rest.
        HttpRequest.manageCartList(params, new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestCode, int resultCode, String msg, String data) {
                // Only result code 1 counts as deleted. For example, with 3 lines where the second
                // returns 0, failCount ends at 1, so the toast shows and the cart reloads.
                deleteGoods(selected, index + 1, resultCode == 1 ? failCount : failCount + 1);
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
                deleteGoods(selected, index + 1, failCount + 1);
            }
        });
    }

    /**
     * Hands the first selected line to the confirm-order page in cart mode (1), with its list
     * position as index: that page quotes and orders a single cart line.
     */
    private void settle() {
        List<ShoppingCartModel> selected = getSelectedList();
        if (selected.size() == 0) {
            showShortToast("请选择要结算的商品");
            return;
        }
        // selected.get(0) is itself an element of dataList, so indexOf returns its position in the
        // displayed list.
        int index = dataList.indexOf(selected.get(0));
        // Passes a fresh one-element ArrayList rather than the subList view, which stays backed by
        // the selection list.
        toActivity(ConfirmOrderActivity.createIntent(context, new ArrayList<>(selected.subList(0, 1)), 1, index));
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A pull reloads the cart and so clears every selection.
        requestCartList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Without it, the receiver would outlive this
        // activity.
        unregisterReceiver(refreshCartReceiver);
    }

    private class RefreshCartReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An order placed from the cart sends this broadcast, so the cart drops the ordered
            // line and refreshes the stored count.
            requestCartList();
        }
    }
}
