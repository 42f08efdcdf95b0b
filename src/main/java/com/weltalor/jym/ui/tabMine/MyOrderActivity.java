/*
 * Shows the current user's orders under five tabs, the whole list plus four status groups, as a
 * sectioned list with one OrderSection per order, and handles the buttons on each section. The
 * main path is getOrderList(int): it fetches every order for the user in one request, sorts them
 * into the bucket lists by their orderStatus text, and rebuilds the adapter from the bucket for
 * the tab held in mStatus. Tab taps, pull-to-refresh, the refresh broadcast and a successful
 * confirm or cancel all go back through that method. A second, paged path, getOrderList with a
 * page number feeding handleOrderListData, keeps page numbers and totals per status in pageNumMap
 * and totalMap. Both paths share the bucket lists, the adapter, the refresh layout and the
 * empty-state layout.
 */
package com.weltalor.jym.ui.tabMine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weltalor.jym.R;
import com.weltalor.jym.base.MyBaseAvtivity;
import com.weltalor.jym.interfaces.OnHttpResponseListener;
import com.weltalor.jym.manager.DataManagerTwo;
import com.weltalor.jym.model.GoodsModel;
import com.weltalor.jym.model.OrderModel;
import com.weltalor.jym.ui.adapter.OrderSection;
import com.weltalor.jym.ui.tabHome.ConfirmPayActivity;
import com.weltalor.jym.ui.tabHome.GoodsDetailActivity;
import com.weltalor.jym.util.HttpRequest;
import com.kongzue.dialog.v3.WaitDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.util.JSON;

public class MyOrderActivity extends MyBaseAvtivity implements View.OnClickListener, OrderSection.ClickListener, OnRefreshListener, OnRefreshLoadMoreListener {
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private SectionedRecyclerViewAdapter sectionedAdapter;
    /**
     * Every order from the last full reply, including those with an empty orderStatus or with a
     * status that matches no group; the four lists below hold the matching subsets, and the same
     * OrderModel objects are shared between them.
     */
    private List<OrderModel> allOrderList = new ArrayList<>();
    private List<OrderModel> daiFuKuanOrderList = new ArrayList<>();
    private List<OrderModel> daiFaHuoOrderList = new ArrayList<>();
    private List<OrderModel> daiShouHuoOrderList = new ArrayList<>();
    private List<OrderModel> yiWanChengOrderList = new ArrayList<>();
    LinearLayout lyNodata;
    /**
     * Status of the selected tab: -1 for the whole list, 0 to 3 for the four groups. Replies from
     * getOrderList(int) are applied only when their status still equals this value.
     */
    private int mStatus = -1;
    private Map pageNumMap = new HashMap(); // 存放不同类型订单的分页页码
    private Map totalMap = new HashMap(); // 不同状态的订单总数量

    private TextView tvAll;
    private ImageView ivAll;
    private TextView tvDaiFuKuan;
    private ImageView ivDaiFuKuan;
    private TextView tvDaiFaHuo;
    private ImageView ivDaiFaHuo;
    private TextView tvDaiShouHuo;
    private ImageView ivDaiShouHuo;
    private TextView tvYiWanCheng;
    private ImageView ivYiWanCheng;

    /**
     * Carries flag under the extra key "mode"; nothing in this class reads it back.
     */
    public static Intent createIntent(Context context, int flag) {
        Intent intent = new Intent(context, MyOrderActivity.class);
        intent.putExtra("mode", flag);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);

