/*
 * Receives WeChat's answer to a payment request. onCreate hands the launching intent to the WeChat
 * API with this activity as the event handler, then finishes without showing anything. Only
 * pay-type responses are passed on, as a broadcast within the app carrying errCode.
 */
package com.weltalor.jym.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat opens this with the answer to a PayReq; the pay result (errCode) goes on to
 * ConfirmPayActivity as its "com.weltalor.jym.wxpay.result" broadcast.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").handleIntent(getIntent(), this);
        // Finishing straight away means this activity never stays on screen.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of any other type are dropped.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // setPackage keeps the broadcast within this app's own package.
            sendBroadcast(new Intent("com.weltalor.jym.wxpay.result").setPackage(getPackageName())
                    .putExtra("errCode", resp.errCode));
        }
    }
}
