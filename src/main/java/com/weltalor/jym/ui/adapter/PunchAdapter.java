/*
 * Supplies a PunchView row for each PunchModel in a list, relying on the library BaseAdapter,
 * whose getItem supplies the data; createView builds each new row with the adapter's context and
 * parent.
 */
package com.weltalor.jym.ui.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.weltalor.jym.model.PunchModel;
import com.weltalor.jym.view.PunchView;

import zuo.biao.library.base.BaseAdapter;

public class PunchAdapter extends BaseAdapter<PunchModel, PunchView> {


    public PunchAdapter(Activity context) {
        super(context);
    }

    @Override
    public PunchView createView(int position, ViewGroup parent) {
        return new PunchView(context,parent);
    }

    @Override
    public PunchModel getItem(int position) {
        return super.getItem(position);
    }
}
