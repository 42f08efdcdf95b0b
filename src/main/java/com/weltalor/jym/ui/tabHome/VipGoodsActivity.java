/*
 * Loads and shows one zone's goods list, or the current user's favourites in mode 4, as a
 * two-column grid with pull-to-refresh. The mode read in onCreate decides the title, which request
 * runs and, for zones, the type code sent. First load and refresh both go through requestData.
 * Each reply is parsed into a list that setData pushes into both the adapter and dataList, and
 * judgeData then swaps between the grid and the no-data view. Only in mode 4 is a receiver
 * registered; it re-requests the favourites on each collection-changed broadcast and is
 * unregistered in onDestroy.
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltalor.jym.R;
import com.weltalor.jym.base.MyBaseAvtivity;
import com.weltalor.jym.interfaces.OnHttpResponseListener;
import com.weltalor.jym.manager.DataManagerTwo;
import com.weltalor.jym.model.CollectionModel;
import com.weltalor.jym.model.GoodsModel;
import com.weltalor.jym.ui.adapter.ShopRecyclerAdapter;
import com.weltalor.jym.util.Constant;
import com.weltalor.jym.util.GridSpacingItemDecoration;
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

/**
 * Goods of one zone (mode 1 VIP "06", 2 金贝兑换 "08", 3 自营 "07") or, in mode 4, the user's
 * favourites (我的收藏), which reload whenever a collectionChanged broadcast arrives.
 */
public class VipGoodsActivity extends MyBaseAvtivity implements View.OnClickListener, OnRefreshListener {

    /**    Number of items in each row    */
    private static final int SPAN_COUNT = 2;

    /**
     * Intent extra key for the mode; createIntent is the way to set it.
     */
    public static final String MODE = "mode";

    public static Intent createIntent(Context context, int mode) {
        return new Intent(context, VipGoodsActivity.class).putExtra(MODE, mode);
    }

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout lyNodata;
    private ShopRecyclerAdapter mAdapter;

    /**
     * Any value other than 2, 3 or 4 falls to the default branches, so it behaves as 1: VIP title
     * and type "06".
     */
    private int mode = 1; //1.VIP专区 2.金贝兑换专区 3.自营专区 4.我的收藏
    /**
     * Mirrors the adapter's contents (GoodsModel or CollectionModel), so judgeData can tell when
     * the page is empty.
     */
    private List<Object> dataList = new ArrayList<>();

