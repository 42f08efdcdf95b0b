/*
 * Hosts the app's four-tab main screen on top of BaseBottomTabActivity, giving it the tab click
 * and highlight view ids and one new fragment per tab position. onCreate installs the identity SDK
 * and publishes this instance in a static field. It then runs initView, initData and initEvent,
 * decides whether to check for a newer app version, registers four broadcast receivers and
 * registers with the WeChat SDK. Other screens steer it through broadcasts that switch tabs,
 * reload user info, force a re-login or end the process, and onDestroy unregisters those receivers
 * and clears the static field.
 */
package com.weltalor.jym.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.aliyun.identity.platform.api.IdentityPlatform;
import com.weltalor.jym.R;
import com.weltalor.jym.application.Application;
import com.weltalor.jym.interfaces.OnHttpResponseListener;
import com.weltalor.jym.manager.DataManager;
import com.weltalor.jym.manager.DataManagerTwo;
import com.weltalor.jym.model.UserInfo;
import com.weltalor.jym.ui.fragment.TabFourFragment;
import com.weltalor.jym.ui.fragment.TabOneFragment;
import com.weltalor.jym.ui.fragment.TabThreeFragment;
import com.weltalor.jym.ui.fragment.TabTwoFragment;
import com.weltalor.jym.ui.login.LoginActivity;
import com.weltalor.jym.util.AppVersionUtil;
import com.weltalor.jym.util.HttpRequest;
import com.weltalor.jym.util.SharedPreferencesUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.base.BaseBottomTabActivity;
import zuo.biao.library.util.TimeUtil;

public class MainTabActivity extends BaseBottomTabActivity{

    /**启动这个Activity的Intent
     * @param context
     * @return
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, MainTabActivity.class);
    }

    /**
     * This is set in onCreate and cleared in onDestroy of that instance.
     */
    public static MainTabActivity instance;

    // 微信
    private IWXAPI api;

    // 是否需要获取用户信息
    private boolean isNeedGetUser = false;

    /**
     * Each receiver field keeps the exact object passed to registerReceiver so unRegisterReceiver
     * can hand the same instance back; all four stay null until registerReceiver runs at the end
     * of onCreate.
     */
    private UserInfoChangedReceiver userInfoChangedReceiver;

    private ReLoginReceiver reLoginReceiver;

    private ToTabIndexReceiver toTabIndexReceiver;

    private GoHomeReceiver goHomeReceiver;

    @Override
    protected void onStart() {
        super.onStart();
        //对用户信息判断
        if(Application.getInstance().isLoggedIn()){
            // Only ever sets the inherited isLogin flag to true; a logged-out state leaves
            // whatever value the flag already had.
            isLogin = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);


        //init 实人认证
        IdentityPlatform.getInstance().install(this);

        // Set before initView, initData and initEvent run, so the static field already points at
        // this activity while they execute.
        instance = this;

        initView();
        initData();
        initEvent();
        Date nowDate = new Date();
        String today = TimeUtil.getDay(nowDate);
        // The day string with its hyphens stripped is parsed as an int; if any other non-digit
        // character remained, Integer.valueOf would throw NumberFormatException and onCreate would
        // fail.
        today = today.replaceAll("-","");
        int todayNum = Integer.valueOf(today).intValue();
        int beginUpdate = 20210902;
        // On or after the fixed threshold the latest-version check runs; before it no request is
        // made at all.
        if(todayNum>=beginUpdate){
            // 检查最新版本
            AppVersionUtil.getLatestVersion(context);
        }else{
            // Marks the installed version as latest without asking the server.
            SharedPreferencesUtil.getInstance().putBoolean("isLatestVersion",true);
        }
        registerReceiver();
        //将该app注册到微信
        regToWx();

    }

    /**
     * The third argument true enables the SDK's signature check; the created object is kept in api
     * for later WeChat calls.
     */
    private void regToWx(){
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        // 将应用的appId注册到微信
        api.registerApp("YOUR_WX_APP_ID");
    }


    @Override
    public void initView() {
        super.initView();
    }

