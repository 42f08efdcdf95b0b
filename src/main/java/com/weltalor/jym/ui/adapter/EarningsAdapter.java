/*
 * Plugs EarnView into the library's BaseAdapter for EarnModel items: createView builds a new
 * EarnView bound to the given parent on every call, and getItem just defers to the superclass.
 */
package com.weltalor.jym.ui.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.weltalor.jym.model.EarnModel;
import com.weltalor.jym.view.EarnView;

import zuo.biao.library.base.BaseAdapter;

public class EarningsAdapter extends BaseAdapter<EarnModel, EarnView> {

    public EarningsAdapter(Activity context) {
        super(context);
    }

    @Override
    public EarnView createView(int position, ViewGroup parent) {
        return new EarnView(context, parent);
    }

    @Override
    public EarnModel getItem(int position) {
        return super.getItem(position);
    }



}
