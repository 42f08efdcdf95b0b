/*
 * Shows one punch-clock item passed in by Intent: it uses the model's start and end times to
 * decide whether punching is allowed now, loads the user's records and totals from the server into
 * a RecyclerView, and handles the punch button. onCreate runs initView, initData and initEvent in
 * that order, because the later two use views and the adapter that initView creates. A punch tap
 * goes through getState, then either showAd or clock. clock reloads the details and broadcasts a
 * change. The flags isInTime, isReadyPunch and isReward are set from asynchronous callbacks and
 * gate these steps.
 */
package com.weltalor.jym.ui.tabPunchClock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltalor.jym.R;
import com.weltalor.jym.application.Application;
import com.weltalor.jym.base.MyBaseAvtivity;
import com.weltalor.jym.interfaces.OnHttpResponseListener;
import com.weltalor.jym.manager.DataManagerTwo;
import com.weltalor.jym.model.PunchModel;
import com.weltalor.jym.model.PunchRecordModel;
import com.weltalor.jym.ui.adapter.PunchRecordAdapter;
import com.weltalor.jym.util.ClickProxy;
import com.weltalor.jym.util.HttpRequest;
import com.kongzue.dialog.v3.WaitDialog;
import com.mob.adsdk.AdSdk;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.util.JSON;
import zuo.biao.library.util.TimeUtil;

