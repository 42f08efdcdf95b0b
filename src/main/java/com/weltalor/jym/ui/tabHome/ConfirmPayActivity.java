/*
 * Confirms payment for an order and runs it through either Alipay or WeChat Pay, then reports the
 * outcome to the rest of the app. The order comes in one of two forms: as a full OrderModel extra,
 * or as a bare order id and amount. The pay button asks the server for signed payment data and
 * hands it to the chosen SDK. For mode 5 it first fetches a fresh certification trade number.
 * Alipay results come back through mHandler from a worker thread, while WeChat results arrive as a
 * broadcast caught by WxPayResultReceiver. That receiver is registered in onCreate and
 * unregistered in onDestroy. The mode field decides which endpoint parameters are sent, where a
 * cancel navigates, and whether success opens PaySuccessActivity or returns result code 1000 to
 * the caller.
 */
package com.weltalor.jym.ui.tabHome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.weltalor.jym.R;
import com.weltalor.jym.base.MyBaseAvtivity;
import com.weltalor.jym.interfaces.OnHttpResponseListener;
import com.weltalor.jym.manager.DataManagerTwo;
import com.weltalor.jym.model.OrderModel;
import com.weltalor.jym.ui.tabMine.MyOrderActivity;
import com.weltalor.jym.ui.tabMine.OrderDetailActivity;
import com.weltalor.jym.util.HttpRequest;
import com.weltalor.jym.util.PayResult;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.ui.AlertDialog;

public class ConfirmPayActivity extends MyBaseAvtivity implements View.OnClickListener {
    public static final String TAG = "ConfirmPayActivity";
    /**
     * Stamped as msg.what on every Alipay result message posted to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    private ImageView iv_choose;
    private Button btn_choose;
    private ImageView iv_choose_we;
    private Button btn_choose_we;
    private TextView tv_money;
    private TextView tv_time;
    private TextView tv_pay;
    private TextView tv_cancel;

    /**
     * Holds the order when the caller passed an OrderModel; the mode 5 flows read the order
     * number, name and ID card from it.
     */
    private OrderModel mOrderModel = null;
    /**
     * Read from extras only when no OrderModel was passed, so it stays null whenever a model is
     * supplied.
     */
    private String mOrderId;
    /**
     * Read only on the same path as mOrderId; when an OrderModel is supplied it keeps the default
     * 0.0.
     */
    private double mRealPayment;
    /**
     * When true, cancel and back skip the confirmation dialog, and cancelPay broadcasts status -1
     * instead of 0.
     */
    private boolean isAutoCancel = false;
    private CountDownTimer timer;

    private int time = 30 * 60;
    /**
     * Starts at 1 to match the Alipay option, and is changed only by the two choose buttons in
     * onClick.
     */
    private int payMethod = 1; // 1：支付宝支付；2：微信支付
    private int mode = 1; //1：购物车购买；2：单个商品购买；3：我的订单-待支付进入；4：订单详情-待支付进入；5:安全认证费用进入；
    /**
     * Receives the raw data string of a successful certify-order response; the callers parse it as
     * JSON holding a tradeNo field.
     */
    private interface OnGetVerifyOrderListener {
        void onGetVerifyOrder(String tradeNo);
    }
    private WxPayResultReceiver wxPayResultReceiver;

    /**
     * Builds the launch intent for callers that already hold an OrderModel; mode 5 needs this form
     * because its payment requests read fields from the model.
     */
    public static Intent createIntent(Context context, int mode, OrderModel orderModel) {
        return new Intent(context, ConfirmPayActivity.class).putExtra("mode",mode).putExtra("orderModel",orderModel);
    }

