/*
 * Shows three lists of tasks fetched from the server, with one tab each for all tasks, the user's
 * own tasks and expired tasks, and handles the exchange action on a list item. A tab click or a
 * pull-to-refresh maps the selected tab to a request type, locks the tab buttons and calls
 * requestTaskList, whose callback fills the adapter and unlocks the buttons. An exchange first
 * requires real-name authentication and then sends a 6-character password. A successful exchange
 * broadcasts a user-info change, and this fragment's own receiver answers it by refetching the
 * my-task count.
 */
package com.weltalor.jym.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltalor.jym.R;
import com.weltalor.jym.application.Application;
import com.weltalor.jym.base.MyBaseFragment;
import com.weltalor.jym.interfaces.OnHttpResponseListener;
import com.weltalor.jym.manager.DataManagerTwo;
import com.weltalor.jym.model.TaskModel;
import com.weltalor.jym.ui.adapter.TaskAdapter;
import com.weltalor.jym.ui.tabMine.RealNameActivity;
import com.weltalor.jym.util.HttpRequest;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.InputInfo;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.util.JSON;

/**
 * 任务
 */

public class TabTwoFragment extends MyBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListener, TaskAdapter.OnExchangeClickListener {


    /**
     * Empty-state layout, shown in place of the refresh layout whenever a response yields no rows.
     */
    private LinearLayout lyNodata;
    private RecyclerView recyclerView;
    private SmartRefreshLayout mRefreshLayout;
    //图标
    private ImageView ivTaskCenter;
    private ImageView ivMyTask;
    private ImageView ivOutTimeTask;
    //按钮
    private Button btnTaskCenter;
    private Button btnMyTask;
    private Button btnOutTimeTask;


    /**
     * Per-type caches, replaced on each successful parse of that type. What is displayed is built
     * from a fresh local list, not from these fields.
     */
    private List<TaskModel> allTaskList = new ArrayList<>();// 所有任务列表
    private List<TaskModel> showTaskList = new ArrayList<>();
    private List<TaskModel> mCountList = new ArrayList<>();

    /**
     * Replaced both by type-1 responses and by the user-info-changed receiver.
     */
    private List<TaskModel> myTaskList = new ArrayList<>();//我的任务列表
    private List<TaskModel> outTimeTaskList = new ArrayList<>();//过期任务列表

    private TaskAdapter adapter;
    /**
     * Selected tab, from 1 to 3. It is not the request type: 1 sends type 2, 2 sends type 1, and 3
     * sends type 3. The default of 1 matches the type-2 request made in initData.
     */
    private int currentIndex = 1;//当前点击位置

    /**
     * Created at most once per fragment instance, so later onCreateView calls do not register a
     * second copy.
     */
    private UserInfoChangedReceiver userInfoChangedReceiver;

