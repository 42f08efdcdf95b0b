/*
 * Caches the header views of one order row, the order id and order state texts, found once when a
 * RecyclerView creates the holder.
 */
package com.weltalor.jym.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weltalor.jym.R;

public class OrderHeader extends  RecyclerView.ViewHolder {
    public View rootView;
    public TextView tvOrderId;
    public TextView tvOrderState;

    public OrderHeader(@NonNull View itemView) {
        super(itemView);
        this.rootView = itemView;
        tvOrderId = itemView.findViewById(R.id.tv_orderid);
        tvOrderState = itemView.findViewById(R.id.tv_state);
    }
}
