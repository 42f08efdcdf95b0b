/*
 * Searches goods by keyword and shows the matches in a two-column grid with pull-to-refresh. A
 * keyword comes from the launch intent, the search button or the keyboard's search action, and
 * each path calls searchGoods with mKeyword. On a successful reply parseData replaces the whole
 * result list. judgeData then shows the empty-result tip or the list, depending on goodsList. All
 * results come from that single response, so load-more ends at once, and a pull-to-refresh repeats
 * the current search.
 */
package com.weltalor.jym.ui.tabHome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltalor.jym.R;
import com.weltalor.jym.base.MyBaseAvtivity;
import com.weltalor.jym.interfaces.OnHttpResponseListener;
import com.weltalor.jym.model.GoodsModel;
import com.weltalor.jym.ui.adapter.ShopRecyclerAdapter;
import com.weltalor.jym.util.GridSpacingItemDecoration;
import com.weltalor.jym.util.HttpRequest;
import com.kongzue.dialog.v3.WaitDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends MyBaseAvtivity implements View.OnClickListener, TextView.OnEditorActionListener , OnRefreshListener, OnRefreshLoadMoreListener {
    EditText ev_search;
    Button btn_search;
    TextView tv_search_tip;
    RecyclerView mRecyclerView;
    SmartRefreshLayout mRefreshLayout;

    private GridLayoutManager mLayoutManager;
    private ShopRecyclerAdapter mAdapter;
    /**
     * Mirrors what the adapter holds; judgeData reads this list, not the adapter, to choose
     * between the empty tip and the grid.
     */
    private ArrayList<GoodsModel> goodsList = new ArrayList<>();
    private int mPageNum = 1;
    /**
     * initData can overwrite this with null when the intent has no keyword extra; the
     * TextUtils.isEmpty checks treat null and "" alike.
     */
    private String mKeyword = "";

    public static Intent createIntent(Context context , String keyword) {
        return new Intent(context, SearchActivity.class)
                .putExtra("keyword",keyword);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_goods);
        // initData must run before initEvent, because initData creates mAdapter and initEvent
        // registers its item click listener.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        ev_search = findView(R.id.ev_search);
        btn_search = findView(R.id.btn_search);
        tv_search_tip = findView(R.id.tv_search_tip);
        mRecyclerView = findView(R.id.rvBaseRecycler);
        mRefreshLayout = findView(R.id.srlBaseHttpRecycler);
        // Two spans, matching the span count of 2 given to GridSpacingItemDecoration in initData.
        mLayoutManager = new GridLayoutManager(context, 2);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void initData() {

        setTopbarHeightLinearLayout();
        setTopbarTitle("搜索商品");
        setActionBarWhite(true);
        ImageView iv_back = findView(R.id.iv_back);
        iv_back.setImageResource(R.drawable.icon_back);

        intent = getIntent();
        if (intent!=null) {
            mKeyword = intent.getStringExtra("keyword");
            // A null or empty keyword skips the initial search, and the screen waits for user
            // input.
            if (!TextUtils.isEmpty(mKeyword)) {
                ev_search.setText(mKeyword);
                searchGoods();
            }
        }

        mAdapter = new ShopRecyclerAdapter(context);
        mRecyclerView.setAdapter(mAdapter);

        // Adds 12dp of spacing between the two grid columns.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, dp2px(context, 12f), false, false));
    }


    //设置网络访问
    private void searchGoods() {
        // Both response callbacks dismiss this dialog, so it closes on success, server failure and
        // network error alike.
        WaitDialog.show(context,"加载中...");
        Map<String, Object> params = new HashMap<>();
        params.put("keyWord", mKeyword);
        params.put("searchType","goods");
        HttpRequest.searchGoods(params, new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int flag, int state, String msg, String response) {
                WaitDialog.dismiss();
                if (state == 1) {//请求成功
                    // A success with an empty body is an empty result.
                    parseData(TextUtils.isEmpty(response) ? "{}" : response);
                }else {
                    // On a server-reported failure the old results are not cleared; judgeData
                    // shows the "not found" tip only if goodsList is already empty.
                    mRefreshLayout.finishRefreshWithNoMoreData();
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                    showShortToast(msg);
                    judgeData();
                }
            }

            @Override
            public void onHttpError(int flag, Exception e) {
                // The network-error path finishes refresh and load-more without the no-more-data
                // flag that the success and failure paths set.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                WaitDialog.dismiss();
                showShortToast("网络错误，请重试！");
                judgeData();
            }
        });
    }

    // 解析获取数据
    private void parseData(String response) {
        // Results are replaced, not appended: the adapter and goodsList are cleared before the new
        // "lists" array is read.
        mRefreshLayout.finishLoadMoreWithNoMoreData();
        mRefreshLayout.finishRefreshWithNoMoreData();
        mAdapter.clearDatas();
        goodsList.clear();
        try {
            JSONObject object = new JSONObject(response);
            if (object.has("lists")) {
                String lists = object.getString("lists");
                // fastjson parses the "lists" string as a JSON array of GoodsModel; for an array
                // of 3 items the tip reads "为您找到3款商品".
                List<GoodsModel> mDatas = com.alibaba.fastjson.JSONObject.parseArray(lists, GoodsModel.class);
                tv_search_tip.setText(String.format("为您找到%d款商品",mDatas!=null?mDatas.size():0));
                if (mDatas != null) {
                    mAdapter.addDatas(mDatas);
                    goodsList.addAll(mDatas);
                }
            }else {
                mAdapter.clearDatas();
                goodsList.clear();
            }
            judgeData();
        } catch (JSONException e) {
            e.printStackTrace();
            judgeData();
        }
    }

    /**
     * When the list is empty the "found N" text is replaced, so an empty "lists" array ends on the
     * "not found" message, not on a zero count. The grid is hidden with INVISIBLE, which keeps its
     * layout space.
     */
    private void judgeData() {
        tv_search_tip.setVisibility(View.VISIBLE);
        if (goodsList==null || goodsList.size()==0) {
            tv_search_tip.setText("抱歉，没找到商品");
            mRefreshLayout.setVisibility(View.INVISIBLE);
        }else {
            mRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initEvent() {
        btn_search.setOnClickListener(this);
        mAdapter.setOnItemClickListener(new ShopRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, GoodsModel goodsModel) {
                // The goods id goes into the hash route of the H5 detail page, and the model is
                // passed along with the URL.
                String path = String.format("/commodity-details?id=%d",goodsModel.getId());
                String url = "http://h5.store.example/jym/vue-h5-app/index.html#" + path;
                toActivity(GoodsDetailActivity.createIntent(context,url,goodsModel));
            }
        });
        ev_search.setOnEditorActionListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_search:
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(ev_search.getWindowToken(),0);
                mKeyword = ev_search.getText().toString();
                // An empty box clears the results and shows the "not found" tip without sending a
                // request.
                if (TextUtils.isEmpty(mKeyword)) {
                    goodsList.clear();
                    mAdapter.clearDatas();
                    judgeData();
                }else {
                    // mPageNum is reset to 1 here and on refresh, but only the keyword and search
                    // type are sent in the request.
                    mPageNum = 1;
                    searchGoods();
                }
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Behaves like the search button, reading the text from the editor that fired the action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(ev_search.getWindowToken(),0);
            mKeyword = v.getText().toString();
            if (TextUtils.isEmpty(mKeyword)) {
                goodsList.clear();
                mAdapter.clearDatas();
                judgeData();
            }else {
                mPageNum = 1;
                searchGoods();
            }
        }
        // Returning false reports the action as unhandled, so the editor's default handling still
        // runs after the search.
        return false;
    }


    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // No paging request is ever made; the only results are the ones from the single search
        // response.
        refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The search reruns with the last mKeyword, and parseData replaces the grid contents with
        // the fresh reply.
        mPageNum = 1;
        searchGoods();
    }
}