/**每日打卡的二级页面*/
public class PunchDetailActivity extends MyBaseAvtivity implements View.OnClickListener,
        OnRefreshListener, OnRefreshLoadMoreListener {
    public static final String TAG = "PunchDetailActivity";
    public static final String MODEL = "model";

    /**
     * The model goes in as an extra under MODEL, and initData reads it back with
     * getSerializableExtra.
     */
    public static Intent createIntent(Context context, PunchModel model) {
        return new Intent(context, PunchDetailActivity.class).putExtra(MODEL, model);
    }

    /**
     * initData replaces this with the model's name, and an empty name gives an empty title.
     */
    private String barTitle = "每日打卡";//TopbarTitle
    public int mPageNum = 1;
    /**
     * Holds the records from the last successful parse in getClockDetailsData. The whole reference
     * is replaced each time and may become null if parsing yields null, which judgeData treats
     * like an empty list.
     */
    private List<PunchRecordModel> recordModelList = new ArrayList<>();
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private PunchRecordAdapter mRecordAdapter;
    private PunchModel punchModel;
    private TextView tvCount;//累计功德
    private TextView tvDay;//累计天数
    private TextView tvJinbei;//累计经贝
    private TextView tvTime;//打卡时间
    private TextView tvPunch;//打卡状态
    private Button btn_punch;//打卡按钮
    private LinearLayout lyNodata;
    /**
     * Set by the time-window callback started in initData. It stays false until that callback
     * runs, so an early tap is refused.
     */
    private boolean isInTime = false;//控制打卡时间
    /**
     * Set when the newest record falls on today or after a successful clock(). While it is true, a
     * tap only shows a toast.
     */
    private boolean isReadyPunch = false;//是否已经打卡
    /**
     * Set by onReward and reset in onAdClose, so one reward allows one clock() call.
     */
    private boolean isReward = false;//是否已获得广告奖励

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punch_detail);

        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        setActionBarWhite(true);
        setTopbarHeightRelativeLayout();
        setTopbarTitle(barTitle);
        //公共导航栏部分初始化设置
        ((ImageView) findView(R.id.iv_back)).setImageResource(R.drawable.icon_back);

        tvCount = findView(R.id.tv_count);
        tvDay = findView(R.id.tv_day);
        tvJinbei = findView(R.id.tv_jinbei);
        tvPunch = findView(R.id.tv_punch);
        tvTime = findView(R.id.tv_time);
        btn_punch = findView(R.id.btn_punch);
        lyNodata = findView(R.id.ly_nodata);

        // The activity serves as both the refresh and the load-more listener: refresh reloads the
        // details, and load-more ends at once because no paging request is made.
        mRefreshLayout = findView(R.id.srlBaseHttpRecycler);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);
        //设置 RecyclerView
        mRecyclerView = findView(R.id.rvBaseRecycler);
        mRecyclerView.setAdapter(mRecordAdapter = new PunchRecordAdapter(context));
    }

    @Override
    public void initData() {
        intent = getIntent();
        if (intent != null) {
            // Without a model, nothing else in initData runs: there is no title, no time check and
            // no first load, so the page stays empty.
            punchModel = (PunchModel) intent.getSerializableExtra(MODEL);
            if (punchModel != null) {
                barTitle = TextUtils.isEmpty(punchModel.getName()) ? "" : punchModel.getName();
                setTopbarTitle(barTitle);

                tvTime.setText(String.format("打卡时间：%s", punchModel.getTime()));
                // A value like "08:30" splits into {8, 30}. Each part must parse as an integer, or
                // Integer.parseInt throws NumberFormatException and onCreate fails. The array has
                // as many elements as there are colon-separated parts.
                String[] startTimeSplit = punchModel.getStartTime().split(":");
                int[] startTimeInt = new int[startTimeSplit.length];
                int i = 0;
                for (String s : startTimeSplit) {
                    startTimeInt[i] = Integer.parseInt(s);
                    i++;
                }

                String[] endTimeSplit = punchModel.getEndTime().split(":");
                int[] endTimeInt = new int[endTimeSplit.length];
                int j = 0;
                for (String s : endTimeSplit) {
                    endTimeInt[j] = Integer.parseInt(s);
                    j++;
                }

                // The result is posted with runOnUiThread before it is stored and shown. The field
                // therefore changes only on the UI thread. It is written through the qualified
                // name because the callback parameter has the same name.
                TimeUtil.judgeIsInTimeArray(startTimeInt, endTimeInt, new TimeUtil.OnJudgeIsInTimeArrayListener() {
                    @Override
                    public void isInTimeArray(boolean isInTime) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PunchDetailActivity.this.isInTime = isInTime;
                                // Shows full white text inside the window and half-transparent
                                // white outside it.
                                tvPunch.setTextColor(Color.parseColor(isInTime ? "#ffffff" : "#80ffffff"));
                            }
                        });
                    }
                });
                // The first load starts without waiting for the time check to finish.
                getClockDetailsData();
            }
        }
    }

    /**
     * Requests the records and totals for the current user and this model's type. Success and
     * error both end the pull-to-refresh animation. With resultCode 1 the body is parsed. Any
     * other code only shows the message, but judgeData and the adapter refresh still run with the
     * previous list.
     */
    private void getClockDetailsData() {
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", DataManagerTwo.getInstance().getCurrentUser().getUser_id());
        map.put("type", punchModel.getType());
        HttpRequest.getClockDetail(map, new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestCode, int resultCode, String resultMsg, String data) {
                mRefreshLayout.finishRefresh();
                if (resultCode == 1) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.has("list")) {
                            String list = jsonObject.getString("list");
                            if (!TextUtils.isEmpty(list)) {
                                // For every type except 3, the parsed order is reversed so that
                                // index 0 is the record tested below. For example, [A, B, C]
                                // becomes [C, B, A], and C's clock_time is checked.
                                recordModelList = JSON.parseArray(list, PunchRecordModel.class);
                                if (punchModel.getType() != 3 && recordModelList != null)
                                    Collections.reverse(recordModelList);
                                if (recordModelList != null && recordModelList.size() > 0) {
                                    // Only the first record is checked. If it falls on today, the
                                    // label shows as punched and dimmed. A false result only
                                    // clears isReadyPunch and leaves the label text as it is.
                                    TimeUtil.judgeIsToDay(recordModelList.get(0).getClock_time(), new TimeUtil.OnJudgeIsToDayListener() {
                                        @Override
                                        public void isToDay(boolean isToday) {
                                            PunchDetailActivity.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    isReadyPunch = isToday;
                                                    if (isToday) {
                                                        tvPunch.setText("已打卡");
                                                        tvPunch.setTextColor(Color.parseColor("#80ffffff"));
                                                    }
                                                }
                                            });
                                        }
                                    });
                                }
                            }
                        }
                        // Each total falls back to "0" or "0.0" when it is empty. getString throws
                        // JSONException if a key is missing, and that skips the totals after it.
                        if (jsonObject.has("user")) {
                            String user = jsonObject.getString("user");
                            JSONObject userObject = new JSONObject(user);
                            String second = userObject.getString("total_second");
                            tvCount.setText(TextUtils.isEmpty(second) ? "0" : userObject.getString("total_second"));
                            String day = userObject.getString("total_day");

                            tvDay.setText(TextUtils.isEmpty(day) ? "0" : userObject.getString("total_day"));
                            String jinbei = userObject.getString("total_jinbei");
                            tvJinbei.setText(TextUtils.isEmpty(jinbei) ? "0.0" : userObject.getString("total_jinbei"));
                        }

                    } catch (JSONException e) {
                        // A parse failure is only printed. judgeData and the adapter refresh below
                        // still run with whatever list was assigned before the failure.
                        e.printStackTrace();
                    }
                } else {
                    showShortToast(resultMsg);
                }
                //判断打卡记录
                judgeData();
                mRecordAdapter.refresh(recordModelList);
            }

            @Override
            public void onHttpError(int requestCode, Exception error) {
                mRefreshLayout.finishRefresh();
                showShortToast("网络错误，请重试！");
            }
        });
    }

    /**
     * Shows the no-data view instead of the list when the list is null or empty. INVISIBLE keeps
     * the refresh layout's space in the layout.
     */
    private void judgeData() {
        if (recordModelList == null || recordModelList.size() == 0) {
            lyNodata.setVisibility(View.VISIBLE);
            mRefreshLayout.setVisibility(View.INVISIBLE);
        } else {
            lyNodata.setVisibility(View.INVISIBLE);
            mRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initEvent() {
        mRecordAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        btn_punch.setOnClickListener(new ClickProxy(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                //作用视同返回键
                finish();
                break;
            case R.id.btn_punch:
                // Already punched is checked before the time window, so a user who punched today
                // gets that message even outside the window.
                if (isReadyPunch) {
                    showShortToast("今天已经打过卡，明天再来吧。");
                } else {
                    if (isInTime)
                        getState();
                    else
                        showShortToast("当前时间不可以打卡");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks the account before punching. Only resultCode 200 with isOK exactly "false" stops the
     * flow: it broadcasts an app-wide action and closes this page without animation. Every other
     * outcome takes the same threshold choice: "true", a parse error, another code or a network
     * error.
     */
    private void getState() {
        HttpRequest.getIsOk(new OnHttpResponseListener() {//True就是正常的，false就是违规的
            @Override
            public void onHttpSuccess(int requestCode, int resultCode, String resultMsg, String data) {
                if (resultCode == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String isOK = jsonObject.getString("isOK");
                        if (TextUtils.equals(isOK, "false")) {
                            //是违规号就强制退出
                            Intent intent = new Intent();
                            intent.setAction("com.jinyoumian.jym.goHome");
                            Application.getInstance().sendBroadcast(intent);
                            PunchDetailActivity.this.finish();
                            PunchDetailActivity.this.overridePendingTransition(0, 0);
                        } else {
                            // Removes the dashes from the current day and parses it as an integer,
                            // then compares it with a fixed threshold. At or above the threshold,
                            // a rewarded ad must be watched first. Below it, clock runs directly.
                            int currentDay = Integer.valueOf(TimeUtil.getDay(new Date()).replaceAll("-", ""));
                            if (currentDay >= 20210902) {
                                showAd();
                            } else {
                                clock();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A missing or malformed isOK does not block punching; it falls through to
                        // the same choice.
                        int currentDay = Integer.valueOf(TimeUtil.getDay(new Date()).replaceAll("-", ""));
                        if (currentDay >= 20210902) {
                            showAd();
                        } else {
                            clock();
                        }
                    }
                } else {
                    int currentDay = Integer.valueOf(TimeUtil.getDay(new Date()).replaceAll("-", ""));
                    if (currentDay >= 20210902) {
                        showAd();
                    } else {
                        clock();
                    }
                }
            }

            @Override
            public void onHttpError(int requestCode, Exception error) {
                // A failed request does not block punching either; it takes the same path as a
                // passing check.
                int currentDay = Integer.valueOf(TimeUtil.getDay(new Date()).replaceAll("-", ""));
                if (currentDay >= 20210902) {
                    showAd();
                } else {
                    clock();
                }
            }
        });
    }

    /**rv1激励视频广告位id*/
    private void showAd() {
        // The wait dialog stays up until the ad shows or fails. Each dismissal is posted with
        // runUiThread.
        WaitDialog.show(context, "加载中...");
        AdSdk.getInstance().loadRewardVideoAd(PunchDetailActivity.this, "rv1", false, new AdSdk.RewardVideoAdListener() {
            @Override
            public void onAdLoad(String posId) {
                Log.d(TAG, "RewardVideoAd onAdLoad");
            }

            @Override
            public void onVideoCached(String posId) {
                Log.d(TAG, "RewardVideoAd onVideoCached");
            }

            @Override
            public void onAdShow(String posId) {
                PunchDetailActivity.this.runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WaitDialog.dismiss();
                    }
                });
                Log.d(TAG, "RewardVideoAd onAdShow");
            }

            @Override
            public void onReward(String posId) {
                Log.d(TAG, "RewardVideoAd onReward");
                // Only records the reward; the punch waits until the ad is closed.
                isReward = true;
            }

            @Override
            public void onAdClick(String posId) {
                Log.d(TAG, "RewardVideoAd onAdClick");
            }

            @Override
            public void onVideoComplete(String posId) {
                Log.d(TAG, "RewardVideoAd onVideoComplete");
            }

            @Override
            public void onAdClose(String posId) {
                Log.d(TAG, "RewardVideoAd onAdClose");
                // Closing after a reward clears the flag and punches once. Closing without a
                // reward only shows a toast, so the user must tap again to retry.
                PunchDetailActivity.this.runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isReward) {
                            isReward = false;
                            clock();
                        } else {
                            showShortToast("广告未结束，无法获得打卡奖励哦");
                        }
                    }
                });
            }

            @Override
            public void onError(String posId, int code, String message) {
                // On a load failure the dialog closes and no punch happens.
                Log.d(TAG, "RewardVideoAd onError: code=" + code + ", message=" + message);
                PunchDetailActivity.this.runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WaitDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Sends the punch for the current user and model type, with both user id getters under
     * separate keys. With resultCode 1, isReadyPunch is set before the reload, so a second tap is
     * refused while getClockDetailsData is still running. It then reloads the records and totals
     * and broadcasts that user info changed. Other codes and network errors only show a toast and
     * leave isReadyPunch unchanged.
     */
    private void clock() {
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", DataManagerTwo.getInstance().getCurrentUser().getUser_id());
        map.put("userId", DataManagerTwo.getInstance().getCurrentUser().getUserId());
        map.put("type", punchModel.getType());
        map.put("App", "new");
        HttpRequest.clock(map, new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestCode, int resultCode, String resultMsg, String data) {
                if (resultCode == 1) {
                    showShortToast("打卡成功");
                    isReadyPunch = true;
                    tvPunch.setText("已打卡");
                    tvPunch.setTextColor(Color.parseColor("#80ffffff"));
                    getClockDetailsData();
                    Intent intent = new Intent();
                    intent.setAction("com.jinyoumian.jym.userInfoChanged");
                    PunchDetailActivity.this.sendBroadcast(intent);
                } else {
                    showShortToast(resultMsg);
                }
            }

            @Override
            public void onHttpError(int requestCode, Exception error) {
                showShortToast("网络错误，请重试！");
            }
        });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // No paging is done, so load-more ends at once and is marked as having no more data.
        refreshLayout.finishLoadMoreWithNoMoreData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Reloads the full list and totals. getClockDetailsData calls finishRefresh in both of its
        // callbacks, so the spinner stops either way.
        getClockDetailsData();
    }
}
