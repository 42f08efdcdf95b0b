/*
 * Shows one punch record as a single line of text from the view_punch_record layout; bindView
 * joins the model's clock time, week number and level into tv_time.
 */
package com.weltalor.jym.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltalor.jym.R;
import com.weltalor.jym.model.PunchRecordModel;

import zuo.biao.library.base.BaseView;

public class PunchRecordView extends BaseView<PunchRecordModel> implements View.OnClickListener {

    private static final String TAG = "PunchRecordView";
    public TextView tv_title;
    public TextView tv_msg;
    public TextView tv_time;

    public PunchRecordView(Activity context, ViewGroup parent) {
        super(context, R.layout.view_punch_record, parent);
    }

    @Override
    public View createView() {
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
    public void bindView(PunchRecordModel data) {
        super.bindView(data);

        String clockTime = TextUtils.isEmpty(data.getClock_time()) ? "" : data.getClock_time();
        String weekNum = TextUtils.isEmpty(data.getWeek_num()) ? "" : data.getWeek_num();
        // The level gets the 梦享家 suffix only when it is present; otherwise it adds nothing.
        String dreamerLevel = !TextUtils.isEmpty(data.getDreamer_level()) ? String.format("%s梦享家",data.getDreamer_level()) : "";

        // Empty fields become empty strings, but the parentheses are always printed: clock
        // "08:00", week "3" and no level give "08:00(3)", and with all fields empty the text is
        // just "()".
        tv_time.setText(String.format("%s(%s)%s",clockTime,weekNum,dreamerLevel));
    }
}
