/*
 * Drives identity verification across three screens that share this class. Mode 1's start button
 * reopens the class in mode 2 and passes isFromeShop along. Mode 2 asks for permissions when
 * created and gets the identity SDK's meta info once they are all granted. Its "next" button then
 * validates the name and ID, calls requestCertifyId and startIdentity, and after a successful face
 * check opens ConfirmPayActivity for a result. When that result reports a payment, paySuccess
 * broadcasts a change and leaves for the order or main screen. isFaceVerified and
 * faceVerifyOrderModel let a later tap on "next" skip the check and go straight to payment.
 */
package com.weltalor.jym.ui.tabMine;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.aliyun.identity.platform.api.IdentityCallback;
import com.aliyun.identity.platform.api.IdentityPlatform;
import com.aliyun.identity.platform.api.IdentityResponse;
import com.cbman.roundimageview.RoundImageView;
import com.github.cliven.circlecamerapreview.CircleCameraPreview;
import com.weltalor.jym.R;
import com.weltalor.jym.base.MyBaseAvtivity;
import com.weltalor.jym.interfaces.OnHttpResponseListener;
import com.weltalor.jym.manager.DataManagerTwo;
import com.weltalor.jym.model.OrderModel;
import com.weltalor.jym.ui.main.MainTabActivity;
import com.weltalor.jym.ui.tabHome.ConfirmOrderActivity;
import com.weltalor.jym.ui.tabHome.ConfirmPayActivity;
import com.weltalor.jym.util.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证
 *
 * Identity check in three layouts chosen by "mode": 1 is an intro, 2 takes name and ID number,
 * starts face verification and then payment, and 3 only shows its layout.
 */

public class RealNameActivity extends MyBaseAvtivity implements View.OnClickListener {
    private RoundImageView ivTip;
    private TextView tvStart;
    private TextView tvNext;
    private TextView tvPhone;
    private EditText evIdNumber;
    private EditText evName;
    private int mode = 1;
    private CircleCameraPreview previewView;
    private final static int CAMERA_PERMISSION_REQUEST_CODE = 1;
    private static final String[] NEEDED_PERMISSION = new String[]{
            Manifest.permission.CAMERA
    };

    /**
     * The four permissions checked before the request, after it and again on each tap of "next".
     */
    private static String[] identityPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    private static final int IDENTITY_PERMISSION_REQUEST_CODE = 1024;
    public static final String TAG = "RealNameActivity";

    /**
     * Stays empty until the permissions are granted, and is sent as "MetaInfo" in the certify
     * request.
     */
    private String metaInfo = "";

    /**
     * Filled from the server reply in requestCertifyId and passed to faceVerify.
     */
    private String certifyId = "";
    /**
     * Set to true only by a successful face verification response; it turns the next tap on "next"
     * into a payment step.
     */
    private boolean isFaceVerified = false;
    private String idNumber;
    private String name;

    private OrderModel faceVerifyOrderModel;
    /**
     * onActivityResult compares against this value, which matches the literal 1000 passed to
     * toActivity for ConfirmPayActivity.
     */
    public static final int REQUEST_CODE = 1000;
    /**
     * Decides whether paySuccess opens ConfirmOrderActivity or MainTabActivity; it is copied into
     * the mode-2 intent by the start button.
     */
    private boolean isFromeShop = false;

