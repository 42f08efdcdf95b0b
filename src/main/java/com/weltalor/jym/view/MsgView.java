/*
 * Shows one message in a list row from the view_msg layout; bindView sets the title from the
 * model's mode and the time from the current clock.
 */
package com.weltalor.jym.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltalor.jym.R;
import com.weltalor.jym.model.MsgModel;

import java.util.Date;

import zuo.biao.library.base.BaseView;
import zuo.biao.library.util.TimeUtil;

public class MsgView extends BaseView<MsgModel> implements View.OnClickListener {

    private static final String TAG = "EarnView";


    public TextView tv_title;
    public TextView tv_msg;
    public TextView tv_time;

    public MsgView(Activity context, ViewGroup parent) {
        super(context, R.layout.view_msg, parent);
    }

    @Override
    public View createView() {
        tv_title = findView(R.id.tv_title);
        tv_msg = findView(R.id.tv_msg);
        tv_time = findView(R.id.tv_time);

        return super.createView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default: {
                break;
            }
        }
    }

    @Override
    public void bindView(MsgModel data) {
        super.bindView(data);
        int mode = data.getMode();
        // Modes 1 to 3 choose one of three fixed titles; any other mode keeps the title already
        // shown.
        switch (mode) {
            case 1:
                tv_title.setText("订单通知");
                break;
            case 2:

                tv_title.setText("账户通知");
                break;
            case 3:

                tv_title.setText("系统消息");
                break;
            default:
                break;
        }
        // The time is the moment of binding formatted as HH:mm, so rebinding the same message
        // shows a newer time.
        tv_time.setText(TimeUtil.getTimeFormat(new Date(), "HH:mm"));
    }
}
