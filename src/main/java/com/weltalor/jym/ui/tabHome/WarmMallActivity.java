/*
 * Shows a two-column grid of goods for one of three tabs, starting from the tab given in the
 * "mode" extra. Choosing a tab goes through setCurrentData, which restyles the tab labels and
 * indicator images and then fetches that tab's goods. The fetch uses requestZoneGoodsData, or the
 * paged searchGoods when isSearch is set. Each response fills mAdapter and goodsList together, and
 * judgeData then shows either the empty-state layout or the refresh layout depending on goodsList.
 * Pull-to-refresh and load-more gestures are closed at once with no more data, so fetching is
 * driven by tab selection. Tapping an item opens GoodsDetailActivity for that item's id.
 */
package com.weltalor.jym.ui.tabHome;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

public class WarmMallActivity extends MyBaseAvtivity
        implements View.OnClickListener, OnRefreshListener, OnRefreshLoadMoreListener {

	/**    Number of items in each row    */
	private static final int SPAN_COUNT = 2;

	private SmartRefreshLayout mRefreshLayout;
	private RecyclerView mRecyclerView;

	private GridLayoutManager mLayoutManager;

	private ShopRecyclerAdapter mAdapter;

	private ArrayList<GoodsModel> vipList = new ArrayList<>();
	private ArrayList<GoodsModel> jinbeiList = new ArrayList<>();
	private ArrayList<GoodsModel> ziyingList = new ArrayList<>();
	private TextView tvVip;
	private TextView tvJinbei;
	private TextView tvZiying;
	private ImageView ivVip;
	private ImageView ivJinbei;
	private ImageView ivZiying;

	public static final String INDEX = "index";
	/**
	 * Selected tab, 1 to 3. initData reads it from the "mode" extra and setCurrentData overwrites
	 * it.
	 */
	private int mMode = 1;
	/** 列表页第几页 **/
	private int mPageNum = 1;
	/**  品牌id ：随所选标签切换，搜索时使用  **/
	private int brandId = 1;

	/**
	 * Holds the same items that were added to mAdapter. judgeData and the paging check in
	 * parseData read this list, not the adapter.
	 */
	private List<GoodsModel> goodsList = new ArrayList<>();

	private LinearLayout lyNodata;

	private String mKeyword="";
	private boolean isSearch = false;
	TextView tv_search_tip;
	EditText ev_search ; Button btn_search ;

	//创建Intent
	public static Intent createIntent(Context context, int mode) {
		// initData reads the "mode" extra. Values 1, 2 and 3 select a tab. Any other value skips
		// tab styling and falls back to type "06".
		return new Intent(context, WarmMallActivity.class)
				.putExtra("mode", mode)
				;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState) ;
		setContentView(R.layout.activity_warm_mall);

		// Order matters: initData uses the views bound here and creates mAdapter, and initEvent
		// needs mAdapter for its item listener.
		initView() ;//页面布局方法=========================================================
		initData() ;//提交数据方法=============================================
		initEvent() ;//按钮或其他监听方法==========================================
	}
	@Override
	public void initView() {
		tv_search_tip = findView(R.id.tv_search_tip);
		lyNodata = findView(R.id.ly_nodata);
		mRefreshLayout = findView(R.id.srlBaseHttpRecycler) ;
		mRecyclerView = findView(R.id.rvBaseRecycler) ;
		tvVip = findView(R.id.tv_vip);
		tvVip.setOnClickListener(this);
		tvJinbei = findView(R.id.tv_jinbei);
		tvJinbei.setOnClickListener(this);
		tvZiying = findView(R.id.tv_ziying);
		tvZiying.setOnClickListener(this);

		ivVip = findView(R.id.iv_vip);
		ivJinbei = findView(R.id.iv_jinbei);
		ivZiying = findView(R.id.iv_ziying);

		mLayoutManager = new GridLayoutManager(context, SPAN_COUNT);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
	}
	@Override
	public void initData() {
		setTopbarHeightLinearLayout() ;//设置沉浸式状态栏
		setTopbarTitle("暖心商城");
		setActionBarWhite(true);//设置标题栏白色背景
		ImageView iv_back = findView(R.id.iv_back);
		iv_back.setImageResource(R.drawable.icon_back);
		//从Intent取出数据
		intent = getIntent();
		if (intent != null) {
			// Falls back to the first tab when the extra is absent.
			mMode = intent.getIntExtra("mode", 1);
		}

		mAdapter = new ShopRecyclerAdapter(context);
		mRecyclerView.setAdapter(mAdapter);
		// The adapter must be attached before this call, because setCurrentData issues the first
		// request and its callback writes into mAdapter.
		setCurrentData(mMode);

		// Converts 12dp to pixels for the gap between grid cells.
		int spacingInPixels = dp2px(context, 12);
		mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(SPAN_COUNT, spacingInPixels, false,false));
	}


	/**
	 * Loads one tab's whole goods list in a single response, so paging is closed off right away.
	 */
	private void requestZoneGoodsData(String type){
		WaitDialog.show(context, "加载中...");
		Map<String,Object> params = new HashMap<>() ;
		params.put("type",type) ;
		HttpRequest.getWarmGoods(params, new OnHttpResponseListener() {
			@Override
			public void onHttpSuccess(int id, int code, String msg, String resultString) {
				// Clearing first means each response replaces the old list. A non-zero code or
				// unparsable body leaves the list empty, and judgeData then shows the empty state.
				mAdapter.clearDatas();
				goodsList.clear();
				mRefreshLayout.finishRefreshWithNoMoreData();
				mRefreshLayout.finishLoadMoreWithNoMoreData();
				WaitDialog.dismiss();

				if (code == 0 && !TextUtils.isEmpty(resultString)) {
					try {
						JSONObject jsonObject = new JSONObject(resultString);
						// A success body without "goods_new" is treated as a failure, and the
						// server's message is shown.
						if(jsonObject.has("goods_new")){
							String goodsListStr = jsonObject.getString("goods_new");
							List<GoodsModel> list = com.alibaba.fastjson.JSONObject.parseArray(goodsListStr, GoodsModel.class);

							if (list!=null && list.size()>0){
								mAdapter.addDatas(list);
								goodsList.addAll(list);
							}
						}else{
							mAdapter.clearDatas();
							showShortToast(msg) ;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Runs on every success path, including a JSON failure, so the visible layout
				// always matches goodsList.
				judgeData();
			}

			@Override
			public void onHttpError(int id, Exception error) {
				// The error path does not clear goodsList, so any previously loaded items stay on
				// screen.
				mRefreshLayout.finishRefreshWithNoMoreData();
				mRefreshLayout.finishLoadMoreWithNoMoreData();
				WaitDialog.dismiss();
				showShortToast("网络错误，请重试！");
				judgeData();
			}
		}) ;

	}

	/**
	 * Paged search by brandId and mKeyword. Only page 1 shows the wait dialog, so loading further
	 * pages does not block the screen.
	 */
	private void searchGoods(){
		if(mPageNum==1){
			WaitDialog.show(context, "加载中...");
		}
		HttpRequest.getSearchGoodsList(brandId,mKeyword,4,mPageNum,new OnHttpResponseListener() {
			@Override
			public void onHttpSuccess(int id, int code, String msg, String resultString) {
				WaitDialog.dismiss();
				// This endpoint reports success as 200, whereas the zone request checks for 0.
				if (code == 200) {
					if (!TextUtils.isEmpty(resultString)) {
						parseData(resultString);
					}
				} else {
					// A non-200 response keeps the current list and only ends the gestures.
					mRefreshLayout.finishRefresh();
					mRefreshLayout.finishLoadMore();
					showShortToast(msg) ;
					judgeData();
				}
			}
			@Override
			public void onHttpError(int id, Exception error) {
				mRefreshLayout.finishRefresh();
				mRefreshLayout.finishLoadMore();
				WaitDialog.dismiss();
				showShortToast("网络错误，请重试！");
				judgeData();
			}
		}) ;

	}
	/**
	 * The body must hold "total" and, when total is positive, a "list" array. The local goodsList
	 * shadows the field, so the field is always written through this.goodsList.
	 */
	private void parseData( String data){
		try {
			JSONObject dataObject = new JSONObject(data);

			if (dataObject.getInt("total") > 0) {
				List<GoodsModel> goodsList = com.alibaba.fastjson.JSONObject.parseArray(dataObject.getString("list"), GoodsModel.class);
				if(mPageNum>1){
					// The size is checked before the new page is added. For example, 10 items
					// already loaded leaves load-more open, while 6 marks no more data.
					if (this.goodsList.size()<10){
						mRefreshLayout.finishLoadMoreWithNoMoreData();
					}else{
						mRefreshLayout.finishLoadMore();
					}
				}else{
					// Page 1 replaces the list instead of appending to it.
					mRefreshLayout.finishRefresh();
					mAdapter.clearDatas();
					this.goodsList.clear();
				}
				mAdapter.addDatas(goodsList);
				this.goodsList.addAll(goodsList);
			} else {
				// A total of zero or less empties both the adapter and goodsList, so judgeData
				// shows the empty state.
				mAdapter.clearDatas();
				this.goodsList.clear();
			}
			judgeData();
		} catch (JSONException e) {
			e.printStackTrace();
			judgeData();
		}
	}

	private void  judgeData(){
		// INVISIBLE keeps the hidden view's layout space, so switching between the two views does
		// not shift the page.
		if(goodsList.size()==0){
			lyNodata.setVisibility(View.VISIBLE);
			mRefreshLayout.setVisibility(View.INVISIBLE);
		}else{
			lyNodata.setVisibility(View.INVISIBLE);
			mRefreshLayout.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void initEvent() {
		mAdapter.setOnItemClickListener(new ShopRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position,GoodsModel goodsModel) {
				// %d requires an integer id. For example, id 42 gives "/commodity-details?id=42",
				// which is appended after the "#" of the page address.
				String path=String.format("/commodity-details?id=%d",goodsModel.getId());
				String url= "http://h5.mall.example/jym/vue-h5-app/index.html#"+path;
				toActivity(GoodsDetailActivity.createIntent(context, url,goodsModel));
			}
		});
		mRefreshLayout.setOnRefreshListener(this);
		mRefreshLayout.setOnLoadMoreListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_back://返回上一页
				finish();
				break;
			case R.id.tv_vip:
				setCurrentData(1);
				break;
			case R.id.tv_jinbei:
				setCurrentData(2);
				break;
			case R.id.tv_ziying:
				setCurrentData(3);
				break;
		}
	}

	private void setCurrentData(int index){
		// Scrolls back to the top and clears the previous tab's no-more-data state before loading
		// the new tab.
		mRecyclerView.scrollToPosition(0);
		mMode = index;
		mRefreshLayout.resetNoMoreData();
		// Made visible before the request so that judgeData alone decides the final visibility.
		mRefreshLayout.setVisibility(View.VISIBLE);
		String type = "06";
		// Maps each tab to a brandId (used by search) and a type code (used by the zone request):
		// 1 gives 1/"06", 2 gives 2/"08", 3 gives 3/"07". Each case also resets the page number to
		// 1.
		switch (index) {
			case 1:
				mPageNum =1;
				brandId = 1;
				setTextViewStyle(tvVip);
				setImageViewStyle(ivVip);
				type = "06";
				break;
			case 2:
				mPageNum =1;
				brandId = 2;
				setTextViewStyle(tvJinbei);
				setImageViewStyle(ivJinbei);
				type = "08";
				break;
			case 3:
				mPageNum =1;
				brandId = 3;
				setTextViewStyle(tvZiying);
				setImageViewStyle(ivZiying);
				type = "07";
				break;
		}
		if(isSearch){
			searchGoods();
		}else{
			requestZoneGoodsData(type);
		}
	}

	/**
	 * Resets all three labels to 14sp normal text in the 333 colour, then enlarges and bolds only
	 * the chosen one.
	 */
	private void setTextViewStyle(TextView tv){
		tvVip.setTextSize(14);
		tvVip.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		tvVip.setTextColor(getResources().getColor(R.color.textColor333));

		tvJinbei.setTextSize(14);
		tvJinbei.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		tvJinbei.setTextColor(getResources().getColor(R.color.textColor333));

		tvZiying.setTextSize(14);
		tvZiying.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		tvZiying.setTextColor(getResources().getColor(R.color.textColor333));

		tv.setTextSize(16);
		tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		tv.setTextColor(Color.BLACK);


	}

	/**
	 * Hides every indicator and then shows only the selected tab's image.
	 */
	private void setImageViewStyle(ImageView iv){
		ivVip.setVisibility(View.INVISIBLE);
		ivJinbei.setVisibility(View.INVISIBLE);
		ivZiying.setVisibility(View.INVISIBLE);

		iv.setVisibility(View.VISIBLE);

	}
	@Override
	public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
		// Ends the gesture immediately and marks no more data, so no page request is made from
		// here.
		refreshLayout.finishLoadMoreWithNoMoreData();
	}

	@Override
	public void onRefresh(@NonNull RefreshLayout refreshLayout) {
		refreshLayout.finishRefreshWithNoMoreData();
	}
}