    /**
     *
     * 获取开关信息
     */
    private void getState(){
        OnHttpResponseListener httpResponseListener = new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestCode, int statusCode, String url, String data) {
                try {

                    JSONArray jsonArray = new JSONArray(data);

                    for (int i=0;i<jsonArray.length();i++){

                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String name  = jsonObject.getString("name");
                        int flag_del     = jsonObject.getInt("flag_del");

                        if(TextUtils.equals(name,"android")){
                            if(flag_del==0){
                                MainTabActivity.this.moveTaskToBack(false);
                                System.exit(0);
                            }
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHttpError(int requestCode, Exception error) {

            }
        };

        HttpRequest.getState(httpResponseListener);
    }

    /**
     *
     * 获取开关信息
     */
    private void getIsOk(){
        // Only an HTTP 200 response whose isOK field equals the string "false" sends the task to
        // the back and ends the whole process; a missing field throws JSONException, which is only
        // logged, so the app keeps running, and network errors are ignored.
        OnHttpResponseListener httpResponseListener = new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestCode, int statusCode, String url, String data) {
                try {

                    if(statusCode==200){
                        JSONObject jsonObject = new JSONObject(data);

                        String isOK = jsonObject.getString("isOK");
                        if(TextUtils.equals(isOK,"false")){
                            MainTabActivity.this.moveTaskToBack(false);
                            System.exit(0);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onHttpError(int requestCode, Exception error) {

            }
        };

        HttpRequest.getIsOk(httpResponseListener);
    }


    @Override
    protected int[] getTabClickIds() {
        // The array order defines tab positions 0 to 3 and must match the column order in
        // getTabSelectIds and the cases in getFragment.
        return new int[]{R.id.llBottomTabTab0, R.id.llBottomTabTab1, R.id.llBottomTabTab2, R.id.llBottomTabTab3};
    }
    @Override
    protected int[][] getTabSelectIds() {
        // Row 0 holds the icon views and row 1 the label views, each indexed by the same tab
        // position as getTabClickIds.
        return new int[][]{{R.id.ivBottomTabTab0,R.id.ivBottomTabTab1,R.id.ivBottomTabTab2,R.id.ivBottomTabTab3}
                ,{R.id.tvBottomTabTab0,R.id.tvBottomTabTab1,R.id.tvBottomTabTab2,R.id.tvBottomTabTab3}
        };
    }
    @Override
    protected Fragment getFragment(int position) {
        // Each call builds a new fragment instance; any position outside 0 to 3 returns null.
        switch (position) {
            case 0:
                return TabOneFragment.createInstance();
            case 1:
                return TabTwoFragment.createInstance();
            case 2:
                return TabThreeFragment.createInstance();
            case 3:
                return TabFourFragment.createInstance();
        }
        return null;
    }

    @Override
    public int getFragmentContainerResId() {
        return R.id.flMainTabFragmentContainer;
    }

    @Override
    protected void selectTab(int position) {
        // nextInt(4) yields 0 to 3 and only 1 triggers the server check, so about one tab
        // selection in four calls getIsOk.
        int num = new Random().nextInt(4);  //0-3
        if(num==1){
            getIsOk();
        }

    }

    @Override
    public void initData() {
        super.initData();
        // intent is an inherited field and is refreshed from getIntent here before the extra is
        // read.
        intent = getIntent();
        if(intent!=null){
            // A missing extra defaults to false, so user info is fetched at startup only when the
            // launching intent explicitly asks for it.
            isNeedGetUser = intent.getBooleanExtra("isNeedGetUser",false);
        }
        if(isNeedGetUser){
            getUserInfo();
        }

    }

    @Override
    public void initEvent() {
        super.initEvent();
    }

    private long firstTime=0;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long secondTime = System.currentTimeMillis();
                // Example: with firstTime 0, a press at 10000 ms shows the toast and stores 10000;
                // a second press at 11500 ms gives 1500, not over 2000, so the activity finishes.
                if (secondTime - firstTime > 2000) {
                    showShortToast("再按一次退出");
                    firstTime = secondTime;
                } else {
                    //两次按键小于2秒时，退出程序
                    finish();  // finsh当前activity
                    overridePendingTransition(0, 0);
                }
                // Returning true consumes the back key so the superclass never sees it; any other
                // key falls through to the superclass.
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     *
     * 获取用户信息
     */
    private void getUserInfo(){

        // The request carries the stored phone, a fixed type 2 and the current user's id.
        Map<String,Object> map = new HashMap<>();
        map.put("phone", DataManager.getInstance().getPhone());
        map.put("type",2);
        map.put("userId", DataManagerTwo.getInstance().getCurrentUser().getUserId());

        OnHttpResponseListener httpResponseListener = new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestCode, int statusCode, String url, String data) {

                // This listener treats statusCode 1 as success; any other code shows a toast with
                // the request url instead of parsing the body.
                if (statusCode == 1) {
                    if(!TextUtils.isEmpty(data)){
                        try {
                            JSONObject jsonObject = new JSONObject(data);

                            // Both keys are optional: clock is saved to shared preferences, and
                            // info is parsed with fastjson into UserInfo and saved as the current
                            // user; a malformed body throws JSONException, which is only logged.
                            if(jsonObject.has("clock")){
                                String clock = jsonObject.getString("clock");
                                SharedPreferencesUtil.getInstance().putString("clock",clock);
                            }
                            if (jsonObject.has("info")) {
                                UserInfo user = JSON.parseObject(jsonObject.getString("info"), UserInfo.class);
                                Application.getInstance().saveCurrentUserInfo(user);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    showShortToast(url);
                }
            }

            @Override
            public void onHttpError(int requestCode, Exception error) {
                showShortToast("网络错误，请重试！");
            }
        };

        HttpRequest.getUserInfo(map, httpResponseListener);
    }


    /**
     * Re-fetches user info from the server each time the userInfoChanged broadcast arrives, as
     * long as the intent is not null.
     */
    private class UserInfoChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent!=null){
                getUserInfo();
            }
        }
    }

    /**
     * Logs the user out, opens the login screen, then finishes this activity with a fade
     * transition.
     */
    private class ReLoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Application.getInstance().logout();
            // 然后，跳到登录页面
            MainTabActivity.this.toActivity(LoginActivity.createIntent(context, false), false);
            finish();
            overridePendingTransition(R.anim.fade, R.anim.hold);
        }
    }

