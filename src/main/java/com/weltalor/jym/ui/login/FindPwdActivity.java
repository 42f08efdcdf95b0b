/*
 * Drives a phone-verified password recovery or change screen: the user requests an SMS code, then
 * submits phone, code and new password. A code request first calls checkPhone, and only on success
 * calls getPhoneVerify, which starts a 60-second button countdown and may store the returned code
 * and phone in fields. Submit validates the input locally, compares it with those stored values
 * when present, then posts to findPwd. The mode extra read in initData picks the title, the
 * request's status and user_id, and what happens after success.
 */
package com.weltalor.jym.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.weltalor.jym.R;
import com.weltalor.jym.base.MyBaseAvtivity;
import com.weltalor.jym.interfaces.OnHttpResponseListener;
import com.weltalor.jym.manager.DataManager;
import com.weltalor.jym.manager.DataManagerTwo;
import com.weltalor.jym.ui.tabMine.SecuritySetActivity;
import com.weltalor.jym.util.HttpRequest;
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.util.StatusBarUtil;

public class FindPwdActivity extends MyBaseAvtivity implements View.OnClickListener {

  /**
   * Static handle to the live screen, set in onCreate and cleared in onDestroy only if it still
   * points to this instance, so a newer screen's reference is not wiped.
   */
  public static FindPwdActivity instance = null;
  Button btn_back;
  EditText ev_phone;
  EditText ev_code;
  EditText ev_pwd;
  Button btn_code;
  Button btn_submit;
  TextView tv_service;
  EditText ev_yaoqingma;
  Button btn_agree;
  /**
   * Flipped by btn_agree and mirrored as its selected state; the submit path in this class does
   * not read it.
   */
  private boolean isAgree = false;

  /**
   * Phone and code saved from the last successful code request whose data held a "code" key; both
   * stay null otherwise, which skips the local match in onClick.
   */
  private String telephone;
  private String code;
  // 页面模式 1 找回密码，2 修改密码
  private int mMode = 1;
  /**
   * The running countdown, kept so a new request or onDestroy can cancel it.
   */
  private CountDownTimer timer;
  TextView tv_title_view;

