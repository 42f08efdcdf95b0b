/*
 * Binds PunchRecordModel items to rows through the library BaseAdapter, supplying only a new
 * PunchRecordView for each created row, while getItem just defers to the base class.
 */
package com.weltalor.jym.ui.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.weltalor.jym.model.PunchRecordModel;
import com.weltalor.jym.view.PunchRecordView;

import zuo.biao.library.base.BaseAdapter;

public class PunchRecordAdapter extends BaseAdapter<PunchRecordModel, PunchRecordView> {

    public PunchRecordAdapter(Activity context) {
        super(context);
    }

    @Override
    public PunchRecordView createView(int viewType, ViewGroup parent) {
        return new PunchRecordView(context, parent);
    }

    @Override
    public PunchRecordModel getItem(int position) {
        return super.getItem(position);
    }
}
