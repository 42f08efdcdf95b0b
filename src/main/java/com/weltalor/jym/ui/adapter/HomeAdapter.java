/*
 * Feeds a home-screen RecyclerView. An optional header view sits at adapter position 0 and holds a
 * banner carousel and grids of function shortcuts. Each later row is a zone from mDatas, with a
 * title, an "all" link and a small grid of goods. setHeaderView registers the header, stores the
 * Context and starts the banner request; header-aware positions map back to data indexes by
 * subtracting one. Zone goods are fetched per zone type through HttpRequest and cached in dataMap,
 * so later binds reuse them unless the list is empty or a refresh is pending. Clicks on function
 * items, goods and the "all" link go to the OnViewClickListener.
 */
package com.weltalor.jym.ui.adapter;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.weltalor.jym.R;
import com.weltalor.jym.interfaces.OnHttpResponseListener;
import com.weltalor.jym.model.GoodsModel;
import com.weltalor.jym.model.ZonesModel;
import com.weltalor.jym.util.GlideImageLoader;
import com.weltalor.jym.util.HttpRequest;
import com.weltalor.jym.view.AdBannerItemModel;
import com.weltalor.jym.view.MyGridView;
import com.lxd.percent.PercentRelativeLayout;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.util.TimeUtil;

/**
 * Recycler Adapter
 */

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "RecyclerWrapAdapter";
    /**
     * View type of the header row; getItemViewType returns it only for position 0, and only while
     * a header view is set.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;

    /**
     * Zones shown after the header; data index i appears at adapter position i + 1 when a header
     * exists, and at i otherwise.
     */
    private List<ZonesModel> mDatas = new ArrayList<>();
    private Context mContext;

    /**
     * Cache of goods lists keyed by zone type string. initZoneData fills it on every response
     * path, storing an empty list when nothing was loaded.
     */
    private Map<String,Object> dataMap = new HashMap<>();
    /**
     * While true, every zone bind fetches goods from the network instead of the cache;
     * onBindViewHolder clears it when the zone at data index 3 binds.
     */
    private boolean isRefresh = false;

    // 声明一个接口回调对象
    private OnItemClickListener mListener;
    /**
     * Receives function, goods and "all" clicks; the tvAll listener is attached only when this is
     * non-null at bind time.
     */
    private OnViewClickListener mClickListener;

    //banner
    private List<AdBannerItemModel> bannerList = new ArrayList<>();
    /**
     * The banner, grids and layouts below are looked up from the header view in setHeaderView.
     */
    public Banner banner;

    //功能支撑
    public GridView gridFunc;
    public GridView gridFuncTwo;
    //功能支撑2
    public GridView gridFuncThree;
    public GridView gridFuncFour;
    public PercentRelativeLayout rlFunc;
    public PercentRelativeLayout rlFuncTwo;
    public PercentRelativeLayout rlFuncThree;
    public PercentRelativeLayout rlFuncFour;


    // 如果有头部数据只需要传递过来，并管理
    private View mHeaderView;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        this.mClickListener = listener;
    }

    /**
     * This is the only place mContext is assigned. measureViewHeight and the zone grid adapters
     * read it, so this must run before any zone row is created or bound.
     */
    public void setHeaderView(View headerView, Context mContext) {
        mHeaderView = headerView;
        this.mContext = mContext;

        banner = headerView.findViewById(R.id.top_v_bn);
        gridFunc = headerView.findViewById(R.id.grid_func);
        gridFuncTwo = headerView.findViewById(R.id.grid_func_two);
        rlFunc = headerView.findViewById(R.id.rl_func);
        rlFuncTwo = headerView.findViewById(R.id.rl_func_two);

        // The carousel is configured only when this request answers, because setBannerImage runs
        // from its callbacks.
        requestBannerData();

        // The header becomes adapter position 0, which moves each zone row down by one.
        notifyItemInserted(0);
    }

    /**
     * Passing false only stores the flag. Passing true also requests the banner again and rebinds
     * every row, and each zone bound while the flag stays set fetches its goods again.
     */
    public void setRefresh(boolean refresh) {
        isRefresh = refresh;

        if (isRefresh) {
            //刷新banner
            requestBannerData();
            //刷新功能GridView和专区数据
            notifyDataSetChanged();
        }
    }

    /**
     * Applies bannerList to the carousel, with a centered circle indicator and 3000 ms between
     * slides; on devices below Lollipop nothing is configured or started.
     */
    private void setBannerImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
            // *******显示图片的方式**********************
            banner.setImageLoader(new GlideImageLoader());
            banner.setImages(bannerList);
            banner.setBannerAnimation(Transformer.Default);
            banner.isAutoPlay(true);
            //设置轮播时间
            banner.setDelayTime(3000);
            banner.setIndicatorGravity(BannerConfig.CENTER);
            //banner设置方法全部调用完毕时最后调用
            banner.start();
        }
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * Appends rather than replaces, so adding the same zones twice shows each zone twice;
     * notifyDataSetChanged rebinds every row, the header included.
     */
    public void addDatas(List<ZonesModel> datas){
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public void clearDatas() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    /**
     * Position 0 is the header only while a header view is set; otherwise every position is a zone
     * row.
     */
    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null) {
            return TYPE_NORMAL;
        } else {
            if (position == 0) {
                return TYPE_HEADER;
            } else {
                return TYPE_NORMAL;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every header holder wraps the same mHeaderView instance, while each zone row inflates a
        // fresh view_special_zone layout.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new HomeAdapter.Holder(mHeaderView);
        } else {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_special_zone, parent, false);
            return new HomeAdapter.Holder(layout);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {

        // The header rebuilds its function grids on every bind and skips the zone logic below.
        if (getItemViewType(position) == TYPE_HEADER) {
            initFuncsData();
            return;
        }

        // Converts the layout position to a data index: with a header, adapter position 3 reads
        // mDatas index 2.
        final int pos = getRealPosition(holder);
        final ZonesModel data = mDatas.get(pos);
        if (holder instanceof HomeAdapter.Holder) {
            Holder zoneHolder = (Holder) holder;
            zoneHolder.tvTitle.setText(data.getName() + "专区");
            // The cached list for this zone type. An empty cached list, as stored after a failed
            // load, also triggers a new request.
            List<GoodsModel> goodsModelList = (List<GoodsModel>)dataMap.get(data.getType());
            // Set on the cached path too. A response still pending for the zone this grid showed
            // before then finds a different tag and leaves these cached goods in place.
            zoneHolder.gridView.setTag(data.getType());
            if (goodsModelList == null || goodsModelList.size() == 0 || isRefresh) {
                initZoneData(data.getType(), zoneHolder.gridView);
            } else {
                ShopVipAdapter adapter = new ShopVipAdapter(goodsModelList, mContext);
                zoneHolder.gridView.setAdapter(adapter);
            }

            //绑定到第四个专区后重置刷新标记
            if (pos == 3) {
                isRefresh = false;
            }

            // 商品点击
            zoneHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reads the cache at click time rather than capturing it, so it sees the list
                    // stored by the latest load; the grid shows goods only once that load has
                    // stored them for this type.
                    List<GoodsModel> goodsModelList = (List<GoodsModel>)dataMap.get(data.getType());
                    // The tapped position indexes the cached list, which holds the same goods this
                    // grid's ShopVipAdapter was built from.
                    GoodsModel goodsModel = goodsModelList.get(position);
                    mClickListener.OnZoneGrideItemClick(goodsModel);
                }
            });

            // 设置监听器
            if (mClickListener == null) {
                return;
            }
            zoneHolder.tvAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the data index captured at bind time, not the adapter position.
                    mClickListener.OnAllViewClick(pos);
                }
            });
        }
    }

    /**
     * Uses the layout position; with a header set, the header itself would map to -1, but
     * onBindViewHolder returns before calling this for the header.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header at position 0.
        return mHeaderView == null ? mDatas.size() : mDatas.size() + 1;
    }

    // gridView 一行的高度，需要手动指定（传入helper的高度是wrap_content）
    private void measureViewHeight(MyGridView gridView) {
        Point point = new Point();
        WindowManager manager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getRealSize(point);

        int realScreenW = point.x;
        screenW = point.x;
        // Worked example: a real width of 1080 px at density 3 gives dp2px(35) = 105, and with 2
        // columns itemW = (1080 - 105) / 2 = 487. The height then becomes (int) (487 * 1.5) = 730
        // px.
        int itemW = (realScreenW - dp2px(mContext, 35))/gridView.getNumColumns();
        RelativeLayout.LayoutParams gridLP = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
        gridLP.height = (int) (itemW * 1.5);
        gridView.setLayoutParams(gridLP);
    }

    private int screenW;
    /**
     * Builds lists of icon/label maps under the keys "image" and "text". The first two lists feed
     * gridFunc and gridFuncTwo, which share one index numbering, 0 to 3 and then 4 to 7.
     */
    private void initFuncsData() {
        List<Map<String,Object>> dataList = new ArrayList();
        List<Map<String,Object>> dataList2 = new ArrayList();
        List<Map<String,Object>> dataList3 = new ArrayList();
        List<Map<String,Object>> dataList4 = new ArrayList();
        for (int i = 0; i < 4;i++) {
            Map<String,Object> map = new HashMap<>();
            switch(i){
                case 0:
                    map.put("image",R.drawable.icon_mx_home);
                    map.put("text","梦享家源");
                    break;
                case 1:
                    map.put("image",R.drawable.icon_sp_home);
                    map.put("text","暖心商城");
                    break;
                case 2:
                    map.put("image",R.drawable.icon_fs_home);
                    map.put("text","我的粉丝");
                    break;
                case 3:
                    map.put("image",R.drawable.icon_yq_home);
                    map.put("text","邀请好友");
                    break;
            }
            dataList.add(map);
        }

        for (int i = 0; i < 4;i++) {
            Map<String,Object> map = new HashMap<>();
            switch(i){
                case 0:
                    map.put("image",R.drawable.icon_sm_home);
                    map.put("text","智能睡眠");
                    break;
                case 1:
                    map.put("image",R.drawable.icon_yy_home);
                    map.put("text","优眠音乐");
                    break;
                case 2:
                    map.put("image",R.drawable.icon_zx_home);
                    map.put("text","热点资讯");
                    break;
                case 3:
                    map.put("image",R.drawable.icon_zn_home);
                    map.put("text","新手指南");
                    break;
            }
            dataList2.add(map);
        }

        for (int i = 0; i < 5;i++) {
            Map<String,Object> map = new HashMap<>();
            switch(i){
                case 0:
                    map.put("image",R.drawable.icon_guanggao_home);
                    map.put("text","广告");
                    break;
                case 1:
                    map.put("image",R.drawable.icon_jiudian_home);
                    map.put("text","智能酒店");
                    break;
                case 2:
                    map.put("image",R.drawable.icon_jiaoyu_home);
                    map.put("text","教育培训");
                    break;
                case 3:
                    map.put("image",R.drawable.icon_shuibohui_home);
                    map.put("text","睡博会");
                    break;
                case 4:
                    map.put("image",R.drawable.icon_lvyou_home);
                    map.put("text","旅游");
                    break;
            }
            dataList3.add(map);
        }

        for (int i = 0; i < 5;i++) {
            Map<String,Object> map = new HashMap<>();
            switch(i){
                case 0:
                    map.put("image",R.drawable.icon_youxi_home);
                    map.put("text","游戏");
                    break;
                case 1:
                    map.put("image",R.drawable.icon_hehuoren_home);
                    map.put("text","合伙人");
                    break;
                case 2:
                    map.put("image",R.drawable.icon_zhibo_home);
                    map.put("text","直播");
                    break;
                case 3:
                    map.put("image",R.drawable.icon_qukuailian_home);
                    map.put("text","区块链");
                    break;
                case 4:
                    map.put("image",R.drawable.icon_jiankang_home);
                    map.put("text","健康咨询");
                    break;
            }
            dataList4.add(map);
        }

        // A new adapter and click listener replace the previous ones on every header bind.
        HomeFuncsGridViewAdapter adapter = new HomeFuncsGridViewAdapter(mContext, dataList);
        gridFunc.setAdapter(adapter);
        gridFunc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mClickListener.OnFuncGrideItemClick(position);
            }
        });

        HomeFuncsGridViewAdapter adapter2 = new HomeFuncsGridViewAdapter(mContext, dataList2);
        gridFuncTwo.setAdapter(adapter2);
        gridFuncTwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Offsets by 4 so the listener sees one index range across both rows; the third
                // item here arrives as 6.
                mClickListener.OnFuncGrideItemClick(position+4);
            }
        });

        // The current day string, with its dashes removed, is parsed as an integer and compared
        // with a fixed threshold. The second function row is visible only at or above it.
        int today = Integer.valueOf(TimeUtil.getDay(new Date()).replaceAll("-",""));
        if (today >= 20210902) {
            rlFuncTwo.setVisibility(View.VISIBLE);
        } else {
            rlFuncTwo.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches goods for one zone type and keeps at most the first two. It caches them in dataMap
     * and shows them in gridView only if the grid still carries this zone's tag.
     */
    public void initZoneData(String zoneId, MyGridView gridView) {
        // Every path that stores a result caches and shows this list, empty when nothing was
        // parsed. A failed zone therefore renders an empty grid and is fetched again on its next
        // bind.
        final List<GoodsModel> goodsModels = new ArrayList<>();
        Map<String,Object> map = new HashMap<>();
        map.put("type",zoneId);

        // The request is asynchronous. By the time it answers, gridView may have been recycled for
        // another zone: its tag then names that zone, and these goods only go to the cache.
        // Until it answers the grid shows nothing, not the goods of the zone it showed before.
        gridView.setTag(zoneId);
        gridView.setAdapter(null);
        HttpRequest.getWarmGoods(map, new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestCode, int resultCode, String msg, String resultData) {
                if (resultCode == 0) {
                    if (!TextUtils.isEmpty(resultData)) {
                        try {
                            JSONObject info = new JSONObject(resultData);
                            if (info.has("goods_new")) {
                                // goods_new holds a JSON array string, which fastjson parses into
                                // GoodsModel objects.
                                List<GoodsModel> list = com.alibaba.fastjson.JSONObject.parseArray(info.getString("goods_new"),GoodsModel.class);
                                // A null or empty parsed list is neither cached nor shown, so the
                                // grid stays cleared by the setAdapter(null) above.
                                if (list != null && list.size() > 0) {
                                    // For example, 5 goods keep the first 2, each tagged with
                                    // zoneId; a list of 1 or 2 is kept as parsed, without setType.
                                    if (list.size() > 2) {
                                        for (int i = 0; i < 2; i++) {
                                            GoodsModel goodsModel = list.get(i);
                                            goodsModel.setType(zoneId);
                                            goodsModels.add(goodsModel);
                                        }
                                    } else {
                                        goodsModels.addAll(list);
                                    }

                                    dataMap.put(zoneId, goodsModels);
                                    ShopVipAdapter adapter = new ShopVipAdapter(goodsModels, mContext);
                                    // Compares by equals on the tag, so a grid rebound to another
                                    // zone in the meantime keeps that zone's goods.
                                    if (zoneId.equals(gridView.getTag())) {
                                        gridView.setAdapter(adapter);
                                    }
                                }
                            } else {
                                dataMap.put(zoneId, goodsModels);
                                ShopVipAdapter adapter = new ShopVipAdapter(goodsModels, mContext);
                                if (zoneId.equals(gridView.getTag())) {
                                    gridView.setAdapter(adapter);
                                }
                            }
                        } catch (JSONException | com.alibaba.fastjson.JSONException e) {
                            e.printStackTrace();
                            dataMap.put(zoneId, goodsModels);
                            ShopVipAdapter adapter = new ShopVipAdapter(goodsModels, mContext);
                            if (zoneId.equals(gridView.getTag())) {
                                gridView.setAdapter(adapter);
                            }
                        }
                    } else {
                        dataMap.put(zoneId, goodsModels);
                        ShopVipAdapter adapter = new ShopVipAdapter(goodsModels, mContext);
                        if (zoneId.equals(gridView.getTag())) {
                            gridView.setAdapter(adapter);
                        }
                    }
                } else {
                    dataMap.put(zoneId, goodsModels);
                    ShopVipAdapter adapter = new ShopVipAdapter(goodsModels, mContext);
                    if (zoneId.equals(gridView.getTag())) {
                        gridView.setAdapter(adapter);
                    }
                }
            }

            @Override
            public void onHttpError(int requestCode, Exception error) {
                dataMap.put(zoneId, goodsModels);
                ShopVipAdapter adapter = new ShopVipAdapter(goodsModels, mContext);
                if (zoneId.equals(gridView.getTag())) {
                    gridView.setAdapter(adapter);
                }
            }
        });
    }

    /**
     * Expects resultData to be an object whose "list" string is itself a JSON object. That
     * object's "list2" string is an array of banner items, which replaces bannerList.
     */
    private void requestBannerData() {
        HttpRequest.getBanner(new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestCode, int resultCode, String msg, String resultData) {
                // With code 0, a missing key, an empty string or a parse failure leaves the
                // previous bannerList unchanged, and the carousel is configured again with it.
                if (resultCode == 0) {
                    if (!TextUtils.isEmpty(resultData)) {
                        try{
                            JSONObject info = new JSONObject(resultData);
                            if (info.has("list")) {
                                String infoList = info.getString("list");
                                if (!TextUtils.isEmpty(infoList)) {
                                    JSONObject listInfo = new JSONObject(infoList);
                                    if (listInfo.has("list2")) {
                                        String infoList2 = listInfo.getString("list2");
                                        if (!TextUtils.isEmpty(infoList2)) {
                                            bannerList = com.alibaba.fastjson.JSONObject.parseArray(infoList2, AdBannerItemModel.class);
                                        }
                                    }
                                }
                            }
                        }catch (JSONException | com.alibaba.fastjson.JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Any non-zero result code falls back to a single local banner image, and a
                    // network error below does the same.
                    bannerList.clear();
                    AdBannerItemModel adBannerItemModel = new AdBannerItemModel();
                    adBannerItemModel.setImageResource(R.drawable.shop_banner);
                    bannerList.add(adBannerItemModel);
                }
                // Reached on every success path, so the carousel is configured after each
                // response.
                setBannerImage();
            }

            @Override
            public void onHttpError(int requestCode, Exception error) {
                bannerList.clear();
                AdBannerItemModel adBannerItemModel = new AdBannerItemModel();
                adBannerItemModel.setImageResource(R.drawable.shop_banner);
                bannerList.add(adBannerItemModel);
                setBannerImage();
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(int position, ZonesModel zone);
    }

    /**
     * OnAllViewClick gets a zone's data index, OnFuncGrideItemClick an index from 0 to 7 across
     * both function grids, and OnZoneGrideItemClick the cached goods item that was tapped.
     */
    public interface OnViewClickListener {
        void OnAllViewClick(int position);
        void OnFuncGrideItemClick(int position);
        void OnZoneGrideItemClick(GoodsModel goodsModel);
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel: 35 dp at density 2.75 is 96.25 +
     * 0.5, truncated to 96 px.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Under a GridLayoutManager the header spans the whole row and each zone takes one span.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_HEADER ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        //处理瀑布式布局
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Under a staggered layout the item at position 0 spans all columns; this checks only the
        // position, not whether a header is set.
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(holder.getLayoutPosition() == 0);
        }
    }

    /**
     * Wraps either the header or a zone row. For the header its fields stay null, and
     * onBindViewHolder returns before reading them.
     */
    class Holder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvAll;

        //grid
        MyGridView gridView;
        RelativeLayout rlZone;

        public Holder(View itemView) {
            super(itemView);
            if (mHeaderView != null && itemView == mHeaderView) {
                return;
            }
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvAll = itemView.findViewById(R.id.tv_all);
            gridView = itemView.findViewById(R.id.gridv);
            rlZone = itemView.findViewById(R.id.rl_zone);
            // Sets the grid height once, when the holder is created, from the screen width and the
            // grid's column count; it needs mContext from setHeaderView.
            measureViewHeight(gridView);
        }
    }
}