    public static Intent createIntent(Context context, int mode, boolean isFromeShop) {
        return new Intent(context, RealNameActivity.class)
                .putExtra("mode", mode)
                .putExtra("isFromeShop",isFromeShop);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        if (intent != null) {
            mode = intent.getIntExtra("mode", 1);
            isFromeShop = intent.getBooleanExtra("isFromeShop",false);
        }
        switch (mode) {
            case 1:
                setContentView(R.layout.activity_real_name_one);
                break;
            case 2:
                setContentView(R.layout.activity_real_name_two);
                // Permissions are requested only for the form screen, because only that mode runs
                // face verification.
                handlePermissions();
                break;
            case 3:
                setContentView(R.layout.activity_real_name_three);
                break;
        }
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        setTopbarHeightRelativeLayout();
        setTopbarTitle("实名认证");
        setActionBarWhite(false);
        ((ImageView) findView(R.id.iv_back)).setImageResource(R.drawable.icon_back);

        // Listeners are registered here rather than in initEvent; mode 3 looks up no views.
        switch (mode) {
            case 1:
                tvStart = findView(R.id.tv_start);
                tvStart.setOnClickListener(this);
                break;
            case 2:
                tvNext = findView(R.id.tv_next);
                tvNext.setOnClickListener(this);
                tvPhone = findView(R.id.tv_phone);
                // The phone shown comes from DataManagerTwo, the same source requestCertifyId
                // uses.
                tvPhone.setText(DataManagerTwo.getInstance().getCurrentUser().getTelephone());
                evIdNumber = findView(R.id.ev_id_number);
                evName = findView(R.id.ev_name);
                break;
        }
    }


