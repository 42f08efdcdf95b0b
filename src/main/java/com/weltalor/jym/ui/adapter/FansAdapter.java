/*
 * Plugs FansView into the library's BaseAdapter for FansModel items: createView builds a new
 * FansView bound to the given parent on every call, and getItem just defers to the superclass.
 */
package com.weltalor.jym.ui.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.weltalor.jym.model.FansModel;
import com.weltalor.jym.view.FansView;

import zuo.biao.library.base.BaseAdapter;

/**
 * 粉丝adapter
 */
public class FansAdapter extends BaseAdapter<FansModel,FansView> {

    public FansAdapter(Activity context) {
        super(context);
    }

    @Override
    public FansView createView(int position, ViewGroup parent) {
        return new FansView(context,parent);
    }

    @Override
    public FansModel getItem(int position) {
        return super.getItem(position);
    }



}