    private class ToTabIndexReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing index extra selects tab 0.
            int index=intent.getIntExtra("index",0);
            selectFragment(index);
        }
    }

    /**
     * Ends the whole process, not just this activity, after sending the task to the back.
     */
    private class GoHomeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            MainTabActivity.this.moveTaskToBack(false);
            System.exit(0);
        }
    }

    /**
     * 注册广播
     */
    private void registerReceiver(){
        // Each action has its own filter; RECEIVER_NOT_EXPORTED keeps broadcasts sent by other
        // apps from reaching these receivers.
        toTabIndexReceiver=new ToTabIndexReceiver();
        IntentFilter intentFilter1 = new IntentFilter("com.jinyoumian.jym.toTabIndex");
        ContextCompat.registerReceiver(this, toTabIndexReceiver, intentFilter1, ContextCompat.RECEIVER_NOT_EXPORTED);
        userInfoChangedReceiver = new UserInfoChangedReceiver();
        IntentFilter intentFilter = new IntentFilter("com.jinyoumian.jym.userInfoChanged");
        ContextCompat.registerReceiver(this, userInfoChangedReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        reLoginReceiver = new ReLoginReceiver();
        IntentFilter intentFilter2 = new IntentFilter("com.jinyoumian.jym.reLogin");
        ContextCompat.registerReceiver(this, reLoginReceiver, intentFilter2, ContextCompat.RECEIVER_NOT_EXPORTED);
        goHomeReceiver=new GoHomeReceiver();
        IntentFilter intentFilter3=new IntentFilter("com.jinyoumian.jym.goHome");
        ContextCompat.registerReceiver(this, goHomeReceiver, intentFilter3, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Must release exactly the four instances created in registerReceiver; unregisterReceiver
     * throws IllegalArgumentException for a receiver that is not registered.
     */
    private void unRegisterReceiver(){
        unregisterReceiver(toTabIndexReceiver);
        unregisterReceiver(userInfoChangedReceiver);
        unregisterReceiver(reLoginReceiver);
        unregisterReceiver(goHomeReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterReceiver();
        // Cleared only if the field still points here, so an older instance being destroyed cannot
        // wipe the reference to a newer one created in the meantime.
        if (instance == this) {
            instance = null;
        }
    }
}
