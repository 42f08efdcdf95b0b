/*
 * Runs the login screen, where a user signs in with a phone number plus either a password or an
 * SMS code; one button switches modes by reconfiguring the same second input field. onCreate reads
 * the launch extras, registers a broadcast receiver, then runs initView, initData and initEvent in
 * that order. A password login is a single request whose success stores the phone, the password,
 * the clock setting and the user info, then opens the main tabs. A code login chains three
 * requests (code login, user fetch, user-info fetch), each started from the previous one's success
 * callback.
 */
package com.weltalor.jym.ui.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.weltalor.jym.R;
import com.weltalor.jym.application.Application;
import com.weltalor.jym.base.MyBaseAvtivity;
import com.weltalor.jym.interfaces.OnHttpResponseListener;
import com.weltalor.jym.manager.DataManager;
import com.weltalor.jym.model.User;
import com.weltalor.jym.model.UserInfo;
import com.weltalor.jym.ui.main.MainTabActivity;
import com.weltalor.jym.util.DeviceIdFactory;
import com.weltalor.jym.util.HttpRequest;
import com.weltalor.jym.util.SharedPreferencesUtil;
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.util.StatusBarUtil;

public class LoginActivity extends MyBaseAvtivity implements View.OnClickListener {

    /**
     * Request code shared by the register and find-password screens, so onActivityResult treats a
     * result from either screen the same way.
     */
    public static final int REGISTER_REQUEST_CODE = 1000;
    /**
     * Phone number the last SMS code was sent to; code login compares it with the typed phone so a
     * code fetched for one number is not accepted with another.
     */
    private String telephone;
    private boolean isFromSplash = false;//是否是闪屏过来
    private boolean isRelogin = false;//是否是重新登录
    /**
     * True means password mode and false means SMS-code mode; btn_change flips it,
     * onActivityResult forces it back to true, and it is always passed to setLoginMode so the
     * field setup matches it.
     */
    private boolean mLoginPwd = true;
    private Button btn_code, btn_change,
            btn_register, btn_forget, loginBtn;//登录，获取验证码，密码和登陆模式的切换
    private TextView tv_agree_content, tv_login_title, tv_pwd;
    private EditText ev_phone, ev_pwd;//账号和密码
    private ImageView iv_clear;//清空输入
    /**
     * Kept so a new countdown can cancel the running one and onDestroy can stop it.
     */
    private CountDownTimer timer;
    /**
     * Code returned by the last successful code request; it stays null until a request succeeds,
     * and while it is empty the local comparison in onClick is skipped.
     */
    private String code;
    /**
     * Agreement prompt, which initData shows until the user has agreed once.
     */
    private RelativeLayout rl_tip;
    TextView tv_service;
    TextView tv_privacy;
    public static LoginActivity instance;

