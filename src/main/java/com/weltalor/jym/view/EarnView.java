/*
 * Displays one earnings record in a list row built from the earnings_view layout. createView looks
 * up the icon and three text views once. bindView then fills them from an EarnModel each time the
 * row is bound: the mode picks the icon, and the title, time and score texts come from the model,
 * with the current date used when no creation time is set.
 */
package com.weltalor.jym.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltalor.jym.R;
import com.weltalor.jym.model.EarnModel;

import java.util.Date;

import zuo.biao.library.base.BaseView;
import zuo.biao.library.util.TimeUtil;

public class EarnView extends BaseView<EarnModel> implements View.OnClickListener{

    private static final String TAG = "EarnView";

    public ImageView iv_sign;
    public TextView tv_title;
    public TextView tv_time;
    public TextView tv_earning;

    public EarnView(Activity context, ViewGroup parent) {
        super(context, R.layout.earnings_view, parent);
    }

    @Override
    public View createView() {
        iv_sign = findView(R.id.iv_sign);
        tv_title = findView(R.id.tv_title);
        tv_time = findView(R.id.tv_time);
        tv_earning = findView(R.id.tv_earning);
        return super.createView();
    }

    @Override
    public void onClick(View v) {
        
    }

    @Override
    public void bindView(EarnModel data) {
        super.bindView(data);
        int mode = data.getMode();
        // Only modes 1 to 4 set an icon; any other mode leaves iv_sign showing the image it
        // already had, which on a reused row is the previous record's icon.
        switch (mode){
            case 1:
                iv_sign.setImageResource(R.drawable.icon_jinbei_mingci);
                break;
            case 2:
                iv_sign.setImageResource(R.drawable.icon_huoyuedu);
                break;
            case 3:
                iv_sign.setImageResource(R.drawable.icon_xingji_mingci);
                break;
            case 4:
                iv_sign.setImageResource(R.drawable.icon_youmiandu_mingci);
                break;
        }

        // An empty or null creation time falls back to the current date and time, formatted by
        // TimeUtil.getDayAndTime.
        if (TextUtils.isEmpty(data.getCreateTime())){
            tv_time.setText(TimeUtil.getDayAndTime(new Date()));
        } else {
            tv_time.setText(data.getCreateTime());
        }

        // An empty item leaves the title text as it was rather than clearing it.
        if (!TextUtils.isEmpty(data.getItem())){
            tv_title.setText(data.getItem());
        }

        tv_earning.setText(data.getScore());
    }
}
