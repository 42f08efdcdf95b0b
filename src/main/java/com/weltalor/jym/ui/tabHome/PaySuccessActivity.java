/*
 * Shows the amount just paid and sends the user on to a screen chosen by a launch mode. Either
 * factory method builds the launch intent, carrying an OrderModel or a bare amount, and onCreate
 * reads these extras back before building the views. The back key (onKeyUp) and the back button
 * case in onClick map the mode to the same target screens and start it as a new activity. initView
 * has to run before initData, because initData writes into the tv_money view that initView looks
 * up.
 */
package com.weltalor.jym.ui.tabHome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltalor.jym.R;
import com.weltalor.jym.base.MyBaseAvtivity;
import com.weltalor.jym.model.OrderModel;
import com.weltalor.jym.ui.main.MainTabActivity;
import com.weltalor.jym.ui.tabMine.MyOrderActivity;
import com.weltalor.jym.ui.tabMine.OrderDetailActivity;

public class PaySuccessActivity extends MyBaseAvtivity implements View.OnClickListener {

    private TextView tv_back_home , tv_order , tv_money;
    private int mode = 1; //1表示购物车  2表示商品详情  3表示我的订单  4表示订单详情
    private OrderModel orderModel;
    private double realPay;

    /**
     * onCreate reads the model back with getSerializableExtra and uses its realPayment as the
     * amount when no realPay extra is present.
     */
    public static Intent createIntent(Context context , int mode ,OrderModel orderModel) {
        return new Intent(context, PaySuccessActivity.class)
                .putExtra("mode",mode)
                .putExtra("orderModel", orderModel);
    }
    /**
     * No orderModel extra is set on this path, so orderModel stays null in onCreate and the amount
     * comes only from realPay.
     */
    public static Intent createIntent(Context context , int mode , double realPay) {
        return new Intent(context, PaySuccessActivity.class)
                .putExtra("mode",mode)
                .putExtra("realPay", realPay);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);

        // Missing mode defaults to 1 (shopping cart); launched with an OrderModel, the paid amount
        // is that order's realPayment.
        mode = getIntent().getIntExtra("mode",1);
        orderModel = (OrderModel)getIntent().getSerializableExtra("orderModel");
        // An explicit realPay extra takes priority over the model's amount; with neither extra the
        // screen shows ¥0.00.
        realPay = getIntent().getDoubleExtra("realPay", orderModel != null ? orderModel.getRealPayment() : 0);
        // initView, initData and initEvent run in this order because initData needs tv_money,
        // which initView assigns.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        setTopbarHeightLinearLayout();
        setTopbarTitle("支付成功");
        setActionBarWhite(false);
        ImageView iv_back = findView(R.id.iv_back);
        iv_back.setImageResource(R.drawable.icon_back);
        tv_money = findView(R.id.tv_money);
    }

    @Override
    public void initData() {
        // Two decimals, so a realPay of 12.5 shows as "实付：¥12.50".
        tv_money.setText(String.format("实付：¥%.2f",realPay));
    }

    @Override
    public void initEvent() {
    }

    @Override
    public void onClick(View v) {
        // The back button starts a fresh instance of the screen the payment was made from, using
        // the mode mapping in the field comment, rather than finishing this activity.
        switch (v.getId()) {
            case R.id.btn_back:
                Intent intent = null;
                if (mode == 1)
                    intent = new Intent(this, ShoppingCartActivity.class);
                else if (mode == 2)
                    intent = new Intent(this, GoodsDetailActivity.class);
                else if (mode == 3) {
                    intent = new Intent(this, MyOrderActivity.class);
                } else if (mode==4) {
                    intent = new Intent(this, OrderDetailActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.tv_back_home:
                intent = new Intent(this, MainTabActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_order:
                // Order list for mode 3 and order detail for mode 4; the cart and goods-detail
                // modes (1, 2) go to MyOrderActivity built through its own factory with argument
                // 1.
                if (mode==3) {
                    intent = new Intent(this, MyOrderActivity.class);
                } else if (mode==4) {
                    intent = new Intent(this, OrderDetailActivity.class);
                } else {
                    intent = MyOrderActivity.createIntent(context,1);
                }
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning true consumes the back key so the default handling never finishes this
            // screen; it launches the same mode target as the back button instead.
            case KeyEvent.KEYCODE_BACK:
                Intent intent = null;
                if (mode == 1)
                    intent = new Intent(this, ShoppingCartActivity.class);
                else if (mode == 2)
                    intent = new Intent(this, GoodsDetailActivity.class);
                else if (mode == 3) {
                    intent = new Intent(this, MyOrderActivity.class);
                } else if (mode==4) {
                    intent = new Intent(this, OrderDetailActivity.class);
                }
                startActivity(intent);
                return true;
        }
        // Every key other than back keeps the default behaviour.
        return super.onKeyUp(keyCode, event);
    }

}
