/*
 * Runs a two-step flow for setting the user's exchange password, with the step chosen by the
 * "mode" extra. In mode 1 the screen shows the current user's phone, sendCode asks for an SMS code
 * and starts a 60 s countdown on the code button, and "next" logs in with that code. A successful
 * login stores the returned token pair and the phone in DataManager, then opens this activity
 * again in mode 2. In mode 2 the password is typed twice, checked and sent with the user id from
 * DataManagerTwo. Each mode looks up only its own views, so the lifecycle methods all branch on
 * the same mMode.
 */
package com.weltalor.jym.ui.tabMine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltalor.jym.R;
import com.weltalor.jym.application.Application;
import com.weltalor.jym.base.MyBaseAvtivity;
import com.weltalor.jym.interfaces.OnHttpResponseListener;
import com.weltalor.jym.manager.DataManager;
import com.weltalor.jym.manager.DataManagerTwo;
import com.weltalor.jym.model.User;
import com.weltalor.jym.ui.main.MainTabActivity;
import com.weltalor.jym.util.HttpRequest;
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.v3.TipDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPwdActivity extends MyBaseAvtivity implements View.OnClickListener {
    private TextView tv_phone;
    private Button btn_code;
    private Button btn_next;
    private Button btn_submit;
    private CountDownTimer timer;
    private EditText ev_pwd;
    /**
     * Stays 1 when the intent has no "mode" extra, so the code step is the default.
     */
    private int mMode = 1;
    private EditText ev_pay_pwd;
    private EditText ev_pay_pwd_two;
    /**
     * Holds the data string returned by a successful code request.
     */
    private String mCode;
    /**
     * Read once in initData and used by both mode-1 buttons for the phone number.
     */
    private User mUser;

    public static Intent createIntent(Context context, int mode) {
        return new Intent(context, PayPwdActivity.class)
                .putExtra("mode", mode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        if (intent != null) {
            // Any value other than 1 falls to the second layout below, e.g. 2 or 0.
            mMode = intent.getIntExtra("mode", 1);
        }

        if (mMode == 1) {
            setContentView(R.layout.activity_pay_pwd);
        } else {
            setContentView(R.layout.activity_pay_pwd_two);
        }
        // These three calls must follow setContentView, because findView needs the chosen layout
        // to be inflated.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        setActionBarWhite(false);
        setTopbarHeightLinearLayout();

        ((ImageView) findView(R.id.iv_back)).setImageResource(R.drawable.icon_back);

        // Views of the other layout stay null, so later code must use only the fields of the
        // current mode.
        if (mMode == 1) {
            tv_phone = findView(R.id.tv_phone);
            ev_pwd = findView(R.id.ev_pwd);

            btn_code = findView(R.id.btn_code);
            btn_next = findView(R.id.btn_next);
        } else {
            ev_pay_pwd = findView(R.id.ev_pay_pwd);
            ev_pay_pwd_two = findView(R.id.ev_pay_pwd_two);
            btn_submit = findView(R.id.btn_submit);
        }
    }

    @Override
    public void initData() {
        mUser = Application.getInstance().getCurrentUser();
        if (mMode == 1) {
            // Only mode 1 has tv_phone; in mode 2 the field is null and must not be touched.
            tv_phone.setText(mUser.getPhone());
        }

    }

    @Override
    public void initEvent() {
        // Listeners are set only on the buttons that exist in the current layout.
        if (mMode == 2) {
            btn_submit.setOnClickListener(this);
        } else {
            btn_code.setOnClickListener(this);
            btn_next.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_code:
                sendCode(mUser.getPhone());
                break;
            case R.id.btn_next:
                String code = ev_pwd.getText().toString();
                // The code must have at least 6 characters: "12345" shows the toast and stops,
                // while "123456" goes on to the login.
                if (!TextUtils.isEmpty(code) && code.length() >= 6) {
                    loginWithCode(mUser.getPhone(), code);
                } else {
                    showShortToast("请输入正确的验证码");
                    return;
                }
                break;
            case R.id.btn_submit:
                String payPwd = ev_pay_pwd.getText().toString();
                String confirmPwd = ev_pay_pwd_two.getText().toString();
                // Both entries need at least 6 characters and must be equal. For example "abcdef"
                // and "abcdeg" pass the length checks but fail the equality check and show the
                // mismatch toast.
                if (!TextUtils.isEmpty(payPwd) && payPwd.length() >= 6) {
                    if (!TextUtils.isEmpty(confirmPwd) && confirmPwd.length() >= 6) {
                        if (TextUtils.equals(payPwd, confirmPwd)) {
                            updatePayPwd(payPwd);
                        } else {
                            showShortToast("两次输入兑换密码不一致");
                            return;
                        }
                    } else {
                        showShortToast("请再次输入正确格式的兑换密码");
                        return;
                    }
                } else {
                    showShortToast("请输入正确格式的兑换密码");
                    return;
                }
                break;
        }
    }

    public void sendCode(String phone) {
        // The request passes 10 as its type, and a reply code of 200 counts as sent. Any other
        // code shows the server's message and does not start the countdown.
        HttpRequest.getAuthCode(phone, 10, new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestType, int code, String message, String data) {
                if (code == 200) {
                    showShortToast("验证码已发送");
                    mCode = data;
                    countDown();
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

    private void countDown() {
        // Counts 60 s in 1 s ticks; the label shows whole seconds left, e.g. 59999 ms gives 59.
        // The button is disabled until onFinish restores it. A countdown already running is
        // stopped first.
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (btn_code != null) {
                    btn_code.setEnabled(false);
                    btn_code.setText("已发送(" + (millisUntilFinished / 1000) + ")");
                }
            }

            @Override
            public void onFinish() {
                if (btn_code != null) {
                    btn_code.setEnabled(true);
                    btn_code.setText("获取验证码");
                }
            }
        }.start();
    }

    private void loginWithCode(String phone, String verifyCode) {
        // The request passes 2 as its type. Any non-empty data is parsed, and a reply without
        // "tokenHead" or "token" throws JSONException, which shows the failure toast.
        HttpRequest.loginWithCode(phone, verifyCode, 2, new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestType, int code, String message, String data) {
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String tokenHead = jsonObject.getString("tokenHead");
                        String token = jsonObject.getString("token");
                        // The token head, token and phone are saved before the next screen opens,
                        // so requests made from mode 2 can use them.
                        DataManager.getInstance().saveTokenHead(tokenHead);
                        DataManager.getInstance().saveToken(token);
                        DataManager.getInstance().savePhone(phone);

                        // Starts a new instance in mode 2 for the password entry; this instance
                        // stays on the back stack.
                        toActivity(PayPwdActivity.createIntent(context, 2));

                    } catch (JSONException e) {
                        e.printStackTrace();
                        showShortToast("验证失败，请重试！");
                    }
                } else {
                    showShortToast("验证失败，请重试！");
                }
            }

            @Override
            public void onHttpError(int requestType, Exception e) {
                showShortToast("网络错误，请重试！");
            }
        });
    }

    // 设置兑换密码
    private void updatePayPwd(String payPwd) {
        Map<String, Object> map = new HashMap<>();
        // The user id comes from DataManagerTwo here, while the phone in mode 1 came from
        // Application's current user.
        map.put("user_id", DataManagerTwo.getInstance().getCurrentUser().getUser_id());
        map.put("custom_pwd", payPwd);
        HttpRequest.updatePayPwd(map, new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestType, int code, String message, String data) {
                // Success here is code 1, unlike the 200 checked by sendCode.
                if (code == 1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TipDialog.show(me, "设置成功！", TipDialog.TYPE.SUCCESS).setOnDismissListener(new OnDismissListener() {
                                @Override
                                public void onDismiss() {

                                }
                            });
                        }
                    });
                    // MainTabActivity starts right after the dialog is posted, without waiting for
                    // it to close, because the dismiss listener is empty.
                    Intent intent = new Intent(context, MainTabActivity.class);
                    startActivity(intent);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so onTick and onFinish no longer update the button once the activity
        // is gone.
        if (timer != null) {
            timer.cancel();
        }
    }
}