    /**
     * Stays null outside mode 4, which is why onDestroy checks it before unregistering.
     */
    private CollectionChangedReceiver collectionChangedReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zone_goods);

        intent = getIntent();
        if (intent != null) {
            // A missing extra gives 1, the VIP zone.
            mode = intent.getIntExtra(MODE, 1);
        }

        // Order matters: initData uses mRecyclerView from initView, and initEvent uses mAdapter
        // created in initData.
        initView();
        initData();
        initEvent();

        if (mode == 4) {
            collectionChangedReceiver = new CollectionChangedReceiver();
            IntentFilter filter = new IntentFilter(Constant.COLLECTION_CHANGED_BROADCAST);
            // RECEIVER_NOT_EXPORTED keeps the receiver from taking this broadcast from other apps.
            ContextCompat.registerReceiver(this, collectionChangedReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    @Override
    public void initView() {
        setTopbarHeightLinearLayout();
        setActionBarWhite(true);
        ImageView iv_back = findView(R.id.iv_back);
        iv_back.setImageResource(R.drawable.icon_back);
        switch (mode) {
            case 2:
                setTopbarTitle("金贝兑换专区");
                break;
            case 3:
                setTopbarTitle("自营专区");
                break;
            case 4:
                setTopbarTitle("我的收藏");
                break;
            default:
                setTopbarTitle("VIP专区");
                break;
        }

        lyNodata = findView(R.id.ly_nodata);
        mRefreshLayout = findView(R.id.srlBaseHttpRecycler);
        mRecyclerView = findView(R.id.rvBaseRecycler);
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void initData() {
        mAdapter = new ShopRecyclerAdapter(context);
        mRecyclerView.setAdapter(mAdapter);
        // Spacing is 12dp converted to pixels for this display, applied between the two columns.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(SPAN_COUNT, dp2px(context, 12), false, false));

        // Only the first load shows the wait dialog; both callbacks dismiss it, so every path
        // closes it.
        WaitDialog.show(context, "加载中...");
        requestData();
    }

    /**
     * Shared by the first load, pull-to-refresh and, in mode 4, the broadcast receiver.
     */
    private void requestData() {
        if (mode == 4) {
            requestCollectionGoods();
        } else {
            requestZoneGoods(getZoneType());
        }
    }

    /**
     * Zone type codes as the home page uses them: 1 "06", 2 "08", 3 "07".
     */
    private String getZoneType() {
        switch (mode) {
            case 2:
                return "08";
            case 3:
                return "07";
            default:
                return "06";
        }
    }

    /**
     * The zone's goods come in one reply as data.goods_new; success is code 0.
     */
    private void requestZoneGoods(String type) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        HttpRequest.getWarmGoods(params, new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestCode, int resultCode, String msg, String data) {
                WaitDialog.dismiss();
                mRefreshLayout.finishRefresh();
                // Stays null when the code is not 0, data is empty, goods_new is missing or
                // parsing fails. setData then empties the page. For example, code 2 shows msg as a
                // toast and the no-data view.
                List<GoodsModel> list = null;
                if (resultCode == 0) {
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            if (jsonObject.has("goods_new")) {
                                list = com.alibaba.fastjson.JSONObject.parseArray(jsonObject.getString("goods_new"), GoodsModel.class);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    showShortToast(msg);
                }
                setData(list);
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
                WaitDialog.dismiss();
                mRefreshLayout.finishRefresh();
                showShortToast("网络错误，请重试！");
                // The list is left as it was, so a failed refresh keeps the goods already shown;
                // only an empty page shows the no-data view.
                judgeData();
            }
        });
    }

    /**
     * The favourites come in one reply as a JSON array of collection entries.
     */
    private void requestCollectionGoods() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", DataManagerTwo.getInstance().getCurrentUser().getUser_id());
        HttpRequest.getCollectionGoods(params, new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestCode, int resultCode, String msg, String data) {
                WaitDialog.dismiss();
                mRefreshLayout.finishRefresh();
                List<CollectionModel> list = null;
                // No result code is checked here; any non-empty data is parsed as the array.
                if (!TextUtils.isEmpty(data)) {
                    try {
                        list = com.alibaba.fastjson.JSONObject.parseArray(data, CollectionModel.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                setData(list);
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
                WaitDialog.dismiss();
                mRefreshLayout.finishRefresh();
                showShortToast("网络错误，请重试！");
                judgeData();
            }
        });
    }

    /**
     * Replaces the shown goods; a null list empties the page.
     */
    private void setData(List list) {
        // Takes a raw List because zone replies give GoodsModel and favourites give
        // CollectionModel.
        mAdapter.clearDatas();
        dataList.clear();
        // The adapter and dataList are filled together so judgeData's size check matches what is
        // drawn.
        if (list != null && list.size() > 0) {
            mAdapter.addDatas(list);
            dataList.addAll(list);
        }
        judgeData();
    }

    private void judgeData() {
        if (dataList.size() == 0) {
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
        // Each reply carries the whole list, so there is nothing to page in.
        mRefreshLayout.setEnableLoadMore(false);
        mAdapter.setOnItemClickListener(new ShopRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, GoodsModel goods) {
                // The detail page is addressed by the goods' prod id, formatted as a whole number
                // with %d.
                String path = String.format("/commodity-details?prod=%d&tenant_id=1062", goods.getProd());
                String url = "http://app.shop-h5.example/vue-h5-app/index.html#" + path;
                toActivity(GoodsDetailActivity.createIntent(context, url, goods));
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            finish();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // No wait dialog here; the refresh header's own spinner is stopped by finishRefresh in
        // each callback.
        requestData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (collectionChangedReceiver != null) {
            unregisterReceiver(collectionChangedReceiver);
        }
    }

    private class CollectionChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the favourites whenever the collection-changed broadcast arrives.
            requestCollectionGoods();
        }
    }
}