    private List<String> genUnGrantedToygerPermissions() {
        List<String> permissions = new ArrayList<>();
        // Below API 23, permissions are granted at install, so the list stays empty and callers
        // treat everything as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : identityPermissions) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(permission);
                }
            }
        }
        return permissions;
    }

    private void handlePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = genUnGrantedToygerPermissions();
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[0]), IDENTITY_PERMISSION_REQUEST_CODE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The list is rebuilt from the current grant state rather than from grantResults, so meta
        // info is fetched only when all four permissions are held.
        List<String> unGranted = genUnGrantedToygerPermissions();
        if (requestCode == IDENTITY_PERMISSION_REQUEST_CODE
                && unGranted.size() <= 0) {
            Log.d(TAG, "permissions are OK.");
            metaInfo = IdentityPlatform.getMetaInfo(this.context);
        } else {
            StringBuilder builder = new StringBuilder();
            // Joins the missing permissions for the log, e.g. "android.permission.CAMERA," when
            // only the camera is denied.
            for (String permission : unGranted) {
                builder.append(permission);
                builder.append(",");
            }
            showShortToast("权限不足，无法实名认证");
            Log.d(TAG, "Ppermissions not granted: " + builder.toString());

        }
    }


    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_start:
                startActivity(createIntent(context, 2, isFromeShop));
                break;
            case R.id.tv_next:
                if (!isFaceVerified) {
                    // Returns at the first missing permission. Reaching the last index means all
                    // four are held, so the meta info is refreshed just before the request.
                    for (int i = 0; i < identityPermissions.length; i++) {
                        if (ContextCompat.checkSelfPermission(getApplicationContext(), identityPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                            showShortToast("权限不足，无法实名认证");
                            return;
                        }
                        if (i == identityPermissions.length - 1) {
                            metaInfo = IdentityPlatform.getMetaInfo(this.context);
                        }
                    }
                    idNumber = evIdNumber.getText().toString();
                    name = evName.getText().toString();
                    // The ID must have at least 18 characters: 17 is rejected, while 18 or more
                    // goes on to the request.
                    if (TextUtils.isEmpty(idNumber) || TextUtils.isEmpty(name) || idNumber.length() < 18) {
                        showShortToast("请如实填写身份证号码和姓名");
                    } else {
                        requestCertifyId();
                    }
                } else {
                    // After verification the stored order is reused. It is rebuilt from the saved
                    // name and ID only if it is missing, with the same fixed amount as in
                    // startIdentity.
                    if (faceVerifyOrderModel != null) {
                        toActivity(ConfirmPayActivity.createIntent(context, 5, faceVerifyOrderModel), 1000);
                    } else {
                        faceVerifyOrderModel = new OrderModel();
                        faceVerifyOrderModel.setRealName_name(name);
                        faceVerifyOrderModel.setRealName_IDCard(idNumber);
                        faceVerifyOrderModel.setRealPayment(1.27);
                        toActivity(ConfirmPayActivity.createIntent(context, 5,faceVerifyOrderModel), 1000);
                    }
                }
                break;
        }
    }

    /**
     * 请求阿里认证ID
     */
    private void requestCertifyId() {
        // The request carries three keys: MetaInfo from the permission step, a type of 1, and the
        // encoded user info.
        Map<String, Object> params = new HashMap<>();
        params.put("MetaInfo", metaInfo);
        params.put("type", 1);
        String phone = DataManagerTwo.getInstance().getCurrentUser().getTelephone();
        long uid = DataManagerTwo.getInstance().getCurrentUser().getUserId();

        // The JSON text is written by the serializer, so a quote in the name is escaped. uid is
        // sent as a string.
        Map<String, Object> info = new java.util.LinkedHashMap<>();
        info.put("name", name);
        info.put("IdCard", idNumber);
        info.put("phone", phone);
        info.put("uid", String.valueOf(uid));
        String resultString = com.alibaba.fastjson.JSON.toJSONString(info);

        // Base64.DEFAULT adds line breaks. getBytes uses the platform charset.
        String base64String = Base64.encodeToString(resultString.getBytes(),Base64.DEFAULT);
        if (!TextUtils.isEmpty(base64String)) {
            params.put("info", base64String);
        }

        HttpRequest.getCertifyId(params, new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestType, int code, String message, String data) {
                if (code == 200) {
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // getString yields the text form of the key and throws JSONException
                            // when the key is missing. A non-empty value is then read again as an
                            // object, and a non-object value also ends in the catch toast.
                            String resultObject = jsonObject.getString("ResultObject");
                            if(!TextUtils.isEmpty(resultObject)){
                                JSONObject resultJson = jsonObject.getJSONObject("ResultObject");
                                certifyId = resultJson.getString("CertifyId");
                                if (!TextUtils.isEmpty(certifyId)) {
                                    startIdentity();
                                }else{
                                    showShortToast(message);
                                }
                            }else{
                                // When ResultObject is empty, the reply's own "message" is shown
                                // instead, if it has one.
                                String msg = jsonObject.getString("message");
                                if(!TextUtils.isEmpty(msg)){
                                    showShortToast(jsonObject.getString("message"));
                                }
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            showShortToast("操作失败请正确填写");
                        }
                    }
                } else {
                    showShortToast(message);
                }
            }

            @Override
            public void onHttpError(int requestType, Exception e) {
                showShortToast("网络错误，请重试！");
            }
        });
    }

    /**
     * 开始阿里身份验证
     */
    private void startIdentity() {
        // Success is response code 1000, which stores the verified state and an order for the
        // fixed amount before opening payment with request code 1000. Any other code only shows a
        // toast, and the callback returns true in both cases.
        IdentityPlatform.getInstance().faceVerify(certifyId, null, new IdentityCallback() {
            @Override
            public boolean response(IdentityResponse response) {
                if (1000 == response.code) {//认证成功
                    isFaceVerified = true;
                    faceVerifyOrderModel = new OrderModel();
                    faceVerifyOrderModel.setRealName_name(name);
                    faceVerifyOrderModel.setRealName_IDCard(idNumber);
                    faceVerifyOrderModel.setRealPayment(1.27);
                    toActivity(ConfirmPayActivity.createIntent(context, 5,faceVerifyOrderModel), 1000);
                } else {
                    showShortToast("认证失败");
                }

                return true;
            }
        });

    }


    private void paySuccess() {
        Toast.makeText(context, "认证通过", Toast.LENGTH_LONG).show();
        Intent intent = new Intent();
        // Broadcasts this action so that receivers listening for it elsewhere can reload the
        // user's info.
        intent.setAction("com.jinyoumian.jym.userInfoChanged");
        RealNameActivity.this.sendBroadcast(intent);
        Intent intentTwo = null;
        // Callers that came from the shop return to order confirmation, and all others go to the
        // main tabs.
        if(isFromeShop){
            intentTwo = new Intent(context,ConfirmOrderActivity.class);
        }else{
            intentTwo = new Intent(context, MainTabActivity.class);
        }
        startActivity(intentTwo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data is ignored, and a missing "isPayed" extra reads as false, so
        // paySuccess runs only on an explicit true.
        if (requestCode == REQUEST_CODE && data != null) {
            boolean isPayed = data.getBooleanExtra("isPayed", false);
            if (isPayed) {
                paySuccess();
            }
        }
    }
}