        // initView must run before initData, because the request callbacks touch mRefreshLayout,
        // lyNodata and sectionedAdapter, which initView looks up.
        initView();
        initData();
        initEvent();
        registerReceiver();
    }

    @Override
    public void initView() {
        setActionBarWhite(false);
        setTopbarHeightLinearLayout();
        setTopbarTitle("我的订单");
        ImageView ivBack = findView(R.id.iv_back);
        ivBack.setImageResource(R.drawable.icon_back);
        lyNodata = findView(R.id.ly_nodata);
        // INVISIBLE rather than GONE, so the empty-state layout keeps its space while it is
        // hidden.
        lyNodata.setVisibility(View.INVISIBLE);

        tvAll = findView(R.id.tv_all_order);
        tvAll.setOnClickListener(this);
        tvDaiFuKuan = findView(R.id.tv_daifukuan_order);
        tvDaiFuKuan.setOnClickListener(this);
        tvDaiFaHuo = findView(R.id.tv_daifahuo_order);
        tvDaiFaHuo.setOnClickListener(this);
        tvDaiShouHuo = findView(R.id.tv_daishouhuo_order);
        tvDaiShouHuo.setOnClickListener(this);
        tvYiWanCheng = findView(R.id.tv_wancheng_order);
        tvYiWanCheng.setOnClickListener(this);

        ivAll = findView(R.id.iv_all_order);
        // Only the whole-list indicator starts visible, matching the initial mStatus of -1.
        ivAll.setVisibility(View.VISIBLE);
        ivDaiFuKuan = findView(R.id.iv_daifukuan_order);
        ivDaiFuKuan.setVisibility(View.INVISIBLE);
        ivDaiFaHuo = findView(R.id.iv_daifahuo_order);
        ivDaiFaHuo.setVisibility(View.INVISIBLE);
        ivDaiShouHuo = findView(R.id.iv_daishouhuo_order);
        ivDaiShouHuo.setVisibility(View.INVISIBLE);
        ivYiWanCheng = findView(R.id.iv_wancheng_order);
        ivYiWanCheng.setVisibility(View.INVISIBLE);

        mRefreshLayout = findView(R.id.srlBaseHttpRecycler);
        mRecyclerView = findView(R.id.rvBaseRecycler);
        sectionedAdapter = new SectionedRecyclerViewAdapter();
        mRecyclerView.setAdapter(sectionedAdapter);
    }

    @Override
    public void initData() {
        // mStatus starts at -1, so this first reply passes the tab check in getOrderList(int).
        getOrderList(-1);
    }


    /**
     * Loads page 1 of the whole list through the paged path; when that page is handled for status
     * -1, it switches to tab 1, which calls setCurrentData and so reloads the full list through
     * getOrderList(int).
     */
    private void setOrderData() {
        getOrderList(-1, 1, new OnHandleCompleteListener() {
            @Override
            public void handleComplete(int status, List<OrderModel> orderModels, List<OrderModel> newOrderModels) {
                if (status == -1) {
                    setCurrentData(1);
                }
            }
        });
    }

    private void getOrderList(int mainStatus, int pageNum, OnHandleCompleteListener completeListener) {
        WaitDialog.show(context, "加载中...");
        // mainStatus is passed as both the first and the third argument; the page number goes in
        // between.
        HttpRequest.getOrderList(mainStatus, pageNum, mainStatus, new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int status, int code, String msg, String data) {
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                WaitDialog.dismiss();
                if (code == 200) {
                    if (!TextUtils.isEmpty(data)) {
                        // The page is stored as its status key, such as "-1" or "2", only once the
                        // reply has data, so empty or failed replies leave the earlier page number
                        // in the map.
                        pageNumMap.put(String.valueOf(mainStatus), pageNum);
                        // The bucket is chosen by the status the callback reports, not by
                        // mainStatus; a value outside -1..3 matches no branch and the data is
                        // dropped.
                        if (status == -1) {
                            handleOrderListData(data, allOrderList, pageNum, mainStatus, completeListener);
                        } else if (status == 0) {
                            handleOrderListData(data, daiFuKuanOrderList, pageNum, mainStatus, completeListener);
                        } else if (status == 1) {
                            handleOrderListData(data, daiFaHuoOrderList, pageNum, mainStatus, completeListener);
                        } else if (status == 2) {
                            handleOrderListData(data, daiShouHuoOrderList, pageNum, mainStatus, completeListener);
                        } else if (status == 3) {
                            handleOrderListData(data, yiWanChengOrderList, pageNum, mainStatus, completeListener);
                        }

                    } else {
                        // An empty first page means there is nothing to list, so the empty-state
                        // layout replaces the list.
                        if (pageNum == 1) {
                            mRefreshLayout.setVisibility(View.INVISIBLE);
                            lyNodata.setVisibility(View.VISIBLE);
                        } else {
                            // A later page came back empty, so the stored page number for this
                            // status is decreased by one; for example a stored 3 becomes 2, and
                            // the next page request for this status counts from there.
                            int i = (int) pageNumMap.get(String.valueOf(mainStatus));
                            pageNumMap.put(String.valueOf(mainStatus), i - 1);
                        }
                    }
                } else {
                    showShortToast(msg);
                }
            }

            @Override
            public void onHttpError(int status, Exception e) {
                WaitDialog.dismiss();
                showShortToast("网络错误，请重试！");
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                // Only later pages roll the page number back; a failed first page leaves the map
                // as it was.
                if (pageNum > 1) {
                    int i = (int) pageNumMap.get(String.valueOf(mainStatus));
                    pageNumMap.put(String.valueOf(mainStatus), i - 1);
                }
            }
        });
    }

    /**
     * Expects a JSON object with an int "total" and a "list" string of orders. Page 1 replaces the
     * bucket contents and reports to completeListener; a later page is appended to the bucket and
     * also added to the adapter as new sections.
     */
    private void handleOrderListData(String data, List<OrderModel> oldModels, int pageNum, int mainStatus, OnHandleCompleteListener completeListener) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            int total = jsonObject.getInt("total");
            // The total is recorded even when the list turns out to be empty or fails to parse.
            totalMap.put(String.valueOf(mainStatus), total);
            String orderStr = jsonObject.getString("list");
            if (total != 0 && !TextUtils.isEmpty(orderStr)) {
                List<OrderModel> orderModels = JSON.parseArray(orderStr, OrderModel.class);
                if (orderModels != null && orderModels.size() > 0) {
                    if (pageNum == 1) {
                        // A fresh first page clears any earlier no-more-data state, so loading
                        // more can start again.
                        mRefreshLayout.resetNoMoreData();
                        oldModels.clear();
                        oldModels.addAll(orderModels);
                        if (completeListener != null) {
                            completeListener.handleComplete(mainStatus, oldModels, orderModels);
                        }
                    } else {
                        oldModels.addAll(orderModels);
                        for (OrderModel model : orderModels) {
                            // The activity is passed as the click listener, so these sections
                            // route their buttons to the callbacks in this class.
                            sectionedAdapter.addSection(new OrderSection(model, context, this));
                        }
                        sectionedAdapter.notifyDataSetChanged();
                    }
                }
                // A page with fewer than 10 rows is taken as the last one; for example 7 rows
                // stops both refresh and load-more in the no-more-data state, while exactly 10
                // leaves them open.
                if (orderModels == null || orderModels.size() < 10) {
                    mRefreshLayout.finishRefreshWithNoMoreData();
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                }
            } else {
                // 当前状态无订单数据时显示空布局
                if (mainStatus == mStatus) {
                    mRefreshLayout.setVisibility(View.INVISIBLE);
                    lyNodata.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            // If the failure comes from getInt or getString, the total may already be stored, but
            // no rows reach the bucket.
            e.printStackTrace();
            // On page 1 the empty layout is shown only for the selected tab; for any other tab its
            // bucket is cleared silently, so it holds no stale rows.
            if (pageNum == 1) {
                if (mainStatus == mStatus) {
                    mRefreshLayout.setVisibility(View.INVISIBLE);
                    lyNodata.setVisibility(View.VISIBLE);
                } else {
                    oldModels.clear();
                }
            } else {
                mRefreshLayout.finishRefreshWithNoMoreData();
                mRefreshLayout.finishLoadMoreWithNoMoreData();
                // A bad later page also rolls the page number back by one and reports to the
                // listener with null as the new rows.
                int i = (int) pageNumMap.get(String.valueOf(mainStatus));
                pageNumMap.put(String.valueOf(mainStatus), i - 1);
                if (completeListener != null) {
                    completeListener.handleComplete(mainStatus, oldModels, null);
                }
            }
        }
    }

    /**
     * Fetches every order for the current user with no page number, sorts them into the buckets
     * and shows the bucket for status. The reply replaces the shown sections; nothing is appended.
     */
    private void getOrderList(int status) {
        WaitDialog.show(context, "加载中...");
        Map<String, Object> map = new HashMap<>();
        map.put("uid", DataManagerTwo.getInstance().getCurrentUser().getUser_id());
        HttpRequest.getOrderList(map, new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int i, int code, String s, String data) {
                // The whole list arrives in one reply, so both refresh and load-more finish in the
                // no-more-data state.
                mRefreshLayout.finishRefreshWithNoMoreData();
                mRefreshLayout.finishLoadMoreWithNoMoreData();
                WaitDialog.dismiss();
                // A late answer for a tab the user has since left is dropped; that tab's own
                // request fills the list.
                if (status != mStatus) {
                    return;
                }
                if (!TextUtils.isEmpty(data)) {
                    // currentData starts as an empty list; if the reply parses to no orders, it
                    // stays empty, the buckets and shown sections are kept, and the empty-state
                    // layout is shown below.
                    List<OrderModel> orderModels = JSON.parseArray(data, OrderModel.class);
                    List<OrderModel> currentData = new ArrayList<>();
                    if (orderModels != null && orderModels.size() > 0) {
                        // All five buckets are cleared before refilling, so an order that changed
                        // status does not stay in its old group.
                        sectionedAdapter.removeAllSections();
                        allOrderList.clear();
                        daiFuKuanOrderList.clear();
                        daiFaHuoOrderList.clear();
                        daiShouHuoOrderList.clear();
                        yiWanChengOrderList.clear();
                        for (int j = 0; j < orderModels.size(); j++) {
                            OrderModel model = orderModels.get(j);
                            allOrderList.add(model);
                            // Orders with an empty status appear only in the whole list and keep
                            // whatever status value they already had.
                            if (TextUtils.isEmpty(model.getOrderStatus())) {
                                continue;
                            }
                            // Each status is matched either by its text label or by its digit
                            // string. The first four branches set the model's status to 0..3 and
                            // add it to a bucket; for example "5" gives status 3 and lands in
                            // yiWanChengOrderList.
                            if (model.getOrderStatus().equals("待付款") || model.getOrderStatus().equals("1")) {
                                model.setStatus(0);
                                daiFuKuanOrderList.add(model);
                            } else if (model.getOrderStatus().equals("待发货") || model.getOrderStatus().equals("2")) {
                                model.setStatus(1);
                                daiFaHuoOrderList.add(model);
                            } else if (model.getOrderStatus().equals("待收货") || model.getOrderStatus().equals("3")) {
                                model.setStatus(2);
                                daiShouHuoOrderList.add(model);
                            } else if (model.getOrderStatus().equals("待评价") || model.getOrderStatus().equals("交易成功") || model.getOrderStatus().equals("4") || model.getOrderStatus().equals("5")) {
                                model.setStatus(3);
                                yiWanChengOrderList.add(model);
                            } else if (model.getOrderStatus().equals("交易关闭") || model.getOrderStatus().equals("6")) {
                                // These later branches only set the status (4, 6, 7, 8 or 9); such
                                // orders are not put into any group bucket and show only under the
                                // whole list.
                                model.setStatus(4);
                            } else if (model.getOrderStatus().equals("申请失败") || model.getOrderStatus().equals("7")) {
                                model.setStatus(6);
                            } else if (model.getOrderStatus().equals("同意退货") || model.getOrderStatus().equals("8")) {
                                model.setStatus(7);
                            } else if (model.getOrderStatus().equals("申请中") || model.getOrderStatus().equals("9")) {
                                model.setStatus(8);
                            } else if (model.getOrderStatus().equals("已退货") || model.getOrderStatus().equals("10")) {
                                model.setStatus(9);
                            }
                        }
                        // Picks the bucket for the requested tab; any other status value leaves
                        // currentData as the empty list, so the empty layout is shown.
                        switch (status) {
                            case 0:
                                currentData = daiFuKuanOrderList;
                                break;
                            case 1:
                                currentData = daiFaHuoOrderList;
                                break;
                            case 2:
                                currentData = daiShouHuoOrderList;
                                break;
                            case 3:
                                currentData = yiWanChengOrderList;
                                break;
                            case -1:
                                currentData = allOrderList;
                                break;
                            default:
                                break;
                        }
                        for (OrderModel model : currentData) {
                            sectionedAdapter.addSection(new OrderSection(model, context, MyOrderActivity.this));
                        }
                        sectionedAdapter.notifyDataSetChanged();
                    }
                    // The list and the empty-state layout are toggled together, so exactly one of
                    // them is visible after a non-empty reply.
                    if (currentData == null || currentData.size() <= 0) {
                        mRefreshLayout.setVisibility(View.INVISIBLE);
                        lyNodata.setVisibility(View.VISIBLE);
                    } else {
                        mRefreshLayout.setVisibility(View.VISIBLE);
                        lyNodata.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onHttpError(int i, Exception e) {
                // A failed request always swaps to the empty-state layout, even if the list
                // already held rows.
                WaitDialog.dismiss();
                mRefreshLayout.finishRefreshWithNoMoreData();
                mRefreshLayout.finishLoadMoreWithNoMoreData();
                mRefreshLayout.setVisibility(View.INVISIBLE);
                lyNodata.setVisibility(View.VISIBLE);
                showShortToast("网络错误，请重试！");
            }
        });
    }

    /**
     * Maps a tab index to a status and reloads it: 1 gives -1, 2 gives 0, 3 gives 1, 4 gives 2 and
     * 5 gives 3; 0 and any other value only clear the list. It does not change mStatus, and
     * getOrderList(int) applies its reply only when mStatus matches.
     */
    private void setCurrentData(int i) {
        mRecyclerView.smoothScrollToPosition(0);
        // Sections are removed first, so the old tab's orders are not shown while the new request
        // is loading.
        sectionedAdapter.removeAllSections();
        mRefreshLayout.setVisibility(View.VISIBLE);
        lyNodata.setVisibility(View.INVISIBLE);
        switch (i) {
            case 0:
                break;
            case 1:
                getOrderList(-1);
                setTextViewStyle(tvAll);
                setImageViewStyle(ivAll);
                break;
            case 2:
                getOrderList(0);
                setTextViewStyle(tvDaiFuKuan);
                setImageViewStyle(ivDaiFuKuan);
                break;
            case 3:
                getOrderList(1);
                setTextViewStyle(tvDaiFaHuo);
                setImageViewStyle(ivDaiFaHuo);
                break;
            case 4:
                getOrderList(2);
                setTextViewStyle(tvDaiShouHuo);
                setImageViewStyle(ivDaiShouHuo);
                break;
            case 5:
                getOrderList(3);
                setTextViewStyle(tvYiWanCheng);
                setImageViewStyle(ivYiWanCheng);
                break;
            default:
                break;
        }

        sectionedAdapter.notifyDataSetChanged();
    }

    @Override
    public void initEvent() {
        // The same activity handles both refresh and load-more gestures.
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);
    }

    private RefreshListBroadcastReceiver refreshListBroadcastReceiver;

    private void registerReceiver() {
        // 注册订单刷新广播
        refreshListBroadcastReceiver = new RefreshListBroadcastReceiver();
        // Reacts only to broadcasts with this exact action string.
        IntentFilter filter = new IntentFilter("com.jinyoumian.jym.refreshOrder");
        registerReceiver(refreshListBroadcastReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshListBroadcastReceiver);
    }

    private class RefreshListBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the tab that is selected when the broadcast arrives.
            getOrderList(mStatus);
        }
    }

    /**
     * All five tab labels are reset to 14 sp, normal weight and the 333 text color before the
     * chosen one is set to 16 sp, bold and black. The reset must come first, because the chosen
     * label is one of the five and would otherwise be reset again.
     */
    private void setTextViewStyle(TextView anyTv) {
        tvAll.setTextSize(14);
        tvAll.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tvAll.setTextColor(getResources().getColor(R.color.textColor333));
        tvDaiFuKuan.setTextSize(14);
        tvDaiFuKuan.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tvDaiFuKuan.setTextColor(getResources().getColor(R.color.textColor333));
        tvDaiFaHuo.setTextSize(14);
        tvDaiFaHuo.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tvDaiFaHuo.setTextColor(getResources().getColor(R.color.textColor333));
        tvDaiShouHuo.setTextSize(14);
        tvDaiShouHuo.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tvDaiShouHuo.setTextColor(getResources().getColor(R.color.textColor333));
        tvYiWanCheng.setTextSize(14);
        tvYiWanCheng.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tvYiWanCheng.setTextColor(getResources().getColor(R.color.textColor333));
        anyTv.setTextSize(16);
        anyTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        anyTv.setTextColor(Color.BLACK);
    }

    /**
     * Hides all five indicators, then shows only the chosen one, so exactly one tab is marked at a
     * time.
     */
    private void setImageViewStyle(ImageView anyIv) {
        ivAll.setVisibility(View.INVISIBLE);
        ivDaiFuKuan.setVisibility(View.INVISIBLE);
        ivDaiFaHuo.setVisibility(View.INVISIBLE);
        ivDaiShouHuo.setVisibility(View.INVISIBLE);
        ivYiWanCheng.setVisibility(View.INVISIBLE);
        anyIv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemRootViewClicked(@NonNull OrderSection section, int itemAdapterPosition) {
        OrderModel orderModel = section.orderModel;
        toActivity(OrderDetailActivity.createIntent(context, orderModel));
    }

    // 再次购买按钮点击回调
    @Override
    public void onFooterBuyAgainClicked(@NonNull OrderSection section, int itemAdapterPosition) {
        OrderModel orderModel = section.orderModel;
        // Only the first goods entry of the order is used. When getList2 is null or empty, nothing
        // happens and no toast is shown.
        if (orderModel.getList2() != null && orderModel.getList2().size() > 0) {
            OrderModel.Goods goods = orderModel.getList2().get(0);
            if (goods != null) {
                GoodsModel model = new GoodsModel();
                model.setName(goods.getProductName());
                model.setPhoto(goods.getHeadImg());
                // Price and product id are converted into the number types GoodsModel expects; the
                // id is then formatted with %d into the detail page path.
                model.setFormerprice(Double.valueOf(goods.getPrice()));
                model.setProd(Long.valueOf(goods.getProductId()));
                String urlStr = String.format("/commodity-details?prod=%d&tenant_id=1062", model.getProd());
                toActivity(GoodsDetailActivity.createIntent(context, "http://h5.shopdemo.example/jym/vue-h5-app/index.html#" + urlStr, model));
            } else {
                showShortToast("该商品不存在或已下架！");
            }
        }
    }

    @Override
    public void onFooterConfirmClicked(@NonNull OrderSection section, int itemAdapterPosition) {
        OrderModel orderModel = section.orderModel;
        // The dialog confirms before anything is sent; a negative answer does nothing.
        new AlertDialog(context, "确认收货", "是否确认收货？", true, 0,
                new AlertDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onDialogButtonClick(int requestCode, boolean isPositive) {
                        if (isPositive) {
                            Map<String, Object> params = new HashMap<>();
                            params.put("id", orderModel.getOrderId());
                            params.put("uid", DataManagerTwo.getInstance().getCurrentUser().getUser_id());
                            HttpRequest.confirmReceive(params, new OnHttpResponseListener() {
                                @Override
                                public void onHttpSuccess(int i, int code, String s, String data) {
                                    // Success here is code 1; any other code shows the server's
                                    // message text.
                                    if (code == 1) {
                                        showShortToast("确认收货成功");
                                        // Reloads the selected tab so the order moves to its new
                                        // group.
                                        getOrderList(mStatus);
                                    } else {
                                        showShortToast(s);
                                    }
                                }

                                @Override
                                public void onHttpError(int i, Exception e) {
                                    showShortToast("确认收货失败，请稍后重试！");
                                }
                            });
                        }
                    }
                }).show();
    }

    @Override
    public void onFooterPayClicked(@NonNull OrderSection section, int itemAdapterPosition) {
        OrderModel orderModel = section.orderModel;
        // Passes 3, a null second value, the order id and the order's real payment amount to the
        // payment screen.
        toActivity(ConfirmPayActivity.createIntent(context, 3, null,
                orderModel.getOrderId(), orderModel.getRealPayment()));
    }

    @Override
    public void onFooterCancelBtnClicked(@NonNull OrderSection section, int itemAdapterPosition) {
        OrderModel orderModel = section.orderModel;
        new AlertDialog(context, "取消订单", "是否确认取消订单？",
                true, 0,
                new AlertDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onDialogButtonClick(int requestCode, boolean isPositive) {
                        if (isPositive) {
                            Map<String, Object> params = new HashMap<>();
                            // Only the order id is sent; unlike the receipt confirmation, no user
                            // id is included.
                            params.put("id", orderModel.getOrderId());
                            HttpRequest.cancelOrder(params, new OnHttpResponseListener() {
                                @Override
                                public void onHttpSuccess(int i, int code, String s, String data) {
                                    // Success requires data to equal this fixed literal exactly,
                                    // including its leading space and quotes; any other reply,
                                    // even with a success code, shows the failure toast.
                                    if (!TextUtils.isEmpty(data) && data.equals(" \"1\"")) {
                                        showShortToast("订单取消成功");
                                        // Reloads the selected tab after the cancel succeeds.
                                        getOrderList(mStatus);
                                    } else {
                                        showShortToast("取消订单失败");
                                    }
                                }

                                @Override
                                public void onHttpError(int i, Exception e) {
                                    showShortToast("订单取消失败，请稍后重试！");
                                }
                            });
                        }
                    }
                }).show();
    }

    @Override
    public void onFooterRetutnBtnClicked(@NonNull OrderSection section, int itemAdapterPosition) {
        OrderModel orderModel = section.orderModel;
        // Opens the return screen for this order.
        toActivity(ReturnGoodsActivity.createIntent(context, orderModel));
    }

    @Override
    public void onSectionRootViewClicked(@NonNull OrderSection section, int itemAdapterPosition) {
        OrderModel orderModel = section.orderModel;
        toActivity(OrderDetailActivity.createIntent(context, orderModel));
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-to-refresh refetches the full list for the selected tab instead of page 1 of the
        // paged path.
        getOrderList(mStatus);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

    }

    @Override
    public void onClick(View v) {
        // Each tab case sets mStatus before calling clickAction, so the reply passes the status
        // check in getOrderList(int).
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_all_order:
                mStatus = -1;
                clickAction(ivAll, tvAll, -1, allOrderList);
                break;
            case R.id.tv_daifahuo_order:
                mStatus = 1;
                clickAction(ivDaiFaHuo, tvDaiFaHuo, 1, daiFaHuoOrderList);
                break;
            case R.id.tv_daifukuan_order:
                mStatus = 0;
                clickAction(ivDaiFuKuan, tvDaiFuKuan, 0, daiFuKuanOrderList);
                break;
            case R.id.tv_daishouhuo_order:
                mStatus = 2;
                clickAction(ivDaiShouHuo, tvDaiShouHuo, 2, daiShouHuoOrderList);
                break;
            case R.id.tv_wancheng_order:
                mStatus = 3;
                clickAction(ivYiWanCheng, tvYiWanCheng, 3, yiWanChengOrderList);
                break;
            default:
                break;
        }
    }

    private void clickAction(ImageView iv, TextView tv, int status, List<OrderModel> orderModels) {
        // Jumps to the top without animation, unlike the smooth scroll in setCurrentData.
        mRecyclerView.scrollToPosition(0);
        setTextViewStyle(tv);
        setImageViewStyle(iv);
        getOrderList(status);
    }

    /**
     * status is the request's mainStatus, oldModels is the bucket after the merge, and newModels
     * is the page's rows, or null when a later page failed to parse.
     */
    private interface OnHandleCompleteListener {
        void handleComplete(int status, List<OrderModel> oldModels, List<OrderModel> newModels);
    }
}
