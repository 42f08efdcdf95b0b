/*
 * Feeds a RecyclerView shop page: an optional header view at position 0 holding an image banner, a
 * grid of ten function shortcuts and three goods sections, followed by one product card per entry
 * in mDatas. setHeaderView pulls the header's child views into public fields, starts the banner
 * and inserts position 0. The header's Holder then sizes the three sections and fills the function
 * grid. Every adapter position after the header maps to mDatas index position minus one. Taps on
 * header links and grids go to OnViewClickListener, and taps on product cards go to
 * OnItemClickListener.
 */
package com.weltalor.jym.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.weltalor.jym.R;
import com.weltalor.jym.model.CollectionModel;
import com.weltalor.jym.model.GoodsModel;
import com.weltalor.jym.util.GlideImageLoader;
import com.weltalor.jym.view.AdBannerItemModel;
import com.lxd.percent.PercentLinearLayout;
import com.lxd.percent.PercentRelativeLayout;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "RecyclerWrapAdapter";
    /**
     * Raw list that can mix GoodsModel and CollectionModel entries; onBindViewHolder fills a card
     * from either type and leaves a card of any other type with empty text.
     */
    private List mDatas = new ArrayList();

    /**
     * The header type is reported only at position 0 and only while mHeaderView is set; every
     * other position is TYPE_NORMAL.
     */
    public static final int TYPE_HEADER = 0, TYPE_NORMAL = 1;

    //头部View,为了做成RecyclerView的header效果
    private View mHeaderView;

    /**
     * Header child views, assigned by setHeaderView; they stay null until it runs, so initVipData,
     * initJinbeiData and initZiyingData need it to have been called first.
     */
    public Banner banner;

    public GridView gridFunc;
    public PercentRelativeLayout rlFunc;

    public TextView tvAllVip;
    public GridView gridVip;
    public PercentRelativeLayout rlVip;

    public TextView tvAllJinbei;
    public GridView gridJinbei;
    public PercentRelativeLayout rlJinbei;

    public TextView tvAllZiying;
    public GridView gridZiying;
    public PercentRelativeLayout rlZiying;

    /**
     * Replaced by the context passed to setHeaderView; used for Glide loads, dp conversion and the
     * window manager.
     */
    private Context mContext;
    /**
     * Screen width in pixels, set by measureViewHeight when the header holder is built.
     */
    private int screenW;

    public interface OnItemClickListener {
        void onItemClick(int pos, GoodsModel goods);
    }

    private OnItemClickListener mListener;

    /**
     * viewId is the id of the tapped "all" link; in OnGrideItemClick, viewType is 0 for the
     * function grid and 1, 2 or 3 for the VIP, Jinbei and Ziying grids, and index is the tapped
     * cell.
     */
    public interface OnViewClickListener{
        void OnViewClick(int viewId);
        void OnGrideItemClick(int viewType,int index);
    }

    private OnViewClickListener mClickListener;

    public ShopRecyclerAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mListener = l;
    }

    public void setOnViewClickListener(OnViewClickListener listener){
            mClickListener = listener;
    }


    /**
     * Must run before the RecyclerView creates the header holder, since onCreateViewHolder and
     * Holder compare against mHeaderView; notifyItemInserted(0) tells the RecyclerView that every
     * product card has shifted down by one.
     */
    public void setHeaderView(View headerView, Context context) {
        mHeaderView = headerView;
        mContext = context;

        banner = headerView.findViewById(R.id.top_v_banner);

        gridFunc = headerView.findViewById(R.id.grid_func);
        rlFunc = headerView.findViewById(R.id.rl_func);

        tvAllVip =  headerView.findViewById(R.id.tv_all_vip);
        gridVip = headerView.findViewById(R.id.grid_vip);
        rlVip =headerView.findViewById(R.id.rl_vip);

        tvAllJinbei =  headerView.findViewById(R.id.tv_all_jinbei);
        gridJinbei = headerView.findViewById(R.id.grid_jinbei);
        rlJinbei =headerView.findViewById(R.id.rl_jinbei);

        tvAllZiying =  headerView.findViewById(R.id.tv_all_ziying);
        gridZiying = headerView.findViewById(R.id.grid_ziying);
        rlZiying =headerView.findViewById(R.id.rl_ziying);

        // The banner field has to be assigned above before setBannerImage uses it.
        setBannerImage();

        notifyItemInserted(0);
    }



    /**
     * Builds two fixed drawable slides and, only on API 21 and later, configures and starts the
     * banner with a circle indicator, auto-play every 3000 ms and a centered indicator; on older
     * versions the banner is left unconfigured.
     */
    private void setBannerImage(){
        List<AdBannerItemModel> itemList = new ArrayList<>();
        for (int i=0; i<2; i++){
            AdBannerItemModel asm = new AdBannerItemModel();
            if (i == 0) {
                asm.setImageResource(R.drawable.shop_banner);
            } else {
                asm.setImageResource(R.drawable.banner_2);
            }
            itemList.add(asm);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            //设置样式，里面有很多种样式可以自己都看看效果
            banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
            //设置图片加载器
            banner.setImageLoader(new GlideImageLoader());
            //设置图片集合
            banner.setImages(itemList);
            //设置banner动画效果
            banner.setBannerAnimation(Transformer.Default);
            //设置自动轮播
            banner.isAutoPlay(true);
            //设置轮播时间
            banner.setDelayTime(3000);
            //设置指示器位置（当banner模式中有指示器时）
            banner.setIndicatorGravity(BannerConfig.CENTER);
            //banner设置方法全部调用完毕时最后调用
            banner.start();
        }
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * Appends without removing duplicates and redraws the whole list, header included.
     */
    public void addDatas(List datas) {
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }


    public void clearDatas() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null) {
            return TYPE_NORMAL;
        }
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    /**
     * 创建ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same header view instance is wrapped each time a header holder is requested, while
        // every other type inflates a fresh product card.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new Holder(mHeaderView);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_goods, parent, false); //ItemView

        return new Holder(view);
    }

    /**
     * 绑定ViewHolder
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header was fully set up in its Holder constructor, so binding does nothing for it.
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        // The index comes from the holder's layout position minus the header and is captured as
        // final, so the click handler below reports the index this card was bound with.
        final int pos = getRealPosition(holder);
        final Object data = mDatas.get(pos);
        String name = "", photo ="";
        String priceInt = "";
        String priceFloat = "";

        if (holder instanceof Holder) {
            if (data instanceof GoodsModel) {
                GoodsModel model = (GoodsModel) data;
                // The image URL is a fixed host prefix followed by the stored photo path.
                photo = "https://img.shop.example/" + model.getPhoto();
                name = model.getGoods_name();
                int s_sale = model.getS_sale();

                // The price is split into whole and fraction parts for two text views: for 12.34,
                // floor gives 12 and priceInt is "12.", the fraction 0.34 formats as "0.34", and
                // substring(2) drops the leading "0." to leave "34".
                priceInt = String.format("%.0f.", Math.floor(model.getFormerprice()));
                priceFloat = String.format("%.2f", (model.getFormerprice() - Math.floor(model.getFormerprice()))).substring(2);

                ((Holder) holder).tvSaleCount.setText(String.format("已售%d件", s_sale));

                ((Holder) holder).tv_oldPrice.setText(String.format("¥%.2f", model.getFormerprice()*10));
                ((Holder) holder).tv_oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                // Clearing the image when there is no photo keeps a recycled card from showing the
                // previous item's picture.
                if (!TextUtils.isEmpty(model.getPhoto())) {
                    Glide.with(mContext).load(photo).into(((Holder) holder).ivGoods);
                } else {
                    Glide.with(mContext).clear(((Holder) holder).ivGoods);
                }
            } else if (data instanceof CollectionModel) {
                CollectionModel model = (CollectionModel) data;
                photo = "https://img.shop.example/" + model.getFront_photo();
                name = model.getGoods_name();

                int s_sale = model.getS_sale();
                // CollectionModel keeps its price as text; Double.valueOf throws
                // NumberFormatException if the text is not a number, and the click handler parses
                // it again.
                double price = Double.valueOf(model.getFormerprice());

                priceInt = String.format("%.0f.", Math.floor(price));
                priceFloat = String.format("%.2f", (price- Math.floor(price))).substring(2);

                ((Holder) holder).tvSaleCount.setText(String.format("已售%d件", s_sale));

                if (!TextUtils.isEmpty(photo)) {
                    Glide.with(mContext).load(photo).into(((Holder) holder).ivGoods);
                }
            }
            ((Holder) holder).tvName.setText(name);

            ((Holder) holder).tvPriceInt.setText(priceInt);
            ((Holder) holder).tvPriceFloat.setText(priceFloat);


            //如果设置了回调，则设置点击事件
            if (mListener == null) return;
            // The click handler is attached only when an OnItemClickListener is set at bind time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener always receives a GoodsModel: a GoodsModel entry is passed as
                    // is, while a CollectionModel is copied into a new one with only name, photo,
                    // price and prod set.
                    GoodsModel goods = new GoodsModel();
                    if(data instanceof  GoodsModel){
                        goods = (GoodsModel) data;
                    }else if (data instanceof  CollectionModel){
                        CollectionModel collectionModel = (CollectionModel) data;
                        goods.setGoods_name(collectionModel.getGoods_name());
                        goods.setPhoto(collectionModel.getFront_photo());
                        goods.setFormerprice(Double.valueOf(collectionModel.getFormerprice()));
                        goods.setProd(collectionModel.getProd());
                    }
                    mListener.onItemClick(pos,goods );
                }
            });
        }
    }

    /**
     * With a header, layout position 3 maps to mDatas index 2; without a header the position is
     * used unchanged.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        final int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public int getItemCount() {
        // One extra row counts the header when it is present.
        return mHeaderView == null ? mDatas.size() : mDatas.size() + 1;
    }

    /**
     * Serves both roles: when wrapping the header it wires the header's links and grids, and when
     * wrapping a product card it only looks up the card's views.
     */
    class Holder extends RecyclerView.ViewHolder {
        ImageView ivGoods;
        TextView tvName;

        TextView tv_oldPrice;
        TextView tvPriceInt;
        TextView tvPriceFloat;
        TextView tvAllVip;
        TextView tvSaleCount;

        TextView tvAll;

        PercentLinearLayout lyGoods;


        public Holder(View itemView) {
            super(itemView);
            // Holder is built only from onCreateViewHolder, so this branch runs once for each
            // header holder created.
            if (mHeaderView != null && itemView == mHeaderView) {
                tvAllVip = mHeaderView.findViewById(R.id.tv_all_vip);
                tvAllJinbei = mHeaderView.findViewById(R.id.tv_all_jinbei);
                tvAllZiying = mHeaderView.findViewById(R.id.tv_all_ziying);
                // These lambdas call mClickListener on tap, so setOnViewClickListener must have
                // been called before the user taps a link.
                tvAllVip.setOnClickListener(v -> {
                    mClickListener.OnViewClick(R.id.tv_all_vip);
                });

                tvAllJinbei.setOnClickListener(v -> {
                    mClickListener.OnViewClick(R.id.tv_all_jinbei);
                });

                tvAllZiying.setOnClickListener(v -> {
                    mClickListener.OnViewClick(R.id.tv_all_ziying);
                });

                // Section heights are fixed here, before the function grid is filled, using the
                // context from setHeaderView.
                measureViewHeight();
                initFuncsData();
            } else {
                ivGoods = itemView.findViewById(R.id.iv_goods);
                tvName = itemView.findViewById(R.id.tv_goods_name);
                tvPriceInt = itemView.findViewById(R.id.tv_goods_price_int);
                tvPriceFloat = itemView.findViewById(R.id.tv_goods_price_float);
                tv_oldPrice = itemView.findViewById(R.id.tv_oldPrice);
                tvSaleCount = itemView.findViewById(R.id.tv_sale_count);
                lyGoods = itemView.findViewById(R.id.ly_goods);
            }

        }
    }

    //根据屏幕宽度设置各商品区的高度
    private void measureViewHeight() {
        Point outSize = new Point();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // getRealSize includes the system bars, so the width is the full physical display width.
        wm.getDefaultDisplay().getRealSize(outSize);
        screenW = outSize.x; //通过这个获取到屏幕的宽度

        // Each goods section is as tall as one of four images across the screen plus 113 dp: on a
        // 1080 px wide screen at density 3, 75 dp is 225 px, imageWidth is (1080 - 225) / 4 = 213,
        // 113 dp is 339 px, and each section is 552 px tall.
        int imageWidth = (screenW - dp2px(mContext, 75)) / 4;


        int itemHeight = dp2px(mContext, 113);
        int rlHeight = imageWidth + itemHeight;

        // The casts require each of the three sections to have RelativeLayout.LayoutParams; any
        // other parent layout would throw ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlVip.getLayoutParams();
        params.height = rlHeight;
        rlVip.setLayoutParams(params);

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) rlJinbei.getLayoutParams();
        params1.height = rlHeight;
        rlJinbei.setLayoutParams(params1);

        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) rlZiying.getLayoutParams();
        params2.height = itemHeight + imageWidth;
        rlZiying.setLayoutParams(params2);
    }

    //view.gridFunc
    private void initFuncsData() {
        // images and texts are parallel arrays of ten, where index i of one pairs with index i of
        // the other.
        int[] images = new int[]{R.drawable.icon_mx_home, R.drawable.icon_sp_home, R.drawable.icon_vip_home,
                R.drawable.icon_fs_home, R.drawable.icon_yq_home,
                R.drawable.icon_sm_home, R.drawable.icon_yy_home, R.drawable.icon_mb_home,
                R.drawable.icon_zx_home, R.drawable.icon_zn_home};

        String[] texts = new String[]{"梦享家源", "暖心商城", "VIP专区", "我的粉丝", "邀请好友",
                "智能睡眠", "优眠音乐", "小目标", "热点资讯", "新手指南"};

        List<Map<String, Object>> mData = new ArrayList<>();
        // Each map carries an "image" drawable id and a "text" label for HomeFuncsGridViewAdapter;
        // the switch picks the same index as i, so cell i gets images[i] and texts[i].
        for (int i = 0; i < 10; i++) {
            Map<String, Object> mapIma = new HashMap<>();
            switch (i){
                case 0:
                    mapIma.put("image", images[0]);
                    mapIma.put("text", texts[0]);
                    break;
                case 1:
                    mapIma.put("image", images[1]);
                    mapIma.put("text", texts[1]);
                    break;
                case 2:
                    mapIma.put("image", images[2]);
                    mapIma.put("text", texts[2]);
                    break;
                case 3:
                    mapIma.put("image", images[3]);
                    mapIma.put("text", texts[3]);
                    break;
                case 4:
                    mapIma.put("image", images[4]);
                    mapIma.put("text", texts[4]);
                    break;
                case 5:
                    mapIma.put("image", images[5]);
                    mapIma.put("text", texts[5]);
                    break;
                case 6:
                    mapIma.put("image", images[6]);
                    mapIma.put("text", texts[6]);
                    break;
                case 7:
                    mapIma.put("image", images[7]);
                    mapIma.put("text", texts[7]);
                    break;
                case 8:
                    mapIma.put("image", images[8]);
                    mapIma.put("text", texts[8]);
                    break;
                case 9:
                    mapIma.put("image", images[9]);
                    mapIma.put("text", texts[9]);
                    break;
            }
            mData.add(mapIma);
        }

        HomeFuncsGridViewAdapter adapter = new HomeFuncsGridViewAdapter(mContext, mData);
        gridFunc.setAdapter(adapter);

        // Function grid taps report type 0 with the cell position.
        gridFunc.setOnItemClickListener((parent, view, position, id) -> {
            mClickListener.OnGrideItemClick(0,position);
        });
    }

    /**
     * Public and separate from setHeaderView, so it must be called after setHeaderView has
     * assigned gridVip; it fills the grid with four placeholder goods and reports taps as type 1.
     */
    public void initVipData() {
        List<GoodsModel> goodsList = new ArrayList<>();

        for (int i = 0; i < 4; i++) {
            GoodsModel model = new GoodsModel();
            model.setName("商品" + i);
            model.setPrice(100.01);
            goodsList.add(model);
        }

        Log.e(TAG, "initData: goodsList.size = " + goodsList.size());

        ShopVipAdapter adapter = new ShopVipAdapter(goodsList,mContext);
        gridVip.setAdapter(adapter);
        gridVip.setOnItemClickListener( new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mClickListener.OnGrideItemClick(1,position);
            }
        });
    }

    /**
     * Follows the same pattern as initVipData for the Jinbei grid and reports taps as type 2.
     */
    public void initJinbeiData() {
        List<GoodsModel> goodsList = new ArrayList<>();

        for (int i = 0; i < 4; i++) {
            GoodsModel model = new GoodsModel();
            model.setName("商品" + i);
            model.setPrice(100.01);

            goodsList.add(model);
        }

        Log.e(TAG, "initData: goodsList.size = " + goodsList.size());

        ShopVipAdapter adapter = new ShopVipAdapter(goodsList,mContext);
        gridJinbei.setAdapter(adapter);
        gridJinbei.setOnItemClickListener( new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mClickListener.OnGrideItemClick(2,position);
            }
        });
    }

    /**
     * Follows the same pattern for the Ziying grid and reports taps as type 3.
     */
    public void initZiyingData() {
        List<GoodsModel> goodsList = new ArrayList<>();

        for (int i = 0; i < 4; i++) {
            GoodsModel model = new GoodsModel();
            model.setName("商品" + i);
            model.setPrice(100.01);

            goodsList.add(model);
        }

        Log.e(TAG, "initData: goodsList.size = " + goodsList.size());
        ShopVipAdapter adapter = new ShopVipAdapter(goodsList,mContext);
        gridZiying.setAdapter(adapter);
        gridZiying.setOnItemClickListener( new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mClickListener.OnGrideItemClick(3,position);
            }
        });
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 113 dp at density 2.75 is 310.75,
     * plus 0.5 gives 311.25, which truncates to 311.
     */
    public static int dp2px(Context context, float dpVal) {
        return (int) (context.getResources().getDisplayMetrics().density * dpVal + 0.5f);
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // With a GridLayoutManager the header takes every span so it fills the full width, while
        // each product card takes one span; other layout managers are left alone.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_HEADER ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // In a staggered grid the item at layout position 0 is stretched over all columns, and
        // every other item is set back to one column because holders are reused across positions.
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(holder.getLayoutPosition() == 0);
        }
    }

}
