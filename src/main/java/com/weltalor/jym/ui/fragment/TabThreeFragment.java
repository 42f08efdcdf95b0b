/*
 * Shows a set of daily check-in items, each with a time window, around a grey block on screen. The
 * item list is read from a JSON string cached in shared preferences. The early-sleep entry goes to
 * a fixed button, and every other entry becomes a floating, bobbing view at a randomized slot. A
 * background thread fetches the current time from an HTTP Date header into nowTime, which is later
 * compared with each item's window. Placement must wait for layout: a one-shot global layout
 * listener calls measureItems, which fills the ten slots and then calls initPunchItem. Clicks open
 * a real-name dialog or the detail screen, depending on the user's auth flag.
 */
package com.weltalor.jym.ui.fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltalor.jym.R;
import com.weltalor.jym.application.Application;
import com.weltalor.jym.base.MyBaseFragment;
import com.weltalor.jym.interfaces.OnHttpResponseListener;
import com.weltalor.jym.model.PunchModel;
import com.weltalor.jym.model.UserInfo;
import com.weltalor.jym.ui.adapter.PunchAdapter;
import com.weltalor.jym.ui.tabMine.RealNameActivity;
import com.weltalor.jym.ui.tabPunchClock.PunchDetailActivity;
import com.weltalor.jym.util.HttpRequest;
import com.weltalor.jym.util.SharedPreferencesUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.util.JSON;
import zuo.biao.library.util.TimeUtil;

public class TabThreeFragment extends MyBaseFragment implements  OnRefreshListener, View.OnClickListener {

    /**
     * Takes no arguments; all state is built in onCreateView.
     */
    public static TabThreeFragment createInstance() {
        return new TabThreeFragment();
    }

    private RecyclerView mRecyclerView;
    private PunchAdapter punchAdapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * The item views and animators added by the last initPunchItem call, kept so that the next
     * call can remove and cancel them.
     */
    private List<LinearLayout> items = new ArrayList<>();
    private List<ObjectAnimator> animators = new ArrayList<>();
    /**
     * Ten slot positions, each a map with keys x and y in pixels, filled by measureItems and
     * indexed through locationCodes in initPunchItem.
     */
    private List<Map<String, Integer>> points = new ArrayList<>();
    private RelativeLayout rl_punch;


