/*
 * Binds a PunchModel to a row from the punch_view layout, which has an icon, a title, a time and a
 * punch button. createView wires the button to this view's onClick, which calls bindView again
 * with the current data. bindView itself only passes the model on to BaseView.
 */
package com.weltalor.jym.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltalor.jym.R;
import com.weltalor.jym.model.PunchModel;

import zuo.biao.library.base.BaseView;

public class PunchView extends BaseView<PunchModel> implements View.OnClickListener {

    private static final String TAG = "PunchView";

    public ImageView iv_sign;
    public TextView tv_title;
    public TextView tv_time;
    public Button btnPunch;

    public PunchView(Activity context, ViewGroup parent) {
        super(context, R.layout.punch_view, parent);
    }

    @Override
    public View createView() {
        iv_sign = findView(R.id.iv_sign);
        tv_title = findView(R.id.tv_title);
        tv_time = findView(R.id.tv_time);

        btnPunch = findView(R.id.btn_punch);
        // The method reference sends presses to onClick, which matches them on the btn_punch id.
        btnPunch.setOnClickListener(this::onClick);
        return super.createView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_punch:
                bindView(data);
                break;
        }
    }

    @Override
    public void bindView(PunchModel data) {
        super.bindView(data);

    }


}