    /**
     * Always sets isFromSplash to true, so every screen opened this way hides the back icon;
     * isRelogin only adds the expired-session toast.
     */
    public static Intent createIntent(Context context, boolean isRelogin) {
        return new Intent(context, LoginActivity.class)
                .putExtra("isFromSplash", true)
                .putExtra("isRelogin", isRelogin);
    }

    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always show the hint.
     */
    private long firstTime = 0;

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired,
     * because unregistering a receiver that was never registered throws.
     */
    private GoHomeReceiver goHomeReceiver;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_login_code);
        goHomeReceiver = new GoHomeReceiver();
        // A broadcast with this action ends the app through GoHomeReceiver even while this screen
        // is not in front, since the registration lasts until onDestroy.
        IntentFilter goHomeFilter = new IntentFilter("com.jinyoumian.jym.goHome");
        LoginActivity.this.getActivity().registerReceiver(goHomeReceiver, goHomeFilter);
        Intent intent = getIntent();
        // Extras must be read before initView, because initView hides the back icon based on
        // isFromSplash.
        if (intent != null) {
            isFromSplash = intent.getBooleanExtra("isFromSplash", false);
            isRelogin = intent.getBooleanExtra("isRelogin", false);
        }
        if (isRelogin) {
            showShortToast("账号已过期，请重新登录");
        }
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarMode(this, true);
        setTopbarHeightRelativeLayout();
        ImageView backIv = findView(R.id.iv_back);
        backIv.setImageResource(R.drawable.icon_back);
        if (isFromSplash) {
            backIv.setVisibility(View.GONE);
        }
        tv_login_title = findView(R.id.tv_login_title);
        tv_pwd = findView(R.id.tv_pwd);
        btn_change = findView(R.id.btn_change);
        btn_change.setOnClickListener(this);
        btn_code = findView(R.id.btn_code);
        btn_code.setOnClickListener(this);
        loginBtn = findView(R.id.btn_login);
        loginBtn.setOnClickListener(this);
        iv_clear = findView(R.id.iv_clear);
        iv_clear.setOnClickListener(this);
        ev_phone = findView(R.id.ev_phone);
        ev_pwd = findView(R.id.ev_pwd);
        btn_register = findView(R.id.btn_register);
        btn_forget = findView(R.id.btn_forget);
        tv_service = findView(R.id.bottom_service_button);
        tv_privacy = findView(R.id.bottom_privacy_button);
        tv_agree_content = findView(R.id.tv_agreement_content);
        // ScrollingMovementMethod lets the agreement text scroll inside its own TextView.
        tv_agree_content.setMovementMethod(new ScrollingMovementMethod());
        rl_tip = findView(R.id.rl_tip);
    }

    @Override
    public void initData() {
        // setLoginMode clears the second field, so it has to run before the saved password is
        // filled in below; in the reverse order the restored password would be wiped.
        setLoginMode(mLoginPwd);
        ev_phone.setText(DataManager.getInstance().getPhone());
        ev_pwd.setText(DataManager.getInstance().getPwd());
        // The flag defaults to false, so on a fresh install the prompt shows until btn_agree
        // stores true.
        if (!SharedPreferencesUtil.getInstance().getBoolean("isAgreeAgreement", false)) {
            rl_tip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initEvent() {
        ev_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the phone field has text; INVISIBLE rather than
                // GONE keeps its space in the layout, so the field does not shift.
                if (s.toString().length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_clear.setVisibility(View.INVISIBLE);
                }
            }
        });
        btn_register.setOnClickListener(this);
        btn_forget.setOnClickListener(this);
        tv_service.setOnClickListener(this);
        tv_privacy.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bottom_service_button:
            case R.id.service_button:
                toActivity(UserAgreementActivity.createIntent(context));
                break;
            case R.id.bottom_privacy_button:
            case R.id.privacy_button:
                toActivity(PrivacyPolicyTwoActivity.createIntent(context));
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_register:
                // Started for a result, so the registered phone and password come back through
                // onActivityResult.
                toActivity(RegisterActivity.createIntent(context), REGISTER_REQUEST_CODE);
                break;
            case R.id.btn_forget:
                // Uses the same request code as registration, so a result from this screen also
                // refills the form.
                toActivity(FindPwdActivity.createIntent(context, 1), REGISTER_REQUEST_CODE);
                break;
            case R.id.btn_change:
                //密码登录和验证码登录切换
                mLoginPwd = !mLoginPwd;
                setLoginMode(mLoginPwd);
                break;
            case R.id.btn_code:
                String phone = ev_phone.getText().toString();
                // Only the length is checked here: any 11-character entry passes.
                if (phone != null && !phone.isEmpty() && phone.length() == 11) {
                    // A code is requested only after checkUserIsEmpty finds that the number has an
                    // account.
                    checkUserIsEmpty(phone);
                } else {
                    showShortToast("手机号有误");
                }

                break;
            case R.id.btn_login:
                //登陆操作
                phone = ev_phone.getText().toString();
                if (phone != null && !phone.isEmpty() && phone.length() == 11) {
                    if (mLoginPwd) {
                        //密码登录
                        String pwd = ev_pwd.getText().toString();
                        // The password needs at least 6 characters; the 16-character cap comes
                        // from the LengthFilter set in setLoginMode.
                        if (pwd == null || pwd.isEmpty() || pwd.length() < 6) {
                            showShortToast("请正确输入密码");
                            return;
                        }
                        loginWithPwd(phone, pwd);
                    } else {
                        //验证码登陆
                        String codeNum = ev_pwd.getText().toString();
                        // The local checks run only once a code has been received on this screen;
                        // if code is empty (no request yet, or the activity was recreated), the
                        // typed code goes straight to the server.
                        if (!TextUtils.isEmpty(code)) {
                            if (!codeNum.equals(code)) {
                                showShortToast("验证码有误");
                                return;
                            }
                            // Checked after the code match: if a code is sent to one number and
                            // the phone field is then edited to another, login stops with the
                            // mismatch toast.
                            if (!phone.equals(telephone)) {
                                showShortToast("手机号与验证码不匹配");
                                return;
                            }
                        }
                        loginWithCode(phone, codeNum);
                    }
                } else {
                    showShortToast("手机号有误");
                }
                break;
            case R.id.iv_clear:
                ev_phone.setText("");
                break;
            case R.id.btn_agree:
                // Persisted so that initData skips the prompt on later launches.
                SharedPreferencesUtil.getInstance().putBoolean("isAgreeAgreement", true);
                rl_tip.setVisibility(View.INVISIBLE);
                break;
            case R.id.btn_unagree:
                finish();
                // Zero animation resources make the exit immediate, with no transition.
                overridePendingTransition(0, 0);
                break;
            default:
                break;
        }
    }

    private void setLoginMode(boolean mode) {
        // The field is cleared on every mode switch so text typed for one mode does not carry over
        // into the other.
        ev_pwd.setText("");
        if (mode) {//密码登陆模式
            tv_login_title.setText("密码登录");
            tv_pwd.setText("密码");
            btn_code.setVisibility(View.INVISIBLE);
            btn_forget.setVisibility(View.VISIBLE);
            // Password mode allows up to 16 masked characters; the login check adds the minimum of
            // 6.
            ev_pwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
            ev_pwd.setHint(R.string.hint_pwd);
            ev_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            btn_change.setText("短信验证码登录");
        } else {//验证码登录模式
            tv_login_title.setText("验证码登录");
            tv_pwd.setText("验证码");
            btn_code.setVisibility(View.VISIBLE);
            btn_forget.setVisibility(View.INVISIBLE);
            // Code mode allows up to 6 characters with a numeric keyboard.
            ev_pwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            ev_pwd.setHint(R.string.hint_code);
            ev_pwd.setInputType(InputType.TYPE_CLASS_NUMBER);
            btn_change.setText("账号密码登录");
        }
    }

    /**
     * 验证是否有账号存在
     *
     * @param phone 手机号
     */
    private void checkUserIsEmpty(String phone) {
        HttpRequest.checkUserIsEmpty(phone, 1, new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestId, int code, String msg, String response) {
                // Status 200 here means the number has no account, so instead of a code the user
                // is offered registration; declining only closes the dialog.
                if (code == 200) {
                    AlertDialog alertDialog = new AlertDialog(context,
                            "提示",
                            "该账号还未注册，是否立即前往注册？",
                            true, "立即注册", 0,
                            new AlertDialog.OnDialogButtonClickListener() {
                                @Override
                                public void onDialogButtonClick(int requestCode, boolean isPositive) {
                                    if (isPositive) {
                                        //立即注册
                                        toActivity(RegisterActivity.createIntent(context), REGISTER_REQUEST_CODE);
                                    }
                                }
                            });
                    alertDialog.show();
                } else {
                    //获取验证码
                    if (!TextUtils.isEmpty(msg)) {
                        sendCode(phone);
                    }
                }
            }

            @Override
            public void onHttpError(int requestId, Exception ex) {
                showShortToast("网络错误，请重试！");
            }
        });
    }

    /**
     * 获取验证码
     *
     * @param phone 手机号
     */
    public void sendCode(String phone) {
        HttpRequest.getAuthCode(phone, 10, new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestId, int code, String msg, String response) {
                if (code == 200) {
                    showShortToast("验证码已发送");
                    // Phone and code are stored together so the login check in onClick can require
                    // both to match.
                    telephone = phone;
                    //保存验证码
                    LoginActivity.this.code = response;
                    // The countdown starts only on success, so a failed request leaves the button
                    // enabled for a retry.
                    countDown();
                } else {
                    showShortToast(msg);
                }
            }

            @Override
            public void onHttpError(int requestId, Exception ex) {
                showShortToast("网络错误，请重试！");
            }
        });
    }

    private void countDown() {
        // Cancelling the previous timer keeps two countdowns from writing to the button at once.
        if (timer != null) {
            timer.cancel();
        }
        // Runs for 60 s in 1 s ticks; with 45500 ms left the label shows 45, because the integer
        // division truncates.
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (btn_code != null) {
                    btn_code.setEnabled(false);
                    btn_code.setText("已发送(" + millisUntilFinished / 1000 + ")");
                }
            }

            @Override
            public void onFinish() {
                // Re-enabling the button here is the only way it becomes clickable again after a
                // send.
                if (btn_code != null) {
                    btn_code.setEnabled(true);
                    btn_code.setText("获取验证码");
                }
            }
        };
        timer.start();
    }

    /**
     * 使用密码登陆
     */
    private void loginWithPwd(String phone, String pwd) {
        // The wait dialog stays up until a failure branch dismisses it or the main screen opens.
        WaitDialog.show(me, "登录中...");
        String id = DeviceIdFactory.getInstance(context).getDeviceUuid();
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("pwd", pwd);
        params.put("type", 1);
        params.put("device_id", id);

        HttpRequest.login(params, new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestId, int code, String msg, String response) {

                // Password login reports success as status 1, unlike code login, which uses 200;
                // any other status shows the server's message.
                switch (code) {
                    case 1:
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                //保存账号密码
                                DataManager.getInstance().savePhone(phone);
                                DataManager.getInstance().savePwd(pwd);
                                // clock is optional and stored as its raw string; the code-login
                                // path writes the same key in getUserInfo.
                                if (jsonObject.has("clock")) {
                                    SharedPreferencesUtil.getInstance().putString("clock", jsonObject.getString("clock"));
                                }
                                if (jsonObject.has("info")) {
                                    UserInfo userInfo = JSON.parseObject(jsonObject.getString("info"), UserInfo.class);
                                    // The dialog is posted to the UI thread so it runs there
                                    // whichever thread delivers this callback.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            //提示框
                                            TipDialog.show(me, "登录成功！", TipDialog.TYPE.SUCCESS).setOnDismissListener(new OnDismissListener() {
                                                @Override
                                                public void onDismiss() {

                                                }
                                            });
                                        }
                                    });
                                    //保存用户信息
                                    Application.getInstance().saveCurrentUserInfo(userInfo);
                                    //跳转至主界面
                                    toActivity(MainTabActivity.createIntent(LoginActivity.this), false);
                                }
                            } catch (JSONException e) {
                                // The JSONObject constructor and getString throw JSONException on
                                // malformed data or a missing key; every such case ends here with
                                // a retry toast.
                                WaitDialog.dismiss();
                                e.printStackTrace();
                                showShortToast("登录失败，请重试！");
                            }
                        }
                        break;
                    default:
                        WaitDialog.dismiss();
                        showShortToast(msg);
                        break;
                }

            }

            @Override
            public void onHttpError(int requestId, Exception ex) {
                WaitDialog.dismiss();
                showShortToast("网络错误，请重试！");
            }
        });

    }

    /**
     * 使用验证码登陆
     *
     * @param phone    手机号
     * @param authCode 验证码
     */
    private void loginWithCode(String phone, String authCode) {
        WaitDialog.show(me, "登录中...");
        HttpRequest.loginWithCode(phone, authCode, 2, new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestId, int code, String msg, String response) {
                switch (code) {
                    // Success is 200 here, and both tokenHead and token are required, since
                    // getString throws if either key is missing.
                    case 200:
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String tokenHead = jsonObject.getString("tokenHead");
                                String token = jsonObject.getString("token");
                                // Tokens and phone are stored before the next request starts;
                                // getUserInfo reads the phone back from DataManager, so this save
                                // must come first.
                                DataManager.getInstance().saveTokenHead(tokenHead);
                                DataManager.getInstance().saveToken(token);
                                //保存账号
                                DataManager.getInstance().savePhone(phone);
                                //获取用户信息
                                getMallUser();
                            } catch (JSONException e) {
                                WaitDialog.dismiss();
                                e.printStackTrace();
                                showShortToast("登录失败，请重试！");
                            }
                        }
                        break;
                    default:
                        WaitDialog.dismiss();
                        showShortToast(msg);
                        break;
                }
            }

            @Override
            public void onHttpError(int requestId, Exception ex) {
                WaitDialog.dismiss();
                showShortToast("网络错误，请重试！");
            }
        });
    }

    /**
     * 根据类型 获取用户信息
     */
    private void getMallUser() {
        // Second step of the code login; it starts only after the tokens have been stored.
        HttpRequest.getUser(1, new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestId, int code, String msg, String response) {
                if (code == 200) {
                    if (!TextUtils.isEmpty(response)) {
                        // The success tip appears as soon as the user record arrives, before
                        // getUserInfo finishes; if that later step fails, its failure toast
                        // follows the tip.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //提示框
                                TipDialog.show(me, "登录成功！", TipDialog.TYPE.SUCCESS).setOnDismissListener(new OnDismissListener() {
                                    @Override
                                    public void onDismiss() {

                                    }
                                });
                            }
                        });
                        // fastjson maps the whole response body onto User.
                        User user = JSON.parseObject(response, User.class);
                        //保存用户信息
                        Application.getInstance().saveCurrentUser(user);
                        // Third step; the wait dialog stays open through it.
                        getUserInfo(user);
                    } else {
                        WaitDialog.dismiss();
                        showShortToast("获取用户信息失败");
                    }
                } else {
                    WaitDialog.dismiss();
                    showShortToast("获取用户信息失败");
                }
            }

            @Override
            public void onHttpError(int requestId, Exception ex) {
                WaitDialog.dismiss();
                showShortToast("网络错误，请重试！");
            }
        });
    }

    /**
     * 获取用户资料和打卡配置（与密码登录保存的相同），然后跳转至主界面
     */
    private void getUserInfo(User user) {
        Map<String, Object> map = new HashMap<>();
        // Reads the phone saved by loginWithCode rather than taking it as a parameter.
        map.put("phone", DataManager.getInstance().getPhone());
        map.put("type", 2);
        map.put("userId", user.getId());
        HttpRequest.getUserInfo(map, new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestId, int code, String msg, String response) {
                // Success here is status 1, as in password login, and only a body with info
                // counts; every other outcome, including a JSONException, falls through to the
                // failure toast below.
                if (code == 1 && !TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("clock")) {
                            SharedPreferencesUtil.getInstance().putString("clock", jsonObject.getString("clock"));
                        }
                        if (jsonObject.has("info")) {
                            Application.getInstance().saveCurrentUserInfo(JSON.parseObject(jsonObject.getString("info"), UserInfo.class));
                            //跳转至主界面
                            toActivity(MainTabActivity.createIntent(context), false);
                            // Returning skips the dismiss and failure toast that end every other
                            // path.
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                WaitDialog.dismiss();
                showShortToast("获取用户信息失败");
            }

            @Override
            public void onHttpError(int requestId, Exception ex) {
                WaitDialog.dismiss();
                showShortToast("网络错误，请重试！");
            }
        });
    }

    //双击返回键退出
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the superclass never handles it; other keys go
        // to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long secondTime = System.currentTimeMillis();
                // Two presses within 2000 ms exit: a press at 5000 sets firstTime to 5000, a press
                // at 6500 (difference 1500) finishes, and a press at 7500 (difference 2500) shows
                // the hint again and restarts the window.
                if (secondTime - firstTime > 2000) {
                    showShortToast("再按一次退出");
                    firstTime = secondTime;
                } else {
                    finish();
                    this.overridePendingTransition(0, 0);
                }
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }


    /**
     * 监听注册界面结束后返回数据，然后把账号密码填充上
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that carries data is accepted; resultCode is not checked.
        if (requestCode == REGISTER_REQUEST_CODE && data != null) {
            // The mode is forced to password before filling, because setLoginMode clears the
            // second field; filling first would erase the returned password.
            mLoginPwd = true;
            setLoginMode(true);
            String phone = data.getStringExtra("phone");
            String pwd = data.getStringExtra("pwd");
            // An empty phone keeps what was typed, and an empty password leaves the field as
            // setLoginMode cleared it.
            if (!TextUtils.isEmpty(phone)) {
                ev_phone.setText(phone);
            }
            if (!TextUtils.isEmpty(pwd)) {
                ev_pwd.setText(pwd);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops its ticks from touching the button after the activity is
        // gone.
        if (timer != null) {
            timer.cancel();
        }
        unregisterReceiver(goHomeReceiver);
    }

    /**
     * Handles the broadcast registered in onCreate by moving the task to the background and then
     * ending the whole process with System.exit(0).
     */
    private class GoHomeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            moveTaskToBack(false);
            System.exit(0);
        }
    }

}