    /**
     * Factory with no arguments, so the fragment needs no bundle.
     */
    public static TabTwoFragment createInstance() {
        return new TabTwoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are bound, then the adapter is created, then the listeners are attached.
        // initEvent uses both adapter and buttons, so it must run last.
        super.onCreateView(inflater, container, savedInstanceState);

        setContentView(R.layout.fragment_tab_two);
        initView();
        initData();
        initEvent();

        registerReceiver();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void initView() {//必须调用
        // Binds every view this class uses. The list gets a vertical LinearLayoutManager before
        // any adapter is set.
        setTopbarHeightRelativeLayout();
        setTopbarTitle("梦想家源");

        mRefreshLayout = findView(R.id.srlBaseHttpRecycler);
        lyNodata = findView(R.id.ly_nodata);
        recyclerView = findView(R.id.rvBaseRecycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        ivTaskCenter = findView(R.id.bg_image_task);
        btnTaskCenter = findView(R.id.btn_task_dream);

        ivMyTask = findView(R.id.bg_image_my);
        btnMyTask = findView(R.id.btn_my_task);

        ivOutTimeTask = findView(R.id.bg_image_outtime);
        btnOutTimeTask = findView(R.id.btn_out_time_task);
        // The back button sends its click to onClick, where it matches no case and does nothing.
        findView(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    public void initData() {//必须调用
        // First load is the all-tasks list (type 2), matching currentIndex 1. Unlike refreshList,
        // the tab buttons are not disabled for this request.
        adapter = new TaskAdapter(context);
        recyclerView.setAdapter(adapter);

        WaitDialog.show(context, "加载中...");
        requestTaskList(2);
    }

    /**
     * Fetches one task list by type (2 = all, 1 = mine, 3 = expired) for the current user. The
     * callback always builds a fresh local list for display, updates that type's cache and, for
     * types 1 and 3, the count on the button. It then re-enables the buttons that refreshList
     * disabled.
     */
    private void requestTaskList(int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("user_id", DataManagerTwo.getInstance().getCurrentUser().getUser_id());

        HttpRequest.getDreamList(map, new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestCode, int resultCode, String message, String resultData) {
                // The refresh spinner is stopped first, whatever the outcome, so a pull-to-refresh
                // never stays open.
                mRefreshLayout.finishRefresh();
                // Stays empty when the body is blank, has no "list" key, fails to parse or the
                // result code is not 1. In those cases the empty view is shown.
                List<TaskModel> list = new ArrayList<>();
                if (resultCode == 1) {
                    if (!TextUtils.isEmpty(resultData)) {
                        try {
                            JSONObject dataObj = new JSONObject(resultData);
                            if (dataObj.has("list")) {
                                String taskListStr = dataObj.getString("list");
                                if (!TextUtils.isEmpty(taskListStr)) {
                                    switch (type) {
                                        case 2:
                                            // JSON.parseArray may return null, so each branch
                                            // null-checks before copying and counts a null as 0.
                                            allTaskList = JSON.parseArray(taskListStr, TaskModel.class);
                                            if (allTaskList != null) {
                                                list.addAll(allTaskList);
                                            }
                                            break;
                                        case 1:
                                            myTaskList = JSON.parseArray(taskListStr, TaskModel.class);
                                            // For example, three parsed tasks set the button text
                                            // to "我的任务(3)", padded with spaces.
                                            btnMyTask.setText(String.format("    我的任务(%d)    ", myTaskList != null ? myTaskList.size() : 0));
                                            if (myTaskList != null) {
                                                list.addAll(myTaskList);
                                            }
                                            break;
                                        // Every type other than 1 and 2 lands here and is treated
                                        // as the expired list.
                                        default:
                                            outTimeTaskList = JSON.parseArray(taskListStr, TaskModel.class);
                                            btnOutTimeTask.setText(String.format("    过期任务(%d)    ", outTimeTaskList != null ? outTimeTaskList.size() : 0));
                                            if (outTimeTaskList != null) {
                                                list.addAll(outTimeTaskList);
                                            }
                                            break;
                                    }
                                } else {
                                    // An empty "list" string empties only the cache for this type
                                    // (a new list, since a null parse may have left none). The
                                    // displayed list is still replaced by the empty local list below.
                                    switch (type) {
                                        case 2:
                                            allTaskList = new ArrayList<>();
                                            break;
                                        case 1:
                                            myTaskList = new ArrayList<>();
                                            break;
                                        default:
                                            outTimeTaskList = new ArrayList<>();
                                            break;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed body leaves the local list empty, so the empty view is
                            // shown and the caches keep their previous values.
                            e.printStackTrace();
                        }
                    }
                } else {
                    // On a non-1 result code the server message is shown and the count on that
                    // tab's button is reset to 0. The caches are not touched.
                    showShortToast(message);
                    if (type == 1) {
                        btnMyTask.setText("    我的任务(0)    ");
                    } else if (type == 3) {
                        btnOutTimeTask.setText("    过期任务(0)    ");
                    }
                }
                // The empty or filled view is decided before the adapter is refreshed.
                judgeData(list);
                // Each item gets its position as a tag and a mode equal to its tab index. Type 2
                // gets mode 1, type 1 gets mode 2, and type 3 keeps 3. Three rows from type 1
                // therefore get tags 0 to 2 with mode 2.
                for (int i = 0; i < list.size(); i++) {
                    TaskModel dreamModel = list.get(i);
                    dreamModel.setTag(i);
                    if (type == 2) {
                        dreamModel.setMode(1);
                    } else if (type == 1) {
                        dreamModel.setMode(2);
                    } else {
                        dreamModel.setMode(type);
                    }
                }
                adapter.refresh(list);

                // Re-enabling the buttons here and in onHttpError releases the lock that
                // refreshList took, whichever way the request ends.
                WaitDialog.dismiss();
                btnTaskCenter.setEnabled(true);
                btnTaskCenter.setClickable(true);
                btnMyTask.setEnabled(true);
                btnMyTask.setClickable(true);
                btnOutTimeTask.setEnabled(true);
                btnOutTimeTask.setClickable(true);
            }

            @Override
            public void onHttpError(int requestCode, Exception error) {
                // On a network failure the list and counts are left as they were. Only the dialog,
                // the buttons and the spinner are reset.
                showShortToast("网络错误，请重试！");
                WaitDialog.dismiss();
                btnTaskCenter.setEnabled(true);
                btnTaskCenter.setClickable(true);
                btnMyTask.setEnabled(true);
                btnMyTask.setClickable(true);
                btnOutTimeTask.setEnabled(true);
                btnOutTimeTask.setClickable(true);
                mRefreshLayout.finishRefresh();
            }
        });

    }

    /**
     * A null or empty list shows the no-data layout and hides the refresh layout. Because it is
     * hidden with INVISIBLE and not GONE, it keeps its space in the layout.
     */
    private void judgeData(List list) {
        if (list == null || list.size() == 0) {
            lyNodata.setVisibility(View.VISIBLE);
            mRefreshLayout.setVisibility(View.INVISIBLE);
        } else {
            lyNodata.setVisibility(View.INVISIBLE);
            mRefreshLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void initEvent() {//必须调用
        btnTaskCenter.setOnClickListener(this);
        btnMyTask.setOnClickListener(this);
        btnOutTimeTask.setOnClickListener(this);

        adapter.setOnItemClickListener(this);
        adapter.setOnExchangeClickListener(this);

        // Pull-to-refresh reloads whichever tab currentIndex selects.
        mRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each tab sets currentIndex, shows only its own highlight image and reloads. Only the
        // all-tasks tab also hides the empty view before the request.
        switch (v.getId()) {
            case R.id.btn_task_dream:
                currentIndex = 1;
                ivTaskCenter.setVisibility(View.VISIBLE);
                ivMyTask.setVisibility(View.INVISIBLE);
                ivOutTimeTask.setVisibility(View.INVISIBLE);
                lyNodata.setVisibility(View.INVISIBLE);
                refreshList(2);
                break;
            case R.id.btn_my_task:
                currentIndex = 2;
                ivTaskCenter.setVisibility(View.INVISIBLE);
                ivMyTask.setVisibility(View.VISIBLE);
                ivOutTimeTask.setVisibility(View.INVISIBLE);

                refreshList(1);
                break;
            case R.id.btn_out_time_task:
                currentIndex = 3;
                ivTaskCenter.setVisibility(View.INVISIBLE);
                ivMyTask.setVisibility(View.INVISIBLE);
                ivOutTimeTask.setVisibility(View.VISIBLE);

                // currentIndex is 3 here, so this requests type 3.
                refreshList(currentIndex);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the wait dialog and disables all three tab buttons before requesting. This prevents a
     * second tab click from starting an overlapping request, whose later response could overwrite
     * the list. The requestTaskList callbacks turn the buttons back on.
     */
    private void refreshList(int type) {
        WaitDialog.show(context, "加载中...");
        btnTaskCenter.setEnabled(false);
        btnTaskCenter.setClickable(false);
        btnMyTask.setEnabled(false);
        btnMyTask.setClickable(false);
        btnOutTimeTask.setEnabled(false);
        btnOutTimeTask.setClickable(false);
        requestTaskList(type);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表项点击暂无处理
    }


    /**
     * Sends a status check and ignores network errors. When the call returns code 200 and its
     * "isOK" field is the string "false", it broadcasts the goHome action through the application
     * context.
     */
    private void getIsOk() {
        HttpRequest.getIsOk(new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestCode, int resultCode, String message, String resultData) {
                try {
                    if (resultCode == 200) {
                        // getString throws JSONException if "isOK" is missing, and the catch below
                        // swallows it.
                        JSONObject object = new JSONObject(resultData);
                        String data = object.getString("isOK");
                        if (TextUtils.equals(data, "false")) { //退出到主页面
                            Intent intent = new Intent();
                            intent.setAction("com.jinyoumian.jym.goHome");
                            Application.getInstance().sendBroadcast(intent);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHttpError(int requestCode, Exception error) {

            }
        });

    }

    @Override
    public void exchangeClicked(TaskModel data) {
        // This check runs asynchronously and does not block the flow below. If it triggers the
        // goHome broadcast, it does so independently of the dialogs shown here.
        getIsOk();

        int if_auth = Application.getInstance().getCurrentUserInfo().getIf_auth();
        // Any value other than 1 counts as not authenticated. The dialog's positive button opens
        // the real-name screen, and the exchange is not offered.
        if (if_auth != 1) {
            new AlertDialog(context, "提示", "还没有实名认证？", true, "去认证", 0, new AlertDialog.OnDialogButtonClickListener() {
                @Override
                public void onDialogButtonClick(int requestCode, boolean isPositive) {
                    if (isPositive) {
                        toActivity(RealNameActivity.createIntent(context, 1, false));
                        return;
                    }
                }
            }).show();
        } else {
            // The password input is limited to 6 characters by InputInfo. The OK handler itself
            // only rejects an empty string.
            InputDialog.build(context)
                    .setTitle("提示")
                    .setMessage("请输入兑换密码")
                    .setInputText("")
                    .setOkButton("确定", new OnInputDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                            if (!TextUtils.isEmpty(inputStr)) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("user_id", DataManagerTwo.getInstance().getCurrentUser().getUser_id());
                                map.put("custom_pwd", inputStr);
                                // The chosen item's dreamer level decides which task is exchanged.
                                // The rest of the item is not sent.
                                map.put("dreamer_level", data.getDreamer_level());
                                HttpRequest.exchangeDreamTask(map, new OnHttpResponseListener() {
                                    @Override
                                    public void onHttpSuccess(int requestCode, int resultCode, String message, String resultData) {
                                        // Result code 1 means success. The broadcast that follows
                                        // reaches this fragment's UserInfoChangedReceiver, which
                                        // refetches the my-task count.
                                        if (resultCode == 1) {
                                            showShortToast("兑换成功！");
                                            Intent intent = new Intent();
                                            intent.setAction("com.jinyoumian.jym.userInfoChanged");
                                            getActivity().sendBroadcast(intent);
                                        } else {
                                            showShortToast(message);
                                        }
                                    }

                                    @Override
                                    public void onHttpError(int requestCode, Exception error) {
                                        showShortToast("网络错误，请重试！");
                                    }
                                });
                            } else {
                                showShortToast("请输入兑换密码");
                            }
                            // The same value is returned in every branch, whether the request was
                            // sent or an empty input was rejected.
                            return false;
                        }
                    })
                    .setCancelButton("取消")
                    .setHintText("请输入6位兑换密码")
                    .setInputInfo(new InputInfo().setInputType(18).setMAX_LENGTH(6))
                    .setCancelable(true)
                    .show();
        }
    }

    private interface RequestCallBack {
        public void onCallBack();
    }


    /**
     * Delegates to HttpRequest.chechPayPwd with a fixed second argument of 4. The task argument is
     * not passed on.
     */
    private void checkPayPwd(String customPwd, TaskModel data, OnHttpResponseListener l) {
        HttpRequest.chechPayPwd(customPwd, 4, l);
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Uses the same tab-to-type mapping as onClick. Any other value of currentIndex matches no
        // case and sends no request, which would leave the spinner running.
        switch (currentIndex) {
            case 1:
                refreshList(2);
                break;
            case 2:
                refreshList(1);
                break;
            case 3:
                refreshList(currentIndex);
                break;
        }
    }


    /**
     * Registers on the host activity, so the receiver is tied to getActivity() and must be
     * unregistered there as well.
     */
    private void registerReceiver() {
        // A view built again for the same fragment keeps the receiver registered the first time.
        if (userInfoChangedReceiver != null) {
            return;
        }
        userInfoChangedReceiver = new UserInfoChangedReceiver();
        IntentFilter intentFilter = new IntentFilter("com.jinyoumian.jym.userInfoChanged");
        getActivity().registerReceiver(userInfoChangedReceiver, intentFilter);
    }

    private void unRegisterReceiver() {
        // Called from onDestroy. It assumes registerReceiver has already run in onCreateView.
        getActivity().unregisterReceiver(userInfoChangedReceiver);
    }

    /**
     * Reacts to the userInfoChanged broadcast by refetching only the type-1 list. It updates
     * myTaskList and the count on the my-task button, but it does not refresh the adapter, so the
     * rows on screen stay as they were.
     */
    private class UserInfoChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("type", 1);
                map.put("user_id", DataManagerTwo.getInstance().getCurrentUser().getUser_id());
                HttpRequest.getDreamList(map, new OnHttpResponseListener() {
                    @Override
                    public void onHttpSuccess(int requestCode, int resultCode, String message, String resultData) {
                        // Stops the spinner even though this request did not come from a
                        // pull-to-refresh.
                        mRefreshLayout.finishRefresh();
                        List<TaskModel> list = new ArrayList<>();
                        if (resultCode == 1) {
                            if (!TextUtils.isEmpty(resultData)) {
                                try {
                                    JSONObject dataObj = new JSONObject(resultData);
                                    if (dataObj.has("list")) {
                                        String taskListStr = dataObj.getString("list");
                                        if (!TextUtils.isEmpty(taskListStr)) {
                                            myTaskList = JSON.parseArray(taskListStr, TaskModel.class);
                                            btnMyTask.setText(String.format("    我的任务(%d)    ", myTaskList != null ? myTaskList.size() : 0));
                                        }else {
                                            // A blank "list" string counts as zero tasks. A
                                            // missing "list" key or a non-1 result code leaves the
                                            // count unchanged.
                                            myTaskList = new ArrayList<>();
                                            btnMyTask.setText(String.format("    我的任务(%d)    ", 0));
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            showShortToast(message);
                        }

                    }

                    // Network errors are ignored here, so a failed refetch leaves the old count on
                    // the button.
                    @Override
                    public void onHttpError(int requestCode, Exception error) {

                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreateView. It runs after super.onDestroy while
        // getActivity() is still available.
        unRegisterReceiver();
    }


}