  /**
   * Pass 1 for recovery or 2 for change; initData falls back to 1 when the extra is missing.
   */
  public static Intent createIntent(Context context, int mode) {
    return new Intent(context, FindPwdActivity.class)
        .putExtra("mode", mode);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_find_pwd);
    instance = this;
    // Order matters: initData and initEvent use views that initView must look up first.
    initView();
    initData();
    initEvent();
  }

  @Override
  public void initView() {
    StatusBarUtil.setStatusBarMode(this, true);
    setTopbarHeightRelativeLayout();
    btn_back = findView(R.id.btn_back);
    ev_phone = findView(R.id.ev_phone);
    ev_code = findView(R.id.ev_code);
    ev_pwd = findView(R.id.ev_pwd);
    ev_yaoqingma = findView(R.id.ev_yaoqingma);
    btn_code = findView(R.id.btn_code);
    btn_submit = findView(R.id.btn_submit);
    tv_service = findView(R.id.bottom_service_button);
    btn_agree = findView(R.id.btn_agree);
    tv_title_view = findView(R.id.tv_title_view);
  }

  @Override
  public void initData() {
    intent = getIntent();
    if (intent != null) {
      mMode = intent.getIntExtra("mode", 1);
    }
    if (mMode == 1) {
      tv_title_view.setText("找回密码");
    } else {
      tv_title_view.setText("修改密码");
    }
  }

  @Override
  public void initEvent() {
    btn_back.setOnClickListener(this);
    btn_code.setOnClickListener(this);
    btn_submit.setOnClickListener(this);
    tv_service.setOnClickListener(this);
    btn_agree.setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_back:
        finish();
        break;
      // 获取验证码
      case R.id.btn_code:
        String phone = ev_phone.getText().toString();
        // Only the length is checked, so any 11 characters pass, digits or not.
        if (phone == null || phone.isEmpty() || phone.length() != 11) {
          showShortToast("手机号有误");
          return;
        } else {
          // The code is requested only after the server accepts the number in checkUserIsEmpty.
          checkUserIsEmpty(phone);
        }
        break;
      // 确定
      case R.id.btn_submit:
        String phone1 = ev_phone.getText().toString();
        if (phone1 == null || phone1.isEmpty() || phone1.length() != 11) {
          showShortToast("手机号有误");
          return;
        }

        String code = ev_code.getText().toString();
        if (code == null || code.isEmpty() || code.length() != 6) {
          showShortToast("验证码有误");
          return;
        }
        String pwd = ev_pwd.getText().toString();
        if (pwd == null || pwd.isEmpty()) {
          showShortToast("密码不能为空");
          return;
        }
        if (pwd.length() < 6) {
          showShortToast("密码格式不正确");
          return;
        }
        // The local comparison runs only when a code was captured from the server response; with
        // stored "123456" and typed "123465" submission stops here, while with nothing stored any
        // six characters go to the server.
        if (!TextUtils.isEmpty(this.code)) {
          if (!code.equals(this.code)) {
            showShortToast("验证码有误");
            return;
          }

          // Stops a code requested for one number from being submitted with a different number.
          if (!phone1.equals(this.telephone)) {
            showShortToast("手机号与验证码不匹配");
            return;
          }
        }

        findPwd(code, pwd, phone1);
        break;
      case R.id.btn_agree:
        isAgree = !isAgree;
        btn_agree.setSelected(isAgree);
        break;

    }
  }

  private void checkUserIsEmpty(String phone) {
    Map<String, Object> params = new HashMap<>();
    params.put("telephone", phone);

    HttpRequest.checkPhone(params, new OnHttpResponseListener() {
      @Override
      public void onHttpSuccess(int requestCode, int resultCode, String msg, String data) {
        // resultCode 1 accepts the number and triggers sendCode; any other value shows the
        // account-missing toast.
        if (resultCode == 1) {
          sendCode(phone);
        } else {
          showShortToast("该账号不存在");
        }
      }

      @Override
      public void onHttpError(int requestCode, Exception e) {
        showShortToast("网络错误，请重试！");
      }
    });
  }

  /**
   * 验证码倒计时
   */
  private void countDown() {
    // Cancelling first keeps two timers from writing to the button at once.
    if (timer != null) {
      timer.cancel();
    }
    // 60000 ms in 1000 ms ticks keeps the button disabled until onFinish; integer division turns
    // millisUntilFinished 45200 into the label "已发送(45)".
    timer = new CountDownTimer(60000, 1000) {
      public void onTick(long millisUntilFinished) {
        if (btn_code != null) {
          btn_code.setEnabled(false);
          btn_code.setText("已发送(" + millisUntilFinished / 1000 + ")");
        }
      }

      public void onFinish() {
        if (btn_code != null) {
          btn_code.setEnabled(true);
          btn_code.setText("获取验证码");
        }
      }
    }.start();
  }

  public void sendCode(final String phone) {
    Map<String, Object> params = new HashMap<>();
    params.put("phone", phone);
    // typeName is always sent as the fixed string "3" from this screen.
    params.put("typeName", "3");

    HttpRequest.getPhoneVerify(params, new OnHttpResponseListener() {
      @Override
      public void onHttpSuccess(int requestCode, int resultCode, String msg, String data) {
        if (resultCode == 1) {
          showShortToast("验证码已发送");
          countDown();

          // A parse failure is only logged; the toast and countdown have already run, and any
          // values stored by an earlier request stay in place.
          try {
            JSONObject json = new JSONObject(data);
            if (json.has("code")) {
              FindPwdActivity.this.telephone = phone;
              FindPwdActivity.this.code = String.valueOf(json.get("code"));
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        } else {
          showShortToast(msg);
        }
      }

      @Override
      public void onHttpError(int requestCode, Exception e) {
        showShortToast("网络错误，请重试！");
      }
    });
  }

  /**
   * 修改密码
   */
  private void findPwd(String code, String pwd, String telephone) {
    WaitDialog.show(me, "");
    Map<String, Object> params = new HashMap<>();
    params.put("telephone", telephone);
    params.put("code", code);
    params.put("newpwd", pwd);
    // Change mode adds the current user's id and status 2; recovery sends status 1 without a user
    // id.
    if (mMode == 2) {
      params.put("user_id", DataManagerTwo.getInstance().getCurrentUser().getUser_id());
      params.put("status", 2);
    } else {
      params.put("status", 1);
    }

    HttpRequest.findPwd(params, new OnHttpResponseListener() {
      @Override
      public void onHttpSuccess(int requestCode, int resultCode, String msg, String data) {
        if (resultCode == 1) {
          // The success tip is posted to the UI thread, and its dismiss listener does nothing.
          runUiThread(new Runnable() {
            @Override
            public void run() {
              TipDialog.show(me, "修改成功！", TipDialog.TYPE.SUCCESS).setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {

                }
              });
            }
          });
          // Recovery hands phone and password back to the caller with result code 1000 and closes;
          // change mode closes the security page, saves the new credentials and opens the login
          // screen.
          if (mMode == 1) {
            Intent intent = new Intent();
            intent.putExtra("phone", telephone);
            intent.putExtra("pwd", pwd);
            setResult(1000, intent);
            finish();
          } else {
            // 关闭安全设置页面
            if (null != SecuritySetActivity.instance) {
              SecuritySetActivity.instance.finish();
            }
            // 保存最新的 登录信息
            DataManager.getInstance().savePhone(telephone);
            DataManager.getInstance().savePwd(pwd);
            toActivity(LoginActivity.createIntent(context, false), false);
          }
        } else {
          // The wait dialog is dismissed on failure so the user can correct input and retry.
          WaitDialog.dismiss();
          showShortToast(msg);
        }
      }

      @Override
      public void onHttpError(int requestCode, Exception e) {
        WaitDialog.dismiss();
        showShortToast("网络错误，请重试！");
      }
    });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (instance == this) {
      instance = null;
    }

    // Cancelling stops countdown ticks from updating the button after the screen is destroyed.
    if (timer != null) {
      timer.cancel();
    }
  }
}
