/*
 * Caches the views of one goods line inside an order for a RecyclerView: the goods image and the
 * name, model, price and count texts. Each is found once in the constructor, so the adapter can
 * bind without searching again.
 */
package com.weltalor.jym.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weltalor.jym.R;

public class OrderHolder extends  RecyclerView.ViewHolder {

    public View rootView;
    public ImageView ivGoods;
    public TextView tvGoodsName;
    public TextView tvGoodsModel;
    public TextView tvGoodsPrice;
    public TextView tvGoodsCount;

    public OrderHolder(@NonNull View itemView) {
        super(itemView);
        this.rootView = itemView;

        ivGoods = itemView.findViewById(R.id.iv_goods);
        tvGoodsName = itemView.findViewById(R.id.tv_goods_name);
        tvGoodsModel = itemView.findViewById(R.id.tv_goods_model);
        tvGoodsPrice = itemView.findViewById(R.id.tv_goods_price);
        tvGoodsCount = itemView.findViewById(R.id.tv_goods_count);
    }
}
