/*
 * Runs the home tab: a vertical RecyclerView driven by HomeAdapter with an inflated header and
 * three fixed zone entries, a cart badge, and a cart button that slides aside while the list
 * scrolls. onCreateView calls initView, initData and initEvent in that order, because initData
 * needs the views found by initView and initEvent needs the adapter and animator built by
 * initData. getCartList fetches the cart count and stores it under the preference key "mode", and
 * onStart reads that key back so the badge shows before a new answer arrives. Pull-to-refresh
 * fetches the cart again. A broadcast with action com.jinyoumian.jym.toTop and extra toTop equal
 * to "1" scrolls the list back to its first item.
 */
package com.weltalor.jym.ui.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.weltalor.jym.R;
import com.weltalor.jym.base.MyBaseFragment;
import com.weltalor.jym.interfaces.OnHttpResponseListener;
import com.weltalor.jym.manager.DataManagerTwo;
import com.weltalor.jym.model.GoodsModel;
import com.weltalor.jym.model.ShoppingCartModel;
import com.weltalor.jym.model.ZonesModel;
import com.weltalor.jym.ui.adapter.HomeAdapter;
import com.weltalor.jym.ui.adapter.ShopRecyclerAdapter;
import com.weltalor.jym.ui.tabHome.GoodsDetailActivity;
import com.weltalor.jym.ui.tabHome.GuideActivity;
import com.weltalor.jym.ui.tabHome.SearchActivity;
import com.weltalor.jym.ui.tabHome.ShoppingCartActivity;
import com.weltalor.jym.ui.tabHome.VipGoodsActivity;
import com.weltalor.jym.ui.tabHome.WarmMallActivity;
import com.weltalor.jym.ui.tabMine.InvitationActivity;
import com.weltalor.jym.ui.tabMine.MyFansActivity;
import com.weltalor.jym.util.HttpRequest;
import com.weltalor.jym.util.SharedPreferencesUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class TabOneFragment extends MyBaseFragment implements OnRefreshListener, OnRefreshLoadMoreListener, View.OnClickListener {

    public static final String TAG = "TabOneFragment";

    public static TabOneFragment createInstance () {
        return new TabOneFragment();
    }

    private ShopRecyclerAdapter mAdapter;
    private HomeAdapter mHomeAdapter;

    private RecyclerView mRecyclerView;
    private GridLayoutManager mLayoutManager;
    private SmartRefreshLayout refreshLayout;

    /**
     * Zone entries handed to mHomeAdapter. initData fills the list with the three fixed zones, and
     * requestSpecialZoneList clears or extends it from the server's answer.
     */
    private List<ZonesModel> zoneList = new ArrayList<>();

    /**
     * Page number sent to requestSpecialZoneList. A value of 1 clears zoneList and finishes a
     * refresh; any higher value is treated as a load-more page.
     */
    private int mPageNum = 1;

    private Button btnRight;
    private TextView tvSearch;
    private RelativeLayout rl_gwc;
    private ImageButton btn_gouwuche;
    private TextView tv_shopping_cart_count;
    /**
     * Last known number of cart entries, taken from the saved preference in onStart or from the
     * latest getCartList answer. The badge is shown only when this is above 0.
     */
    private int shoppingCartCount = 0;

    private ToTopReceiver toTopReceiver;

    private ObjectAnimator gwcAnimator;
    /**
     * Slide distance in pixels for the cart button: the value dp2px gives for 84.
     */
    private int gwcAnimatX;
    /**
     * Set when the scroll listener starts a slide and cleared in onAnimationEnd. While it is set,
     * repeated non-idle scroll states during one gesture start only one slide-out.
     */
    private boolean isGwcAnimation = false;

    @Override
    public void onStart() {
        super.onStart();
        int savedCount = SharedPreferencesUtil.getInstance().getInt("mode", 0);
        shoppingCartCount = savedCount;
        if (savedCount > 0) {
            // The count is padded with two spaces on each side, so 3 is shown as "  3  ".
            tv_shopping_cart_count.setText(String.format("  %d  ", savedCount));
            tv_shopping_cart_count.setVisibility(View.VISIBLE);
        } else {
            tv_shopping_cart_count.setVisibility(View.INVISIBLE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_tab_one);
        initView();
        initData();
        initEvent();
        return view;
    }

    @Override
    public void initView() {
        setTopbarHeightRelativeLayout();
        tvSearch = findView(R.id.tv_search);
        rl_gwc = findView(R.id.rl_gwc);
        btn_gouwuche = findView(R.id.btn_gouwuche);
        tv_shopping_cart_count = findView(R.id.tv_shopping_cart_count);

        refreshLayout = findView(R.id.layout_refresh);
        refreshLayout.setOnRefreshListener(this);

        mRecyclerView = findView(R.id.rvBaseRecycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

    }

    /**
     * Inflates the header with the list as parent, for its layout params only. item_shop_top goes
     * to mAdapter, which then loads its three sections; any other layout becomes mHomeAdapter's
     * header, so mHomeAdapter must exist before such a call.
     */
    private void setHeader(RecyclerView view, int layoutId) {
        View header = LayoutInflater.from(context).inflate(layoutId, view, false);
        if (layoutId == R.layout.item_shop_top) {
            mAdapter.setHeaderView(header, context);
            mAdapter.initVipData();
            mAdapter.initJinbeiData();
            mAdapter.initZiyingData();
        } else {
            mHomeAdapter.setHeaderView(header, context);
        }
    }

    @Override
    public void initData() {
        registerReceiver();
        gwcAnimatX = dp2px(context, 84f);
        // One animator serves both directions. The scroll listener resets its start and end values
        // before every start and reads the current position back from it.
        gwcAnimator = ObjectAnimator.ofFloat(rl_gwc, "translationX", 0, gwcAnimatX);
        gwcAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isGwcAnimation = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The adapter is created and attached before setHeader runs, because setHeader hands the
        // header to it.
        mHomeAdapter = new HomeAdapter();
        mRecyclerView.setAdapter(mHomeAdapter);

        setHeader(mRecyclerView, R.layout.item_home_top);

        // Runs after initView has found refreshLayout and the badge view, because the response
        // callback uses both.
        getCartList();

        // The three zones are fixed with ids 1 to 3, and each has its own type code. The id is
        // what OnAllViewClick receives, offset by one. A view built again starts from none.
        zoneList.clear();
        for (int i = 0; i < 3; i++) {
            ZonesModel mode = new ZonesModel();
            mode.setId(i+1);
            switch (i){
                case 0:
                    mode.setName("VIP");
                    mode.setType("06");
                    break;
                case 1:
                    mode.setName("金贝兑换");
                    mode.setType("08");
                    break;
                case 2:
                    mode.setName("自营");
                    mode.setType("07");
                    break;

            }

            zoneList.add(mode);
        }

        mHomeAdapter.addDatas(zoneList);
    }

    private void requestSpecialZoneList() {
        HttpRequest.getSpecialZoneList(1, mPageNum, new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int tag, int code, String message, String data) {
                // On a 200 code with non-empty data, the adapter is emptied and refilled from
                // zoneList. At most the first three returned zones are added to that list, so 5
                // returned zones add 3 and 2 returned zones add 2.
                if (code == 200){
                    if (!TextUtils.isEmpty(data)) {
                        List<ZonesModel> modeList = JSONObject.parseArray(data, ZonesModel.class);
                        mHomeAdapter.clearDatas();
                        if (mPageNum == 1){
                            zoneList.clear();
                        }
                        // Past page 1, fewer than 10 returned zones marks the end of the data. For
                        // example, 7 zones on page 2 stop further loading, while 10 leave it open.
                        // On page 1 only the refresh is finished.
                        if (mPageNum > 1){
                            if (modeList.size() < 10){
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }else {
                                refreshLayout.finishLoadMore();
                            }
                        }else {
                            refreshLayout.finishRefresh();
                        }
                        if (modeList.size() > 3){
                            for (int i = 0; i < 3; i++) {
                                zoneList.add(modeList.get(i));
                            }
                        }else {
                            zoneList.addAll(modeList);
                        }


                        mHomeAdapter.addDatas(zoneList);

                    }
                }else {
                    // Both the refresh and the load-more indicators are stopped, so whichever one
                    // is running ends.
                    showShortToast(message);
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onHttpError(int tag, Exception e) {
                showShortToast("网络错误，请重试！");
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    private void getCartList() {
        Map<String, Object> map = new HashMap<>();
        // The request is keyed by the current user's id from DataManagerTwo, so a current user
        // must be set before this runs.
        map.put("userId", DataManagerTwo.getInstance().getCurrentUser().getUser_id());
        HttpRequest.getCartList(map, new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int tag, int code, String message, String result) {
                // The refresh indicator is stopped first, whatever the answer holds.
                refreshLayout.finishRefresh();
                if (!TextUtils.isEmpty(result)) {
                    try {
                        // The answer must be a JSON array whose first object holds the cart
                        // entries under "list". An answer that is not an array, or is an empty
                        // array, throws JSONException; that resets the count to 0 but leaves the
                        // stored preference unchanged.
                        JSONArray array = new JSONArray(result);
                        org.json.JSONObject jsonObject = array.getJSONObject(0);
                        // Without a "list" key, the previous count is kept and the preference is
                        // left as it was.
                        if (jsonObject.has("list")) {

                            List<ShoppingCartModel> goodsModels = JSON.parseArray(jsonObject.getString("list"), ShoppingCartModel.class);
                            // An empty list sets both the count and the stored preference to 0.
                            shoppingCartCount = goodsModels != null ? goodsModels.size() : 0;
                            SharedPreferencesUtil.getInstance().putInt("mode", shoppingCartCount);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        shoppingCartCount = 0;
                    }

                    if (shoppingCartCount > 0) {
                        tv_shopping_cart_count.setText(String.format("  %d  ", shoppingCartCount));
                        tv_shopping_cart_count.setVisibility(View.VISIBLE);
                    } else {
                        tv_shopping_cart_count.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onHttpError(int tag, Exception e) {
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void initEvent() {
        mHomeAdapter.setOnViewClickListener(new HomeAdapter.OnViewClickListener() {
            @Override
            public void OnFuncGrideItemClick(int typeId) {
                funcBtnClick(typeId);
            }

            @Override
            public void OnAllViewClick(int id) {
                toActivity(VipGoodsActivity.createIntent(context, id+1));
            }

            @Override
            public void OnZoneGrideItemClick(GoodsModel model) {
                // The product number fills the %d, and the route is placed after the page's #. For
                // example, a prod of 25 gives /commodity-details?prod=25&tenant_id=1062.
                String appLink = "/commodity-details?prod=%d&tenant_id=1062";
                String url = String.format(appLink, model.getProd());
                url = "http://app.shop-h5.example/vue-h5-app/index.html#" + url;
                toActivity(GoodsDetailActivity.createIntent(context, url, model));
            }
        });
        tvSearch.setOnClickListener(this);
        btn_gouwuche.setOnClickListener(this);

        // Slide the cart button aside while scrolling and bring it back once scrolling stops
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The slide starts from the animator's current translationX. A slide stopped
                // partway, for example at 40 px, continues from 40 instead of jumping to an end.
                float currentGwcTranslation = (float) gwcAnimator.getAnimatedValue("translationX");
                // Any state other than idle means the list is dragging or settling.
                if (newState != RecyclerView.SCROLL_STATE_IDLE){
                    // While a slide runs, further non-idle states are ignored, so settling after a
                    // drag does not restart it.
                    if (!isGwcAnimation) {
                        isGwcAnimation = true;
                        gwcAnimator.setFloatValues(currentGwcTranslation, gwcAnimatX);
                        gwcAnimator.setRepeatMode(ValueAnimator.REVERSE);
                        gwcAnimator.setRepeatCount(0);
                        gwcAnimator.setDuration(300);
                        gwcAnimator.start();
                    }
                }else {
                    // Reaching idle starts the return to 0 without checking the flag. It sets the
                    // flag, so non-idle states are ignored until that return ends.
                    isGwcAnimation = true;
                    gwcAnimator.setFloatValues(currentGwcTranslation, 0f);
                    gwcAnimator.setRepeatMode(ValueAnimator.REVERSE);
                    gwcAnimator.setRepeatCount(0);
                    gwcAnimator.setDuration(300);
                    gwcAnimator.start();
                }
            }
        });
    }

    private void funcBtnClick(int typeId) {

        // Ids 10 to 18 are rejected before the switch. Ids 4 to 6 are also unavailable.
        if (typeId >= 10 && typeId < 19) {
            showShortToast("暂未开放");
            return;
        }
        switch (typeId) {
            case 0:
                // Id 0 starts no activity. It sends a broadcast with action
                // com.jinyoumian.jym.toTabIndex and index 1.
                Intent intent = new Intent();
                intent.setAction("com.jinyoumian.jym.toTabIndex");
                intent.putExtra("index", 1);
                getActivity().sendBroadcast(intent);
                break;
            case 1:
                toActivity(WarmMallActivity.createIntent(context, 1));
                break;
            case 2:
                toActivity(MyFansActivity.createIntent(context));
                break;
            case 3:
                toActivity(InvitationActivity.createIntent(context));
                break;
            case 4:
            case 5:
            case 6:
                showShortToast("暂未开放");
                break;
            // Ids 7 and 8 open the same tutorial page. Ids not listed, such as 9 or 19, do
            // nothing.
            case 7:
            case 8:
                String webUrl = "http://h5.shop-h5.example/jym/vue-h5-app/index.html#/tutorial";
                toActivity(GuideActivity.createIntent(context, webUrl));
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The refresh indicator is stopped by getCartList's callback, not here.
        getCartList();
        mHomeAdapter.setRefresh(true);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Load-more fetches the cart again and redraws the adapter's current rows.
        getCartList();
        mHomeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_gouwuche:
                toActivity(ShoppingCartActivity.createIntent(context));
                break;
            case R.id.tv_search:
                toActivity(SearchActivity.createIntent(context, ""));
                break;
        }
    }

    private void registerReceiver() {
        // A view built again for the same fragment keeps the receiver registered the first time.
        if (toTopReceiver != null) {
            return;
        }
        // The receiver is registered on the application context, so it must be unregistered on
        // that same context, which onDestroy does.
        toTopReceiver = new ToTopReceiver();
        IntentFilter filter = new IntentFilter("com.jinyoumian.jym.toTop");
        getActivity().getApplicationContext().registerReceiver(toTopReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().getApplicationContext().unregisterReceiver(toTopReceiver);
    }

    private class ToTopReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String tag = intent.getStringExtra("toTop");
            // Any other value of the toTop extra, or no extra at all, is ignored. A match scrolls
            // the list smoothly to position 0.
            if (!TextUtils.isEmpty(tag) && tag.equals("1")) {
                mRecyclerView.smoothScrollToPosition(0);
            }
        }
    }

}
