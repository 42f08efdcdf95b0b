/*
 * Lists MsgModel items through the library BaseAdapter. createView makes a new MsgView from the
 * context and parent, and getItem defers to the base class.
 */
package com.weltalor.jym.ui.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.weltalor.jym.model.MsgModel;
import com.weltalor.jym.view.MsgView;

import zuo.biao.library.base.BaseAdapter;

/**
 * 消息适配器
 */
public class MsgAdapter  extends BaseAdapter<MsgModel, MsgView>  {

    public MsgAdapter(Activity context) {
        super(context);
    }

    @Override
    public MsgView createView(int position, ViewGroup parent) {
        return new MsgView(context, parent);
    }

    @Override
    public MsgModel getItem(int position) {
        return super.getItem(position);
    }

}