    private ImageView iv_bg_zaoshui;
    private TextView tv_title_zaoshui;
    private ImageView iv_shuimian;
    private Button btn_zaoshui;
    /**
     * Hour, minute and second written by the getNetTime thread and read on the UI thread; volatile
     * makes the stored array reference visible across threads. It stays null until that thread
     * stores a value.
     */
    private volatile int[] nowTime;
    private List<PunchModel> punchDatas = new ArrayList<>();
    /**
     * Starts as an empty model and is replaced by the early-sleep entry when one is found; the
     * fixed button passes it to the detail screen.
     */
    private PunchModel zaoShuiPunch = new PunchModel();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout must be set before initView, because findView looks views up in it.
        setContentView(R.layout.activity_punch_new);
        initView();
        initData();
        initEvent();
        return view;
    }

    @Override
    public void initView() {
        setTopbarHeightRelativeLayout();
        setTopbarTitle("打卡领金贝");
        refreshLayout = findView(R.id.srlBaseHttpRecycler);
        refreshLayout.setOnRefreshListener(this);
        rl_punch = findView(R.id.rl_punch);
        iv_bg_zaoshui = findView(R.id.iv_bg_zaoshui);
        tv_title_zaoshui = findView(R.id.tv_title_zaoshui);
        iv_shuimian = findView(R.id.iv_shuimian);
        btn_zaoshui = findView(R.id.btn_zaoshui);
        btn_zaoshui.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Returns at once because the time is fetched on its own thread, so getClockList does not
        // wait for nowTime.
        getNetTime();
        getClockList();
    }

    private void getClockList(){
        // Cleared first so that each refresh replaces the list rather than appending to it. When
        // the cache is empty, the list stays empty and no layout listener is added.
        punchDatas.clear();
        String clock = SharedPreferencesUtil.getInstance().getString("clock","");
        if (!TextUtils.isEmpty(clock)){
            List<PunchModel> punchList = JSON.parseArray(clock, PunchModel.class);
            for (PunchModel punchModel : punchList) {
                // The time field holds a start and an end joined by a dash; for 06:30-07:30 the
                // start is 06:30 and the end 07:30. A value without a dash makes split[1] throw
                // ArrayIndexOutOfBoundsException.
                String[] split = punchModel.getTime().split("-");
                punchModel.setStartTime(split[0]);
                punchModel.setEndTime(split[1]);
                // Type codes 1 to 4 come from exact name matches; any other name keeps the model's
                // default type.
                if (TextUtils.equals(punchModel.getName(),"爱心早餐")) {
                    punchModel.setType(1);
                }
                else if (TextUtils.equals(punchModel.getName(),"每日晨读")){
                    punchModel.setType(2);
                }
                else if (TextUtils.equals(punchModel.getName(),"每日早睡")){
                    punchModel.setType(3);
                }
                else if (TextUtils.equals(punchModel.getName(),"每日锻炼")){
                    punchModel.setType(4);
                }
                // Only the early-sleep entry is held apart. If several entries share that name,
                // the last one wins.
                if (!TextUtils.equals(punchModel.getName(),"每日早睡")){
                    punchDatas.add(punchModel);
                }
                else {
                    zaoShuiPunch = punchModel;
                }
            }
            // getLeft, getTop and the other edge values read in measureItems are only valid after
            // layout, so the work is deferred. The listener then removes itself, so it runs once
            // per call.
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    //绘制完毕的回调
                    //测量item的坐标，添加打卡item
                    measureItems();
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    /**
     * Loads page 1 of the list from the server instead of the cache. The early-sleep entry is
     * matched under a different name from the one getClockList uses.
     */
    private void requestSigninList() {
        HttpRequest.getSigninList(1, new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestCode, int resultCode, String resultMsg, String resultData) {
                // The refresh indicator is stopped before the result code is checked, so it stops
                // on success and on error codes alike.
                refreshLayout.finishRefresh();
                punchDatas.clear();
                if (resultCode == 200){
                    if (!TextUtils.isEmpty(resultData)){
                        try {
                            JSONObject jsonObject = new JSONObject(resultData);
                            // A missing total throws JSONException; the catch below only logs it.
                            int total = jsonObject.getInt("total");
                            if (total > 0) {
                                List<PunchModel> punchModels = JSON.parseArray(jsonObject.getString("list"), PunchModel.class);
                                for (PunchModel punchModel : punchModels) {
                                    if (!TextUtils.equals(punchModel.getName(), "早睡打卡")) {
                                        punchDatas.add(punchModel);
                                    }
                                    else {
                                        zaoShuiPunch = punchModel;
                                    }
                                }
                                // Sets the fixed button's icon and title from the sleep entry.
                                setPunchViewItemAndJudgeIsClickable(zaoShuiPunch, iv_shuimian, tv_title_zaoshui);
                                btn_zaoshui.setOnClickListener(TabThreeFragment.this);
                                view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        //绘制完毕的回调
                                        //测量item的坐标，添加打卡item
                                        measureItems();
                                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }else{
                    // For codes other than 200, the server message is shown and punchDatas stays
                    // cleared.
                    showShortToast(resultMsg);
                }
            }

            @Override
            public void onHttpError(int requestCode, Exception exception) {
                // Only a toast is shown; punchDatas and the views are left as they were.
                showShortToast("网络错误，请重试！");
            }
        });
    }

    /**
     *  测量灰色方块和打卡item的位置
     */
    private void measureItems() {
        // The ten slots are measured afresh each time.
        points.clear();
        Point point = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealSize gives the full physical display. For example, 1080 px wide with dp2px(50) at
        // 150 gives width 270 and margin 60, so the two middle columns start at x 330 and 600.
        wm.getDefaultDisplay().getRealSize(point);  //屏幕分为4等分
        int width = point.x / 4;
        // Half the space left after a 50 dp item, which centres the item in a quarter-width
        // column.
        int margin = (width - dp2px(context,50)) / 2 ;
        //灰色方块赋坐标
        int left = iv_bg_zaoshui.getLeft();
        int top = iv_bg_zaoshui.getTop();
        int right = iv_bg_zaoshui.getRight();
        int bottom = iv_bg_zaoshui.getBottom();
        // Vertical centre of the grey block, used to centre the side slots.
        int middleHeight = ((bottom - top) / 2) + top; //上下边缘中点
        //给宽50、高71的打卡item布局赋坐标，各坐标加随机偏移

        //上边3个
        Map<String, Integer> map1 = new HashMap<>();
        // Slot 0, above and to the left of the block. Its x and y later become left and top
        // margins.
        map1.put("x",left - dipToPx(55) + getRandomInt());
        map1.put("y",top - dipToPx(45) + getRandomInt());
        points.add(map1);

        Map<String, Integer> map2 = new HashMap<>();
        map2.put("x",width + margin + getRandomInt());
        map2.put("y", top - dipToPx(81) + getRandomInt());
        points.add(map2);

        Map<String, Integer> map3 = new HashMap<>();
        map3.put("x",2*width + margin + getRandomInt());
        map3.put("y", top - dipToPx(81) + getRandomInt());
        points.add(map3);

        //右边3个
        Map<String, Integer> map4 = new HashMap<>();
        map4.put("x",right + dipToPx(5) + getRandomInt());
        map4.put("y", top - dipToPx(45) + getRandomInt());
        points.add(map4);

        Map<String, Integer> map5 = new HashMap<>();
        map5.put("x",right + dipToPx(20) + getRandomInt());
        // Subtracting half the 71 dp item height centres the item on the block's middle line.
        map5.put("y", (middleHeight - dipToPx(71)/2) + getRandomInt());
        points.add(map5);

        Map<String, Integer> map6 = new HashMap<>();
        map6.put("x", right - dipToPx(10) + getRandomInt());
        map6.put("y", (bottom - dipToPx(35)) + getRandomInt());
        points.add(map6);

        //底边2个
        Map<String, Integer> map7 = new HashMap<>();
        map7.put("x", 2*width + margin + getRandomInt());
        map7.put("y", bottom + dipToPx(10) + getRandomInt());
        points.add(map7);

        Map<String, Integer> map8 = new HashMap<>();
        map8.put("x", width + margin + getRandomInt());
        map8.put("y", bottom + dipToPx(10) + getRandomInt());
        points.add(map8);

        //左边2个
        Map<String, Integer> map9 = new HashMap<>();
        map9.put("x", left - dipToPx(50) + getRandomInt());
        map9.put("y", bottom - dipToPx(15) + getRandomInt());
        points.add(map9);

        Map<String, Integer> map10 = new HashMap<>();
        map10.put("x",left - dipToPx(70) + getRandomInt());
        map10.put("y", (middleHeight - dipToPx(71)/2) + getRandomInt());
        points.add(map10);

        //添加打卡item
        runUiThread(new Runnable() {
            @Override
            public void run() {
                initPunchItem(rl_punch,punchDatas);
            }
        });
    }

    private int getRandomInt(){
        // nextInt(-15, 15) excludes the upper bound, so each coordinate shifts by -15 to 14
        // pixels. New values are drawn on every measure, so positions change on each refresh.
        return ThreadLocalRandom.current().nextInt(-15,15);
    }


    /**
     *  添加打卡item 并设置对应的坐标和动画效果
     */
    private void initPunchItem(RelativeLayout itemLayout,List<PunchModel> punchDatas){
        List<Integer> locationCodes = new ArrayList<>();
        // The ten slots in points are fixed positions around the grey block. Indexes 0 to 2 sit
        // above it, 3 to 5 on its right, 6 and 7 below it, and 8 and 9 on its left. This switch
        // picks a spread-out subset for common list sizes. For example, four items use slots 1, 3,
        // 5 and 9, one on each side. Any other size takes slots 0..n-1 in order. That only works
        // for up to ten items, because points holds the ten entries of the last measureItems call.
        switch (punchDatas.size()){
            case 2:
                locationCodes.add(0);
                locationCodes.add(5);
                break;
            case 3:
                locationCodes.add(3);
                locationCodes.add(9);
                locationCodes.add(5);
                break;
            case 4:
                locationCodes.add(1);
                locationCodes.add(3);
                locationCodes.add(5);
                locationCodes.add(9);
                break;
            case 5:
                locationCodes.add(1);
                locationCodes.add(3);
                locationCodes.add(5);
                locationCodes.add(9);
                locationCodes.add(8);
                break;
            // One item gets slot 0. An empty list gets no slots, and no views are added.
            default:
                for(int i = 0;i < punchDatas.size();i++){
                    locationCodes.add(i);
                }
                break;
        }

        // Items added by an earlier call are removed from the layout, and their animations
        // stopped, before new ones are added, so a refresh does not stack duplicate items.
        for (LinearLayout linearLayout : items) {
            itemLayout.removeView(linearLayout);
        }
        items.clear();
        for (ObjectAnimator animator : animators) {
            animator.cancel();
        }
        animators.clear();
        for(int i = 0;i < punchDatas.size();i++) {
            // Inflated without a parent, so the layout params are set explicitly below.
            LinearLayout item_punch = (LinearLayout) getLayoutInflater().inflate(R.layout.item_punch, null);
            ImageView imagev = item_punch.findViewById(R.id.imagev);
            TextView tv_title = item_punch.findViewById(R.id.tv_title);
            setPunchViewItemAndJudgeIsClickable(punchDatas.get(i),imagev,tv_title);
            item_punch.setOnClickListener(this);
            // The tag is the index into punchDatas that onClick reads back. It matches only while
            // punchDatas holds the list these views were built from.
            item_punch.setTag(i);
            //根据点存在的集合拿到对应的点
            Integer code = locationCodes.get(i);
            Map<String, Integer> slot = points.get(code);
            //创建布局参数
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dipToPx(50), dipToPx(71));
            //赋值
            params.setMargins(slot.get("x"), slot.get("y"), 0, 0);
            item_punch.setLayoutParams(params);
            items.add(item_punch);
            itemLayout.addView(item_punch);

            //动画上下移动动画
            // 初始化属性动画 ObjectAnimator
            ObjectAnimator anim = ObjectAnimator.ofFloat(item_punch, "translationY", -30.0f, 30f, -30f);
            anim.setRepeatMode(ObjectAnimator.REVERSE);
            anim.setRepeatCount(ObjectAnimator.INFINITE);
            anim.setDuration(3000);
            // 启动
            anim.start();
            // Kept so that the next initPunchItem call can cancel it.
            animators.add(anim);
        }
    }

    /**
     * The start and end strings are split on ":" and every part is parsed as an integer. A
     * non-numeric part throws NumberFormatException. It returns whether the server time lies
     * within the item's window.
     */
    private boolean setPunchViewItemAndJudgeIsClickable(PunchModel punchModel,ImageView punchIcon,TextView titleText) {
        // For example, 07:30 gives {7, 30} and 07:30:00 gives {7, 30, 0}. The array length follows
        // the string.
        String[] startTimes = punchModel.getStartTime().split(":");
        int[] startTime = new int[startTimes.length];
        for (int i = 0;i < startTimes.length;i++) {
            startTime[i] = Integer.parseInt(startTimes[i]);
        }
        String[] endTimes = punchModel.getEndTime().split(":");
        int[] endTime = new int[endTimes.length];
        for (int j = 0;j < endTimes.length;j++) {
            endTime[j] = Integer.parseInt(endTimes[j]);
        }
        boolean inTime = TimeUtil.isInTimeArea(nowTime, startTime, endTime);
        String name = punchModel.getName();
        titleText.setText(name);
        // Titles are always drawn in white, whatever the time check returns.
        titleText.setTextColor(Color.parseColor("#ffffff"));
        if (TextUtils.equals(name,"爱心早餐")) {
            punchIcon.setImageResource(R.drawable.icon_zaocan);
        }
        else if (TextUtils.equals(name,"每日晨读")) {
            punchIcon.setImageResource(R.drawable.icon_chndu);
        }
        else if (TextUtils.equals(name,"每日早睡")) {
            punchIcon.setImageResource(R.drawable.shuimian);
        }
        else  {
            punchIcon.setImageResource(R.drawable.icon_paobu);
        }
        return inTime;
    }

    //从服务器获取时间
    private void getNetTime() {
        // Networking runs off the main thread, because Android throws NetworkOnMainThreadException
        // for network calls made there.
        new Thread(new Runnable() {
            public void run() {
                try {
                    URL url = new URL("http://www.baidu.com");
                    URLConnection uc = url .openConnection();//生成连接对象
                    uc.connect(); //发出连接
                    // getDate reads the response's Date header as epoch milliseconds and returns 0
                    // when the header is absent.
                    long ld = uc.getDate(); //取得网站日期时间
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(ld);  //从一个long型值里取得时间。
                    // Calendar.HOUR_OF_DAY is the 24-hour field, as the punch windows are. It uses
                    // the device's default time zone.
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    int minute = calendar.get(Calendar.MINUTE);
                    int second = calendar.get(Calendar.SECOND);
                    nowTime = new int[]{hour,minute,second};
                }catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void initEvent() {
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Re-reads the cache, not the server. getClockList returns before the deferred layout
        // callback runs, so the indicator stops at once.
        getClockList();
        refreshLayout.finishRefresh();
    }

    @Override
    public void onClick(View view) {
        Application.getInstance().getCurrentUser();
        // Only the auth flag of this object is used below.
        UserInfo infoUser = Application.getInstance().getCurrentUserInfo();
        switch (view.getId()) {
            case R.id.btn_zaoshui:
                // Any flag value other than 1 shows the real-name prompt, and its positive button
                // opens the real-name screen. With the flag at 1, the sleep entry opens in the
                // detail screen.
                if (infoUser.getIf_auth() != 1){
                    AlertDialog shenfenzhengDialog = new AlertDialog(context,"提示","还没有实名认证？",true, "去认证", 0, new
                            AlertDialog.OnDialogButtonClickListener() {
                                @Override
                                public void onDialogButtonClick(int requestCode, boolean isPositive) {
                                    if (isPositive) {
                                        toActivity(RealNameActivity.createIntent(context, 1,false));
                                    }
                                }
                            });
                    shenfenzhengDialog.show();
                }
                else {
                    toActivity(PunchDetailActivity.createIntent(context, zaoShuiPunch));
                }
                break;
            // Clicks on the floating items arrive here through the listener set in initPunchItem.
            case R.id.punch_item:
                if (infoUser.getIf_auth() != 1){
                    AlertDialog shenfenzhengDialog = new AlertDialog(context,"提示","还没有实名认证？",true, "去认证", 0, new
                            AlertDialog.OnDialogButtonClickListener() {
                                @Override
                                public void onDialogButtonClick(int requestCode, boolean isPositive) {
                                    if (isPositive) {
                                        toActivity(RealNameActivity.createIntent(context, 1,false));
                                    }
                                }
                            });
                    shenfenzhengDialog.show();
                }
                else {
                    // Reads back the index stored by initPunchItem.
                    int tag = (int) view.getTag();
                    PunchModel punchModel = punchDatas.get(tag);
                    toActivity(PunchDetailActivity.createIntent(context, punchModel));
                }
                break;
        }
    }

    /**
     * Shorthand for dp2px with this fragment's context.
     */
    private int dipToPx(int dip) {
        return dp2px(context,dip);
    }
}
