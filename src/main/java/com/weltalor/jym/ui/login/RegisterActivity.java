/*
 * Drives sign-up by phone number through a chain of server callbacks. Tapping the code button
 * checks that the number is unregistered, then requests an SMS code and starts a 60-second
 * countdown on the button. Tapping register validates the fields locally, checks that the
 * inviter's number exists on the server, then submits the registration with a device UUID. The
 * fields telephone and code are shared state: sendCode writes them and the register click reads
 * them. Each network step moves on only for one particular status value and otherwise shows a
 * toast.
 */
package com.weltalor.jym.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltalor.jym.R;
import com.weltalor.jym.base.MyBaseAvtivity;
import com.weltalor.jym.interfaces.OnHttpResponseListener;
import com.weltalor.jym.ui.tabHome.WebActivity;
import com.weltalor.jym.util.DeviceIdFactory;
import com.weltalor.jym.util.HttpRequest;
import com.weltalor.jym.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.util.StatusBarUtil;

public class RegisterActivity extends MyBaseAvtivity implements View.OnClickListener {
    public static final String TAG="RegisterActivity";
    EditText ev_phone,ev_code,ev_pwd,ev_yaoqingma;
    Button btn_code,btn_register,btn_back;
    TextView tv_service,tv_privacy;
    private CountDownTimer timer;
    private TextView tv_agree_content;
    private RelativeLayout rl_tip;
    /**
     * Number the last code was sent to; set only together with code, when the send-code response
     * data contains a "code" key.
     */
    private String telephone;
    /**
     * Code echoed back in the send-code response; while it is null or empty, the register click
     * skips the local code and number match.
     */
    private String code;
    private boolean isAgree=false;

