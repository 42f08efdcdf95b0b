/*
 * Shows one message category in a list row from the view_msg_type layout. createView caches the
 * icon, text views and unread marker. bindView then picks the icon and title from the model's
 * mode, stamps the current time and toggles the unread marker.
 */
package com.weltalor.jym.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltalor.jym.R;
import com.weltalor.jym.model.MsgTypeModel;

import java.util.Date;

import zuo.biao.library.base.BaseView;
import zuo.biao.library.util.TimeUtil;

public class MsgTypeView extends BaseView<MsgTypeModel> implements View.OnClickListener {

    private static final String TAG = "EarnView";


    public ImageView iv_sign;
    public TextView tv_title;
    public TextView tv_msg;
    public TextView tv_time;
    public View v_unread;

    public MsgTypeView(Activity context, ViewGroup parent) {
        super(context, R.layout.view_msg_type, parent);
    }

    @Override
    public View createView() {
        iv_sign = findView(R.id.iv_sign);
        tv_title = findView(R.id.tv_title);
        tv_msg = findView(R.id.tv_msg);
        tv_time = findView(R.id.tv_time);
        v_unread = findView(R.id.v_unread);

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
    public void bindView(MsgTypeModel data) {
        super.bindView(data);
        int mode = data.getMode();
        // Modes 1, 2 and 3 each set both the icon and the title; any other mode leaves both as
        // they were, so a reused row keeps the previous category's look.
        switch (mode) {
            case 1:
                iv_sign.setImageResource(R.drawable.icon_dingdan);
                tv_title.setText("订单通知");
                break;
            case 2:
                iv_sign.setImageResource(R.drawable.icon_caiwuxiaoxi);
                tv_title.setText("账户通知");
                break;
            case 3:
                iv_sign.setImageResource(R.drawable.icon_xitongxiaoxi);
                tv_title.setText("系统消息");
                break;
            default:
                break;
        }

        // The time is the current clock time as HH:mm, taken when the row is bound, not a time
        // from the model.
        tv_time.setText(TimeUtil.getTimeFormat(new Date(), "HH:mm"));

        if (data.isUnRead()) {
            v_unread.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the marker's space, so the row layout does not
            // shift between read and unread.
            v_unread.setVisibility(View.INVISIBLE);
        }


    }
}
