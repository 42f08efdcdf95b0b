/*
 * Caches the footer views of one order in a RecyclerView list: the freight, price and count texts
 * and three action buttons. Each is looked up once in the constructor, so binding code can set
 * them without repeated findViewById calls.
 */
package com.weltalor.jym.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weltalor.jym.R;

public class OrderBottom extends RecyclerView.ViewHolder {
    public View rootView;
    public TextView tvYunfei;
    public TextView tvPrice;
    public TextView tvCount;
    public TextView btnFunc;
    public TextView btnCancel;
    public TextView btnReturn;

    public OrderBottom(@NonNull View itemView) {
        super(itemView);
        this.rootView = itemView;
        tvYunfei = itemView.findViewById(R.id.tv_yunfei);
        tvPrice = itemView.findViewById(R.id.tv_price);
        tvCount = itemView.findViewById(R.id.tv_count);

        btnFunc = itemView.findViewById(R.id.btn_func);
        btnCancel = itemView.findViewById(R.id.btn_cancel);
        btnReturn = itemView.findViewById(R.id.btn_return);
    }
}