    /**
     * Plain intent with no extras; callers can read the result code 1000 and the phone and pwd
     * extras set on success.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, RegisterActivity.class);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Views must be found before initData, because initData attaches click listeners to them.
        initView();
        initData();
        initEvent();
    }
    @Override
    public void initView() {
        StatusBarUtil.setStatusBarMode(this,true);
        setTopbarHeightRelativeLayout();
        btn_back = findView(R.id.btn_back);
        ev_phone = findView(R.id.ev_phone);
        ev_code = findView(R.id.ev_code);
        ev_pwd = findView(R.id.ev_pwd);
        ev_yaoqingma = findView(R.id.ev_yaoqingma);
        btn_code = findView(R.id.btn_code);
        btn_register = findView(R.id.btn_register);
        tv_service = findView(R.id.bottom_service_button);
        tv_privacy = findView(R.id.bottom_privacy_button);
        tv_agree_content = findView(R.id.tv_agreement_content);
        // Lets the agreement text scroll inside its own TextView.
        tv_agree_content.setMovementMethod(new ScrollingMovementMethod());
        rl_tip = findView(R.id.rl_tip);
    }
    @Override
    public void initEvent() {
    }
    @Override
    public void initData() {
        btn_back.setOnClickListener(this);
        btn_code.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        tv_service.setOnClickListener(this);
        tv_privacy.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // One listener serves every clickable view, so each branch is chosen by view id.
        switch (view.getId()){
            case  R.id.btn_back:
                finish();
                break;
            case R.id.bottom_privacy_button:
            case R.id.privacy_button:
                //隐私政策
                toActivity(WebActivity.createIntent(context,
                        "http://h5.app-host.example/jym/vue-h5-app/index.html#/privacy-policy",
                        "隐私政策"));
                break;
            case R.id.bottom_service_button:
            case R.id.service_button:
                //用户协议
                toActivity(WebActivity.createIntent(context,
                        "http://h5.app-host.example/jym/vue-h5-app/index.html#/user-agreement",
                        "用户协议"));
                break;
            case R.id.btn_code:
                //获取验证码
                String phone=ev_phone.getText().toString();
                // Only the length is checked: an 11-character value with a letter in it still
                // passes and goes to the server.
                if(phone==null||phone.isEmpty()|| phone.length()!=11){
                    showShortToast("手机号有误");
                    return;
                }
                // The SMS is never sent from here directly; it is sent only from the availability
                // check's callback.
                checkUserIsEmpty(phone);
                break;
            case R.id.btn_register:
                //注册
                String telephone=ev_phone.getText().toString();
                if(telephone==null||telephone.isEmpty()|| telephone.length()!=11){
                    showShortToast("手机号有误");
                    return;
                }
                String smsCode=ev_code.getText().toString();
                if(smsCode==null||smsCode.isEmpty()||smsCode.length()!=6){
                    showShortToast("验证码有误");
                    return;
                }
                String password=ev_pwd.getText().toString();
                if(password==null||password.isEmpty()){
                    showShortToast("密码不能为空");
                    return;
                }
                if(password.length()<6){
                    showShortToast("密码格式不正确");
                    return;
                }
                // The entered code and number are compared with the stored ones only when sendCode
                // kept a code; otherwise they are sent on as typed.
                if(!TextUtils.isEmpty(code)){
                    if(!TextUtils.equals(smsCode,code)){
                        showShortToast("验证码有误");
                        return;
                    }
                    // Rejects a number edited after the code was requested, e.g. a code sent to
                    // one number then submitted with another.
                    if(!telephone.equals(this.telephone)){
                        showShortToast("手机号与验证码不匹配");
                        return;
                    }
                }
                String inviterPhone=ev_yaoqingma.getText().toString();
                // The inviter is required: empty text gives one message, and any other length but
                // 11 gives the format message.
                if(inviterPhone==null||inviterPhone.length()!=11){
                    if(TextUtils.isEmpty(inviterPhone)){
                        showShortToast("请填写邀请人手机号！");
                    }else {
                        showShortToast("邀请人手机号格式不正确！");
                    }
                    return;
                }
                // The inviter existence check runs first; registration is sent only from its
                // success callback.
                checkInvitePhoneIsEmpty(inviterPhone,smsCode,password,telephone);
                break;
            case R.id.btn_agree:

                // Stores the agreement flag, then hides the tip panel.
                SharedPreferencesUtil.getInstance().putBoolean("isAgreeAgreement",true);
                rl_tip.setVisibility(View.INVISIBLE);
                break;
            case R.id.btn_unagree:
                rl_tip.setVisibility(View.INVISIBLE);
                break;
            default:;
        }
    }

    private void countDown(){
        // Cancels any running timer so that a second send does not leave two timers writing to the
        // same button.
        if(timer!=null){
            timer.cancel();
        }
        // 60,000 ms in total with a tick each 1,000 ms; the label shows whole seconds, e.g. 59,500
        // ms left shows 59.
        timer=new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The guard keeps a late tick from touching the button if the view reference is
                // null.
                if(btn_code!=null){
                    btn_code.setEnabled(false);
                    btn_code.setText("已发送("+millisUntilFinished/1000+")");
                }
            }

            @Override
            public void onFinish() {
                if(btn_code!=null){
                    btn_code.setEnabled(true);
                    btn_code.setText("获取验证码");
                }
            }
        }.start();
    }

    public void sendCode(String phone) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("typeName", "4");
        HttpRequest.getPhoneVerify(params, new OnHttpResponseListener() {
                    @Override
                    public void onHttpSuccess(int requestCode, int status, String message, String data) {
                        // On status 1 the countdown starts before the data is parsed, so the
                        // button locks even when the data has no code.
                        if (status == 1) {
                            showShortToast("验证码已发送");
                            countDown();
                            try {
                                JSONObject jsonObject=new JSONObject(data);
                                if(jsonObject.has("code")){
                                    RegisterActivity.this.telephone=phone;
                                    // Joining with "" turns any JSON value into a string, e.g. the
                                    // number 123456 becomes "123456".
                                    RegisterActivity.this.code=jsonObject.get("code")+"";
                                }
                            } catch (JSONException e) {
                                // On a parse failure only the stack trace is printed, and any
                                // earlier telephone and code stay as they were.
                                e.printStackTrace();
                            }
                        } else {
                            showShortToast(message);
                        }
                    }

                    @Override
                    public void onHttpError(int requestCode, Exception error) {
                        showShortToast("网络错误，请重试！");
                    }
                });
    }

    private void checkUserIsEmpty(String phone) {
        Map<String, Object> params = new HashMap<>();
        params.put("telephone", phone);
        HttpRequest.checkPhone(params, new OnHttpResponseListener() {
                    @Override
                    public void onHttpSuccess(int requestCode, int status, String message, String data) {
                        // Status 0 means the number is free, so the code is requested; any other
                        // status is reported as already registered.
                        if(status==0){
                            sendCode(phone);
                        }else {
                            showShortToast("该号码已经注册");
                        }
                    }

                    @Override
                    public void onHttpError(int requestCode, Exception error) {
                        showShortToast("网络错误，请重试！");
                    }
                });
    }

    private void checkInvitePhoneIsEmpty(String phoneInvite,String verifyCode,String password,String telephone) {
        Map<String, Object> params = new HashMap<>();
        params.put("telephone", phoneInvite);
        HttpRequest.checkPhone(params, new OnHttpResponseListener() {
                    @Override
                    public void onHttpSuccess(int requestCode, int status, String message, String data) {
                        // The opposite of the sign-up check: status 1 means the inviter's number
                        // exists, so registration goes ahead.
                        if(status==1){
                            registerUser(phoneInvite,verifyCode,password,telephone);
                        }else {
                            showShortToast("该邀请人号码不存在");
                        }
                    }

                    @Override
                    public void onHttpError(int requestCode, Exception error) {
                        showShortToast("网络错误，请重试！");
                    }
                });
    }

    private void registerUser(String phoneInvite,String verifyCode,String password,String telephone) {
        // The device UUID is sent as the registrationId parameter.
        String registrationID = DeviceIdFactory.getInstance(context).getDeviceUuid();
        Map<String, Object> params = new HashMap<>();
        params.put("pwd", password);
        params.put("registrationId", registrationID);
        params.put("yzmcode", verifyCode);
        params.put("phone", telephone);
        params.put("inviterphone", phoneInvite);
        HttpRequest.register2(params, new OnHttpResponseListener() {
                    @Override
                    public void onHttpSuccess(int requestCode, int status, String message, String data) {
                        if(status==1){
                            showShortToast("注册成功");
                            Intent intent=new Intent();
                            intent.putExtra("phone",telephone);
                            intent.putExtra("pwd",password);
                            // Result code 1000 with the phone and pwd extras lets the starting
                            // screen fill in the login form.
                            setResult(1000,intent);
                            finish();
                        }else {
                            showShortToast(message);
                        }
                    }

                    @Override
                    public void onHttpError(int requestCode, Exception error) {
                        showShortToast("网络错误，请重试！");
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that no tick or finish callback runs after the screen is gone.
        if(timer!=null){
            timer.cancel();
        }
    }
}
