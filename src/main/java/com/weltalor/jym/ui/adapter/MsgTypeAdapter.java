/*
 * Lists MsgTypeModel items through the library BaseAdapter. createView makes a new MsgTypeView
 * from the context and parent, and getItem defers to the base class.
 */
package com.weltalor.jym.ui.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.weltalor.jym.model.MsgTypeModel;
import com.weltalor.jym.view.MsgTypeView;

import zuo.biao.library.base.BaseAdapter;

/**
 * 消息适配器
 */
public class MsgTypeAdapter  extends BaseAdapter<MsgTypeModel, MsgTypeView>  {

    public MsgTypeAdapter(Activity context) {
        super(context);
    }

    @Override
    public MsgTypeView createView(int position, ViewGroup parent) {
        return new MsgTypeView(context, parent);
    }

    @Override
    public MsgTypeModel getItem(int position) {
        return super.getItem(position);
    }

}
