/*
 * Supplies TaskView rows for TaskModel items through the library BaseAdapter and forwards each
 * row's exchange taps to one optional adapter-level listener.
 */
package com.weltalor.jym.ui.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.weltalor.jym.model.TaskModel;
import com.weltalor.jym.view.TaskView;

import zuo.biao.library.base.BaseAdapter;

public class TaskAdapter extends BaseAdapter<TaskModel, TaskView> {

    public interface OnExchangeClickListener {
        void exchangeClicked(TaskModel data);
    }
    public void setOnExchangeClickListener(OnExchangeClickListener onExchangeClickListener) {
        this.onExchangeClickListener = onExchangeClickListener;
    }
    public OnExchangeClickListener onExchangeClickListener;

    public TaskAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public TaskView createView(int position, ViewGroup parent) {
        TaskView view = new TaskView(context, parent);
        view.setOnExchangeClickListener(new TaskView.OnExchangeClickListener() {
            @Override
            public void exchangeClicked(TaskModel data) {
                // The listener is checked at tap time, so one set after rows were created still
                // receives taps, and taps made while none is set are dropped.
                if (onExchangeClickListener != null) {
                    onExchangeClickListener.exchangeClicked(data);
                }
            }
        });
        return view;
    }

    @Override
    public TaskModel getItem(int position) {
        return super.getItem(position);
    }
}
