/*
 * Supplies ShoppingCartView rows for ShoppingCartModel items through the library BaseAdapter and
 * passes every change a row reports up to one adapter-level listener.
 */
package com.weltalor.jym.ui.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.weltalor.jym.model.ShoppingCartModel;
import com.weltalor.jym.view.ShoppingCartView;

import zuo.biao.library.base.BaseAdapter;

public class ShoppingCartAdapter extends BaseAdapter<ShoppingCartModel, ShoppingCartView> {
    public interface OnCartDataChangeListener {
        void OnCartDataChanged(ShoppingCartModel data, int position);
    }

    public OnCartDataChangeListener onCartDataChangeListener;

    public void setOnCartDataChangeListener(OnCartDataChangeListener onCartDataChangeListener) {
        this.onCartDataChangeListener = onCartDataChangeListener;
    }

    public ShoppingCartAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public ShoppingCartView createView(int position, ViewGroup parent) {
        // Each new row gets a relay to onCartDataChangeListener, so that listener must be set
        // before any row reports a change; the data and position are passed on exactly as the row
        // reports them.
        ShoppingCartView view = new ShoppingCartView(context, parent);
        view.setOnCartDataChangeListener(new ShoppingCartView.OnCartDataChangeListener() {
            @Override
            public void OnCartDataChanged(ShoppingCartModel data, int position) {
                onCartDataChangeListener.OnCartDataChanged(data, position);
            }
        });
        return view;
    }

    @Override
    public ShoppingCartModel getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public void onBindViewHolder(ShoppingCartView view, int position) { //赋值

        super.onBindViewHolder(view, position);
    }


}
