/*
 * Adapts a list of GoodsModel to GridView cells using the shop goods card layout, showing each
 * item's photo, name, split price and sale count; ShopRecyclerAdapter uses it for its three header
 * goods grids.
 */
package com.weltalor.jym.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.weltalor.jym.R;
import com.weltalor.jym.model.GoodsModel;

import java.util.ArrayList;
import java.util.List;

public class ShopVipAdapter extends BaseAdapter {
    private static final String TAG = "ShopVipAdapter";

    Context context;
    List<GoodsModel> itemList = new ArrayList<> ();

    /**
     * Keeps a reference to the given list rather than a copy, replacing the empty default.
     */
    public ShopVipAdapter(List<GoodsModel> list, Context context) {
        itemList = list;
        this.context = context;
        Log.e(TAG, "ShopVipAdapter: 初始化");
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they stay stable only while the list order does not change.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        GoodsModel model = itemList.get(position);
        ViewHolder holder = null;
        // A recycled cell carries its ViewHolder as its tag, so view lookups happen only when a
        // cell is first inflated.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_shop_goods, parent, false);
            holder = new ViewHolder();
            holder.iv_goods =view.findViewById(R.id.iv_goods);
            holder.tv_name = view.findViewById(R.id.tv_goods_name);
            holder.tv_price_int = view.findViewById(R.id.tv_goods_price_int);
            holder.tv_price_float = view.findViewById(R.id.tv_goods_price_float);
            holder.tv_sale_count = view.findViewById(R.id.tv_sale_count);

            view.setTag(holder);
        }
        //赋值

        if(!TextUtils.isEmpty(model.getPhoto())){
            String photo = "https://img.shop.example/" + model.getPhoto() ;
            Glide.with(context).load(photo).into(holder.iv_goods);
        } else {
            Glide.with(context).clear(holder.iv_goods);
        }
        holder.tv_name.setText(model.getGoods_name());

        // Uses the same split as the shop cards: a price of 8.5 gives "8." and "50".
        String priceInt = String.format("%.0f.", Math.floor(model.getFormerprice()));
        String priceFloat = String.format("%.2f", (model.getFormerprice() - Math.floor(model.getFormerprice()))).substring(2);

        holder.tv_price_int.setText(priceInt);
        holder.tv_price_float.setText(priceFloat);

        int s_sale = 0;
        // Negative sale counts are shown as 0.
        if(model.getS_sale()>=0){
            s_sale = model.getS_sale();
        }
        holder.tv_sale_count.setText(String.format("已售%d件",s_sale));

        return view;
    }


    static class ViewHolder {
        ImageView iv_goods;
        TextView tv_name;
        TextView tv_price_int;
        TextView tv_price_float;
        TextView tv_sale_count;
    }
}
