/*
 * Shows one follower in a list row from the fans_view layout. createView caches the avatar and
 * four text views, and bindView fills them from a FansModel: it loads the avatar with Glide, marks
 * the verification status and formats the follower's score and fan count.
 */
package com.weltalor.jym.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cbman.roundimageview.RoundImageView;
import com.weltalor.jym.R;
import com.weltalor.jym.model.FansModel;

import zuo.biao.library.base.BaseView;

public class FansView extends BaseView<FansModel> implements View.OnClickListener {

    private static final String TAG = "FansView";

    public RoundImageView iv_header;
    public TextView tv_name;
    public TextView tv_sign;
    public TextView tv_youmian;
    public TextView tv_fans_count;

    public FansView(Activity context, ViewGroup parent) {
        super(context, R.layout.fans_view, parent);
    }

    @Override
    public View createView() {
        iv_header = findView(R.id.iv_header);
        tv_name = findView(R.id.tv_name);
        tv_sign = findView(R.id.tv_sign);
        tv_youmian = findView(R.id.tv_youmian);
        tv_fans_count = findView(R.id.tv_fans_count);

        return super.createView();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void bindView(FansModel data) {
        super.bindView(data);

        // The telephone number serves as the displayed name, and an empty or null number becomes
        // an empty string.
        tv_name.setText(TextUtils.isEmpty(data.getTelephone()) ? "" : data.getTelephone());

        // Without an avatar URL the default header icon is set explicitly, so a reused row does
        // not keep the previous follower's picture.
        if(!TextUtils.isEmpty(data.getHeadImg())){
            Glide.with(context).load(data.getHeadImg()).into(iv_header);
        }else {
            iv_header.setImageResource(R.drawable.icon_header);
        }

        // Only an if_auth of exactly 1 counts as verified, with a yellow background; every other
        // value shows the unverified label on gray.
        if(data.getIf_auth() == 1){
            tv_sign.setText("已实名");
            tv_sign.setBackgroundResource(R.drawable.round_coner_dream_eight_yellow);
        }else {
            tv_sign.setText("未实名");
            tv_sign.setBackgroundResource(R.drawable.round_coner_dream_eight_gray);
        }

        // %.2f rounds to two decimals, so 3.456 shows as 3.46 after the label.
        tv_youmian.setText(String.format("粉丝优眠度：%.2f",data.getThree_sleep()));
        tv_fans_count.setText(String.valueOf(data.getFans_peoplenum()));
    }
}