    /**
     * Builds the launch intent with an explicit order id and amount; onCreate reads these two
     * extras only when the orderModel extra is absent.
     */
    public static Intent createIntent(Context context, int mode, OrderModel orderModel,String orderId,double realPayment) {
        return new Intent(context, ConfirmPayActivity.class).putExtra("mode",mode).putExtra("orderModel",orderModel).putExtra("orderId",orderId).putExtra("realPayment",realPayment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_pay);
        //获取数据
        intent = getIntent();
        if (intent!=null){
            // A missing mode extra falls back to 1.
            mode = intent.getIntExtra("mode",1);
            mOrderModel = (OrderModel) intent.getSerializableExtra("orderModel");
            if (mOrderModel == null){
                mOrderId = intent.getStringExtra("orderId");
                mRealPayment = intent.getDoubleExtra("realPayment",0);
            }
        }

        // initView must run first, because initData and initEvent both use the views it looks up.
        initView();
        initData();
        initEvent();


        //注册微信支付结果广播接受器
        IntentFilter intentFilter = new IntentFilter();
        // The WeChat result broadcast must use exactly this action to reach WxPayResultReceiver.
        intentFilter.addAction("com.weltalor.jym.wxpay.result");
        wxPayResultReceiver = new WxPayResultReceiver();
        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts from
        // other apps are not delivered to it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(wxPayResultReceiver,intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(wxPayResultReceiver,intentFilter);
        }
    }

    @Override
    public void initView() {
        setTopbarHeightLinearLayout();
        setTopbarTitle("支付确认");
        setActionBarWhite(true);
        ImageView iv_back = findView(R.id.iv_back);
        iv_back.setImageResource(R.drawable.icon_back);
        tv_money = findView(R.id.tv_money);
        tv_time = findView(R.id.tv_time);
        tv_pay = findView(R.id.tv_pay);
        tv_cancel = findView(R.id.tv_cancel);
        iv_choose = findView(R.id.iv_choose);
        btn_choose = findView(R.id.btn_choose);
        iv_choose_we = findView(R.id.iv_choose_we);
        btn_choose_we = findView(R.id.btn_choose_we);
    }

    @Override
    public void initData() {
        // Shows the amount with two decimals; for example, 12.5 is displayed as ¥12.50.
        if (mOrderModel != null){
            tv_money.setText(String.format("¥%.2f",mOrderModel.getRealPayment()));
        }else{
            tv_money.setText(String.format("¥%.2f",mRealPayment));
        }


        // The certification fee flow swaps the title and puts a fixed notice in the time field.
        if (mode == 5){
            setTopbarTitle("安全认证费用支付");
            tv_time.setText("    根据运营需求需向您收取认证成本费    ");
        }
    }

    @Override
    public void initEvent() {
        // All four views route to onClick, which switches on the view id.
        btn_choose.setOnClickListener(this);
        btn_choose_we.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    /**
     * 倒计时
     */
    private void countDown(){
        timer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long l) {
                String hours;
                long hour = l/1000/3600;
                hours = hour >= 10 ? String.valueOf(hour) : "0" + String.valueOf(hour);
                String minutes;
                long min = l/1000%3600/60;
                minutes = min >= 10 ? String.valueOf(min) : "0" + String.valueOf(min);
                long secondslong = l/1000%3600%60;
                String seconds = secondslong >= 10 ? String.valueOf(secondslong) : "0" + String.valueOf(secondslong);
                tv_time.setText(String.format("    支付剩余时间：%s:%s:%s    ",hours,minutes,seconds));
            }

            @Override
            public void onFinish() {
                isAutoCancel = true;
                tipOffTime();
            }
        }.start();
    }

    /**
     * 提示超出时间
     */
    private void tipOffTime(){
        new AlertDialog(context, "提示", "订单未在规定时间内完成支付，已自动取消。", true, 0, new AlertDialog.OnDialogButtonClickListener() {
            @Override
            public void onDialogButtonClick(int position, boolean confirm) {
                if (confirm){
                    cancelPay();
                }
            }
        }).show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                if(isAutoCancel){
                    cancelPay();
                }else{
                    new AlertDialog(context, "取消支付", "是否确认取消支付？", true, 0, new AlertDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onDialogButtonClick(int position, boolean confirm) {
                            if (confirm) cancelPay();
                        }
                    }).show();
                }
                break;
            case R.id.btn_choose:
                // The two choose buttons act as a radio pair: each sets payMethod and swaps the
                // checked icon between the two image views.
                payMethod = 1;
                iv_choose.setImageResource(R.drawable.icon_gouxuan_select);
                iv_choose_we.setImageResource(R.drawable.icon_gouxuan);
                break;
            case R.id.btn_choose_we:
                payMethod = 2;
                iv_choose.setImageResource(R.drawable.icon_gouxuan);
                iv_choose_we.setImageResource(R.drawable.icon_gouxuan_select);
                break;
            case R.id.tv_pay:
                // Pay branches first on payMethod, then on mode. In mode 5, a certification order
                // is fetched first and its tradeNo is written into mOrderModel as the order
                // number. The signing request then sends that number on.
                if (payMethod == 1){
                    if (mode == 5){
                        getVerifyOrder(2, new OnGetVerifyOrderListener() {
                            @Override
                            public void onGetVerifyOrder(String tradeNo) {
                                JSONObject jsonObject = null;
                                try {
                                    // If tradeNo is missing, getString throws a JSONException,
                                    // which is only printed; the user sees nothing and no payment
                                    // starts.
                                    jsonObject = new JSONObject(tradeNo);
                                    String orderNo = jsonObject.getString("tradeNo");
                                    if (!TextUtils.isEmpty(orderNo)){
                                        mOrderModel.setOrderSn(orderNo);
                                        requestToAlipay();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }else {
                        // In modes other than 5, Alipay pays against mOrderId; when that id is
                        // empty the click does nothing.
                        if(isAutoCancel){
                            tipOffTime();
                        }else {
                            if (!TextUtils.isEmpty(mOrderId)){
                                goodsRequestAlipay();
                            }
                        }
                    }

                }else {
                    // WeChat asks for the certification order with paymentType 1, where the Alipay
                    // branch used 2.
                    if (mode == 5){
                        getVerifyOrder(1, new OnGetVerifyOrderListener() {
                            @Override
                            public void onGetVerifyOrder(String tradeNo) {
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(tradeNo);
                                    String orderNo = jsonObject.getString("tradeNo");
                                    if (!TextUtils.isEmpty(orderNo)){
                                        mOrderModel.setOrderSn(orderNo);
                                        requestToWechat();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }else {
                        requestToWechat();
                    }
                }
                break;
            // After an auto cancel the screen just closes; otherwise the user confirms first and
            // cancelPay navigates and broadcasts.
            case R.id.tv_cancel:
                if(isAutoCancel){
                    finish();
                }else{
                    new AlertDialog(context, "取消支付", "是否确认取消支付？", true, 0, new AlertDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onDialogButtonClick(int position, boolean confirm) {
                            if (confirm) cancelPay();
                        }
                    }).show();
                }
                break;
        }
    }

    /**
     * 获取需用来认证的交易订单
     */
    private void getVerifyOrder(int paymentType, OnGetVerifyOrderListener onGetVerifyOrderListener) {
        // Asks the server for a certification trade for the current user. The listener is called
        // only when resultCode is 1 and the data is non-empty. Any other outcome shows the server
        // message, or a network error toast when the request fails.
        Map<String,Object> map = new HashMap<>();
        map.put("user_id", DataManagerTwo.getInstance().getCurrentUser().getUser_id());
        map.put("paymentType", paymentType);//支付类型（支付宝：2，微信：1）

        HttpRequest.getCertifyOrder(map, new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestCode, int resultCode, String resultMsg, String data) {
                if (resultCode == 1) {
                    if (!TextUtils.isEmpty(data)) {
                        if (onGetVerifyOrderListener != null) {
                            onGetVerifyOrderListener.onGetVerifyOrder(data);
                        }
                    } else {
                        showShortToast(resultMsg);
                    }
                } else {
                    showShortToast(resultMsg);
                }
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
                showShortToast("网络错误，请重试！");
            }
        });
    }

    /**
     * 支付宝
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            String resultInfo = payResult.getResult();
            String resultStatus = payResult.getResultStatus();// 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                if (mode != 5) {
                    Intent intent = new Intent();
                    intent.setAction("com.jinyoumian.jym.refreshOrder");
                    intent.putExtra("status", 1);
                    sendBroadcast(intent);
                    toActivity(PaySuccessActivity.createIntent(context, mode, mRealPayment));
                } else {
                    // Reuses the inherited intent field as the carrier for the result returned to
                    // the caller.
                    intent = new Intent();
                    intent.putExtra("isPayed", true);
                    setResult(1000, intent);
                    finish();
                }

            } else {
                showShortToast("支付失败：" + payResult.getMemo());
            }
        }
    };

    /**
     * 支付宝支付请求服务器获取签名信息（新单支付 - 认证费用订单）
     */
    private void requestToAlipay() {
        Map<String,Object> map = new HashMap<>();
        // Depends on getVerifyOrder having stored the fresh trade number in mOrderModel, so it
        // must run only from that callback.
        map.put("tradeNo", mOrderModel.getOrderSn());
        map.put("body", String.format("%s,1062,1.27", DataManagerTwo.getInstance().getCurrentUser().getUser_id()));
        map.put("user_id", DataManagerTwo.getInstance().getCurrentUser().getUser_id());
        map.put("type", 1);
        map.put("IDCard", mOrderModel.getRealName_IDCard());
        map.put("name", mOrderModel.getRealName_name());
        map.put("new", 1);

        HttpRequest.getCertifyAlipay(map, new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestCode, int resultCode, String resultMsg, final String orderInfo) {
                // Only the emptiness of the returned order string is checked; resultCode is not
                // looked at before the string is handed to the SDK.
                if (!TextUtils.isEmpty(orderInfo)) {
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            // payV2 blocks until the user leaves the Alipay flow, so it runs on a
                            // new thread and posts its result map to mHandler.
                            PayTask alipay = new PayTask(ConfirmPayActivity.this);
                            Map<String, String> result = alipay.payV2(orderInfo, true);
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };

                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else {
                    showShortToast("网络错误，请重试！");
                }
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
                showShortToast("网络错误，请重试！");
            }
        });
    }

    /**
     * 支付宝支付请求服务器获取订单签名信息（商品购买）
     */
    private void goodsRequestAlipay(){
        // Signs an existing goods order by its id; unlike requestToAlipay, no user or identity
        // fields are sent.
        Map<String,Object> map = new HashMap<>();
        map.put("tradeNo", mOrderId);
        map.put("body",1);

        HttpRequest.getGoodsAlipay(map, new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestCode, int resultCode, String resultMsg, final String orderInfo) {
                if (!TextUtils.isEmpty(orderInfo)) {
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(ConfirmPayActivity.this);
                            Map<String, String> result = alipay.payV2(orderInfo, true);

                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };

                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else {
                    showShortToast("网络错误，请重试！");
                }
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
                showShortToast("网络错误，请重试！");
            }
        });
    }

    /**
     * 微信支付
     */
    private IWXAPI api;
    private void requestToWechat() {
        Map<String,Object> map = new HashMap<>();
        // Mode 5 sends the certification trade number, identity fields and notify_type 1; every
        // other mode sends mOrderId with notify_type 2. Every request also carries the user id and
        // zhifu 1.
        if (mode == 5) {
            map.put("notify_type", 1);
            map.put("order_id", mOrderModel.getOrderSn());
            map.put("IDCard", mOrderModel.getRealName_IDCard());
            map.put("name", mOrderModel.getRealName_name());
            map.put("new", 1);
        } else {
            map.put("order_id", mOrderId);
            map.put("notify_type", 2);
        }
        map.put("user_id", DataManagerTwo.getInstance().getCurrentUser().getUser_id());
        map.put("zhifu", 1);

        HttpRequest.getCertifyWechat(map, new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestCode, int resultCode, String resultMsg, String data) {
                // A resultCode other than 1 is ignored silently, with no toast.
                if (resultCode == 1) {
                    api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            JSONObject jsonObjectData = new JSONObject(data);
                            // The payment fields sit in a nested jsApiParameters object. If any of
                            // the five keys read here is missing, a JSONException is thrown and
                            // logged, and no request is sent.
                            JSONObject jsONObjectPayData =jsonObjectData.getJSONObject("jsApiParameters");
                            PayReq request = new PayReq();
                            request.appId = "YOUR_WECHAT_APP_ID";
                            request.partnerId = jsONObjectPayData.getString("partnerid");
                            request.prepayId= jsONObjectPayData.getString("prepayid");
                            request.packageValue = "Sign=WXPay";
                            request.nonceStr= jsONObjectPayData.getString("noncestr");
                            request.timeStamp= jsONObjectPayData.getString("timestamp");
                            request.sign= jsONObjectPayData.getString("sign");
                            // sendReq only hands off to WeChat; the outcome comes back later as a
                            // broadcast to WxPayResultReceiver.
                            api.sendReq(request);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showShortToast("网络错误，请重试！");
                    }
                }
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
                showShortToast("网络错误，请重试！");
            }
        });
    }

    /**
     * 监听回退键
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key up and returns true, so the default back action never closes the
        // screen without going through cancelPay. All other keys go to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (isAutoCancel) {
                    cancelPay();
                } else {
                    new AlertDialog(context, "取消支付", "是否确认取消支付？", true, 0, new AlertDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onDialogButtonClick(int position, boolean confirm) {
                            if (confirm) {
                                cancelPay();
                            }
                        }
                    }).show();
                }
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 取消支付
     */
    private void cancelPay() {
        Intent intent;
        // Modes 1 to 4 each pick the screen to return to. Any other mode, including 5, returns
        // result 1000 with isPayed false to the caller and finishes.
        if (mode == 1) {
            intent = new Intent(ConfirmPayActivity.this, ShoppingCartActivity.class);
        } else if (mode == 2) {
            intent = new Intent(ConfirmPayActivity.this, GoodsDetailActivity.class);
        } else if (mode == 3) {
            intent = new Intent(ConfirmPayActivity.this, MyOrderActivity.class);
        } else if (mode == 4) {
            intent = new Intent(ConfirmPayActivity.this, OrderDetailActivity.class);
        } else {
            intent = new Intent();
            intent.putExtra("isPayed", false);
            setResult(1000,intent);
            finish();
        }

        // Outside mode 5, the refresh broadcast tells order lists why payment stopped: 0 for a
        // user cancel, -1 for an auto cancel. The chosen screen is started after the broadcast.
        if (mode != 5) {
            Intent intent1 = new Intent();
            intent1.setAction("com.jinyoumian.jym.refreshOrder");
            if (!isAutoCancel) {
                intent1.putExtra("status", 0);
            } else {
                intent1.putExtra("status",-1);
            }
            sendBroadcast(intent1);
            startActivity(intent);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer can still be null here, because it is created only by countDown.
        if (timer != null) {
            timer.cancel();
        }
        // Balances the registration made in onCreate.
        unregisterReceiver(wxPayResultReceiver);
    }

    /**
     * 微信支付结果广播接受器
     */
    private class WxPayResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent!=null) {
                int resId = 0;
                // A missing errCode extra reads as 0, which is the SDK's ERR_OK value, so it takes
                // the success path.
                int errCode = intent.getIntExtra("errCode", 0);
                switch (errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        resId = R.string.errcode_success;
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        resId = R.string.errcode_cancel;
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        resId = R.string.errcode_deny;
                        break;
                    default:
                        resId = R.string.errcode_unknown;
                        break;
                }
                // On success it mirrors the Alipay handler's outcomes: a refresh broadcast and the
                // success screen, or result 1000 in mode 5. Every other code only shows the
                // matching message string.
                if(errCode==BaseResp.ErrCode.ERR_OK){
                    runUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mode != 5) {
                                Intent intent = new Intent();
                                intent.setAction("com.jinyoumian.jym.refreshOrder");
                                intent.putExtra("status", 1);
                                sendBroadcast(intent);
                                toActivity(PaySuccessActivity.createIntent(context, mode, mRealPayment));
                            }else{
                                Intent intent1 = new Intent();
                                intent1.putExtra("isPayed", true);
                                getActivity().setResult(1000,intent1);
                                finish();
                            }

                        }
                    });
                }else
                    showShortToast(resId);
            }
        }

    }
}
