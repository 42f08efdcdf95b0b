/*
 * Runs the user profile tab: a header with avatar, phone, counters and level text; four icon grids
 * that open other screens; and a bottom banner ad. onCreateView registers a receiver on the host
 * activity, finds the views, fills the grids and the header from the UserInfo cached in
 * Application, then asks the server for fresh user data. getUser's reply saves a new UserInfo into
 * Application and redraws the header through setUserInfo. Pull-to-refresh and the user-info
 * broadcast both call getUser again. A day check against a fixed cutoff picks which second grid is
 * built, how its taps map to screens, and whether the banner is loaded. Closing the banner
 * destroys it and starts a 30-second timer that loads it again.
 */
package com.weltalor.jym.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.cbman.roundimageview.RoundImageView;
import com.weltalor.jym.R;
import com.weltalor.jym.application.Application;
import com.weltalor.jym.base.MyBaseFragment;
import com.weltalor.jym.interfaces.OnHttpResponseListener;
import com.weltalor.jym.interfaces.ScrollViewListener;
import com.weltalor.jym.manager.DataManager;
import com.weltalor.jym.manager.DataManagerTwo;
import com.weltalor.jym.model.User;
import com.weltalor.jym.model.UserInfo;
import com.weltalor.jym.ui.adapter.MyGridViewAdapter;
import com.weltalor.jym.ui.tabHome.GuideActivity;
import com.weltalor.jym.ui.tabHome.MsgTypeAvtivity;
import com.weltalor.jym.ui.tabHome.ShoppingCartActivity;
import com.weltalor.jym.ui.tabHome.VipGoodsActivity;
import com.weltalor.jym.ui.tabMine.AboutActivity;
import com.weltalor.jym.ui.tabMine.AddressActivity;
import com.weltalor.jym.ui.tabMine.EarningsActivity;
import com.weltalor.jym.ui.tabMine.InvitationActivity;
import com.weltalor.jym.ui.tabMine.MyFansActivity;
import com.weltalor.jym.ui.tabMine.MyOrderActivity;
import com.weltalor.jym.ui.tabMine.RealNameActivity;
import com.weltalor.jym.ui.tabMine.SecuritySetActivity;
import com.weltalor.jym.ui.tabMine.SetActivity;
import com.weltalor.jym.ui.tabMine.UserInfoActivity;
import com.weltalor.jym.util.HttpRequest;
import com.weltalor.jym.util.SharedPreferencesUtil;
import com.weltalor.jym.view.MyScrollView;
import com.mob.adsdk.AdSdk;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.util.TimeUtil;

/**
 * One instance acts as the refresh, scroll and click listener, so pull-to-refresh, the background
 * offset and the taps on the header, the order link and the four counter buttons all come back to
 * this class.
 */
public class TabFourFragment extends MyBaseFragment implements OnRefreshListener, ScrollViewListener, View.OnClickListener {

    /**
     * In the shown code this is used only as the log tag for the banner callbacks.
     */
    public static final String TAG = "TabFiveFragment";

    /**
     * Takes no arguments; all state is built later in onCreateView.
     */
    public static TabFourFragment createInstance() {
        return new TabFourFragment();
    }

    private MyScrollView scroll_view;
    private ImageView bgImage;
    /**
     * Kept from setBgImageHeight and reused by onScrollChanged, so each scroll only changes
     * topMargin on this one params object.
     */
    private RelativeLayout.LayoutParams bgImage_layout_params;
    private SmartRefreshLayout refreshLayout;
    /**
     * Kept so the banner callbacks can switch the bottom margin between 60dp and 0 without looking
     * the params up again.
     */
    private RelativeLayout.LayoutParams refreshLayoutParams;
    private User mUser;
    MyGridViewAdapter adapterOne;
    MyGridViewAdapter adapterTwo;
    MyGridViewAdapter adapterThree;
    MyGridViewAdapter adapterFour;
    GridView gridOne;
    GridView gridTwo;
    GridView gridThree;
    GridView gridFour;
    TextView tvAllOrder;
    TextView tvYouke;
    RoundImageView headerImageV;
    TextView tvUserName;
    TextView tvUserInfo;
    Button btnJinbei;
    Button btnHuoyue;
    Button btnYoumian;
    Button btnGongxian;
    TextView tvJinbei;
    TextView tvHuoyuedu;
    TextView tvYoumian;
    TextView tvGongxian;
    ImageView ivLevelMengxiang;
    ImageView ivLevelUser;
    TextView tvLevelMengxiang;
    TextView tvLevelUser;
    /**
     * Reread from Application on each setUserInfo call; gridOne's first item reads its auth flag
     * to choose between the real-name screen and a dialog.
     */
    private UserInfo mUserInfo;
    private UserInfoChangedReceiver userInfoChangedReceiver;

    private ViewGroup mContainer;
    /**
     * Set in onAdLoad and cleared by destroyBannerAd, so it is null whenever no banner is held.
     */
    private AdSdk.BannerAd mBannerAd;
    /**
     * Holds the most recent reload timer; each countDownLoadAd call replaces it, and onDestroy
     * cancels whichever one is current.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout must be set before initView, since every findView looks up its id in it.
        setContentView(R.layout.fragment_tab_four);
        // The receiver is registered on the host activity, and onDestroy unregisters it from the
        // same activity.
        registerReceiver();
        // initView must run before initData and initEvent, because both of those use the grids,
        // the header views and the refresh layout it finds.
        initView();
        initData();
        initEvent();
        return view;
    }

    @Override
    public void initView() {
        bgImage = findView(R.id.bg_image);

        /*******广告*******/
        mContainer = findView(R.id.rl_ad_container);

        refreshLayout = findView(R.id.layout_refresh);
        // Kept so the banner callbacks can change the bottom margin later.
        refreshLayoutParams = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();
        refreshLayout.setOnRefreshListener(this);

        // This must run after refreshLayout is found, since it sets that view's top padding as
        // well as the image height.
        setBgImageHeight();
        scroll_view = findView(R.id.scroll_view);
        // Scroll positions come back to onScrollChanged, which moves the background image.
        scroll_view.setScrollViewListener(this);
        gridOne = findView(R.id.grid_one);
        gridTwo = findView(R.id.grid_two);
        gridThree = findView(R.id.grid_three);
        gridFour =findView(R.id.grid_four);
        tvAllOrder = findView(R.id.tv_all_order);
        headerImageV = findView(R.id.iv_header);
        tvUserName = findView(R.id.tv_user_name);
        tvUserInfo = findView(R.id.tv_user_info);
        btnJinbei = findView(R.id.btn_jinbei);
        btnHuoyue = findView(R.id.btn_huoyuedu);
        btnGongxian = findView(R.id.btn_gongxian);
        btnYoumian = findView(R.id.btn_youmian);
        tvJinbei = findView(R.id.tv_jinbei);
        tvHuoyuedu = findView(R.id.tv_huoyuedu);
        tvYoumian = findView(R.id.tv_youmian);
        tvGongxian = findView(R.id.tv_gongxian);
        tvYouke = findView(R.id.tv_youke);
        ivLevelMengxiang = findView(R.id.iv_level_mengxiang);
        ivLevelUser = findView(R.id.iv_level_user);
        tvLevelMengxiang = findView(R.id.tv_level_mengxiang);
        tvLevelUser = findView(R.id.tv_level_user);
    }

    @Override
    public void initData() {
        // The header is drawn from the cache first, so it shows before getUser's reply arrives.
        setUserInfo();
        setBaseInfoData();
        Date date = new Date();
        String day = TimeUtil.getDay(date);
        // The day text loses its dashes and is parsed as an integer, so it can be compared with
        // the fixed cutoff as a single number.
        String replaceAll = day.replaceAll("-", "");
        int i = Integer.valueOf(replaceAll).intValue();
        // This picks the four-item or the two-item second grid; gridTwo's click handler repeats
        // the same check so that its positions match the list built here.
        if (i >= 20210902) {
            setChangYongData();
        }else {
            setChangYongDataTwo();
        }
        setShopData();
        setHelpData();
        // This fetches fresh user data from the server. The header is already filled above from
        // the cached UserInfo, if one is kept, so it shows something before the reply arrives.
        getUser();
        if (i >= 20210902) {
            // after the container is laid out, so the banner is asked for at its real size
            mContainer.post(this::loadBannerAd);
        }
    }

    @Override
    public void initEvent() {
        // Positions follow setBaseInfoData's order: real-name, fans, invite, check-in.
        gridOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    // Any auth flag other than 1 opens the real-name screen; a flag of 1 shows a
                    // dialog with no action on its button.
                    if (mUserInfo.getIf_auth() != 1) {
                        toActivity(RealNameActivity.createIntent(context, 1, false));
                    }else {
                        new AlertDialog(context, "提示",
                                "实名认证已通过", false, 0, new AlertDialog.OnDialogButtonClickListener() {
                            @Override
                            public void onDialogButtonClick(int requestCode, boolean isPositive) {

                            }
                        }).show();
                    }
                }else if (i == 1) {
                    toActivity(MyFansActivity.createIntent(context));
                } else if (i == 2) {
                    toActivity(InvitationActivity.createIntent(context));
                }else if (i == 3) {
                    // The check-in item opens no screen here; it sends an app broadcast with the
                    // toTabIndex action and index 2, and whatever listens for that action acts on
                    // it.
                    Intent intent = new Intent();
                    intent.setAction("com.jinyoumian.jym.toTabIndex");
                    intent.putExtra("index",2);
                    getActivity().sendBroadcast(intent);
                }
            }
        });
        gridTwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Date date = new Date();
                String day = TimeUtil.getDay(date);
                String replaceAll = day.replaceAll("-", "");
                // Same check as initData, so the click mapping matches whichever list was built
                // for gridTwo.
                int i2 = Integer.valueOf(replaceAll).intValue();
                if (i2 >= 20210902) {
                    // In the four-item list, 0 is security, 3 is messages, and 1 and 2 only show
                    // the not-yet-open toast.
                    if (i == 0) {
                        toActivity(SecuritySetActivity.createIntent(context));
                    } else if (i == 3) {
                        toActivity(MsgTypeAvtivity.createIntent(context));
                    } else{
                        showShortToast("暂未开放");
                    }
                }else {
                    // In the two-item list, 0 is security and 1 is messages.
                    if (i == 0) {
                        toActivity(SecuritySetActivity.createIntent(context));
                    } else if (i == 1) {
                        toActivity(MsgTypeAvtivity.createIntent(context));
                    } else{
                        showShortToast("暂未开放");
                    }
                }
            }
        });
        gridThree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    // Position 0 passes i+1, which is 1, the same value the all-orders link passes
                    // in onClick.
                    toActivity(MyOrderActivity.createIntent(context,i+1));
                } else if (i == 1) {
                    toActivity(ShoppingCartActivity.createIntent(context));
                } else if (i == 2) {
                    toActivity(VipGoodsActivity.createIntent(context,4));
                } else if (i == 3) {
                    toActivity(AddressActivity.createIntent(context,false));
                }
            }
        });
        gridFour.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 falls to the else branch and opens the guide page with a fixed URL; 1
                // and 2 match setHelpData's about and settings items.
                if (i == 1) {
                    toActivity(AboutActivity.createIntent(context));
                } else if (i == 2) {
                    toActivity(SetActivity.createIntent(context));
                } else{
                    String url = "http://h5.app.example/jym/vue-h5-app/index.html#/tutorial";
                    toActivity(GuideActivity.createIntent(context,url));
                }
            }
        });
        // All of these views are handled by onClick, keyed by view id.
        tvAllOrder.setOnClickListener(this);
        headerImageV.setOnClickListener(this);
        tvUserInfo.setOnClickListener(this);
        btnJinbei.setOnClickListener(this);
        btnHuoyue.setOnClickListener(this);
        btnGongxian.setOnClickListener(this);
        btnYoumian.setOnClickListener(this);
    }

    private void setUserInfo() {
        mUserInfo = Application.getInstance().getCurrentUserInfo();
        // With a head image URL, a header view and a context, Glide loads the URL. Otherwise a
        // default icon is chosen by sex: sex 1 gets icon_header, and any other value, or no
        // UserInfo at all, gets icon_header_nv.
        if (mUserInfo == null || TextUtils.isEmpty(mUserInfo.getHeadImg()) || headerImageV == null
                || context == null) {
            if (mUserInfo != null && mUserInfo.getSex() == 1) {
                headerImageV.setImageResource(R.drawable.icon_header);
            }else {
                headerImageV.setImageResource(R.drawable.icon_header_nv);
            }
        }else {
            Glide.with(context).load(mUserInfo.getHeadImg()).into(headerImageV);
        }

        // The name line always shows the phone from DataManager, not a field of UserInfo.
        tvUserName.setText(DataManager.getInstance().getPhone());
        // Without a cached UserInfo the counters wait for getUser's reply.
        if (mUserInfo == null) {
            return;
        }
        tvJinbei.setText(mUserInfo.getJinbei_number());
        tvHuoyuedu.setText(mUserInfo.getSell_jinbei());
        tvYoumian.setText(mUserInfo.getSleep_number());
        tvGongxian.setText(mUserInfo.getContribution());
        // Level name and member level are joined by a bar and padded with two spaces on each side,
        // so name X and level Y give the text "  X|Y  ".
        tvYouke.setText("  " + mUserInfo.getLevel_name() + "|" + mUserInfo.getMember_level() + "  ");
    }

    /**
     * Each item is a map with "image" and "text" keys for MyGridViewAdapter; the list order is the
     * position order that gridOne's click handler relies on.
     */
    private void setBaseInfoData() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            Map<String, Object> map = new HashMap<>();
            switch (i) {
                case 0:
                    map.put("image", R.drawable.icon_shimingrnzhng);
                    map.put("text", "实名认证");
                    break;
                case 1:
                    map.put("image", R.drawable.icon_haoyou_two);
                    map.put("text", "我的粉丝");
                    break;
                case 2:
                    map.put("image", R.drawable.icon_haoyou);
                    map.put("text", "邀请好友");
                    break;
                case 3:
                    map.put("image", R.drawable.icon_mubiao);
                    map.put("text", "每日打卡");
                    break;
                default:
                    break;
            }
            list.add(map);
        }
        adapterOne = new MyGridViewAdapter(getActivity(), list);
        gridOne.setAdapter(adapterOne);
        // Four items in four columns make one row, so the height is one measured item.
        setGridViewHeightBasedOnChildren(gridOne, 4);
    }

    /**
     * This four-item list is used from the cutoff onward; in gridTwo's handler, positions 1 and 2
     * only show a toast.
     */
    private void setChangYongData() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            Map<String, Object> map = new HashMap<>();
            switch (i) {
                case 0:
                    map.put("image", R.drawable.icon_anquan);
                    map.put("text", "安全设置");
                    break;
                case 1:
                    map.put("image", R.drawable.icon_yinyue);
                    map.put("text", "优眠音乐");
                    break;
                case 2:
                    map.put("image", R.drawable.icon_shebei);
                    map.put("text", "智能睡眠");
                    break;
                case 3:
                    map.put("image", R.drawable.icon_xiaoxi);
                    map.put("text", "消息");
                    break;
                default:
                    break;
            }
            list.add(map);
        }
        adapterTwo = new MyGridViewAdapter(getActivity(), list);
        gridTwo.setAdapter(adapterTwo);
        setGridViewHeightBasedOnChildren(gridTwo, 4);
    }

    private void setChangYongDataTwo() {
        List<Map<String, Object>> list = new ArrayList<>();
        // The loop runs for i equal to 0 and 1, so the list holds security and then messages,
        // which matches positions 0 and 1 in gridTwo's older branch.
        for (int i = 0; i < 2; i++) {
            Map<String, Object> map = new HashMap<>();
            switch (i) {
                case 0:
                    map.put("image", R.drawable.icon_anquan);
                    map.put("text", "安全设置");
                    break;
                case 1:
                    map.put("image", R.drawable.icon_xiaoxi);
                    map.put("text", "消息");
                    break;
                case 2:
                    map.put("image", R.drawable.icon_shebei);
                    map.put("text", "智能睡眠");
                    break;
                default:
                    break;
            }
            list.add(map);
        }
        adapterTwo = new MyGridViewAdapter(getActivity(), list);
        gridTwo.setAdapter(adapterTwo);
        // Still four columns, so the two items sit in one row and one item height is measured.
        setGridViewHeightBasedOnChildren(gridTwo, 4);
    }

    /**
     * The order here is the position order gridThree's handler maps: orders, cart, favourites,
     * address.
     */
    private void setShopData() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            Map<String, Object> map = new HashMap<>();
            switch (i) {
                case 0:
                    map.put("image", R.drawable.icon_wodedingdan);
                    map.put("text", "我的订单");
                    break;
                case 1:
                    map.put("image", R.drawable.icon_gouwuche_two);
                    map.put("text", "购物车");
                    break;
                case 2:
                    map.put("image", R.drawable.icon_shoucang);
                    map.put("text", "我的收藏");
                    break;
                case 3:
                    map.put("image", R.drawable.icon_dizhi);
                    map.put("text", "收货地址");
                    break;
                default:
                    break;
            }
            list.add(map);
        }
        adapterThree = new MyGridViewAdapter(getActivity(), list);
        gridThree.setAdapter(adapterThree);
        setGridViewHeightBasedOnChildren(gridThree, 4);
    }

    private void setHelpData() {
        List<Map<String, Object>> list = new ArrayList<>();
        // Three items with four columns passed below still make one row.
        for (int i = 0; i < 3; i++) {
            Map<String, Object> map = new HashMap<>();
            switch (i) {
                case 0:
                    map.put("image", R.drawable.icon_xinshouzhinan);
                    map.put("text", "新手指南");
                    break;
                case 1:
                    map.put("image", R.drawable.icon_guanyu);
                    map.put("text", "关于我们");
                    break;
                case 2:
                    map.put("image", R.drawable.icon_shezhi);
                    map.put("text", "设置");
                    break;
                default:
                    break;
            }
            list.add(map);
        }
        adapterFour = new MyGridViewAdapter(getActivity(), list);
        gridFour.setAdapter(adapterFour);
        setGridViewHeightBasedOnChildren(gridFour, 4);
    }

    /**
     * The background height is the status bar height plus 210dp, and the refresh layout gets a top
     * padding of the status bar height plus 25dp, so its content starts below the status bar over
     * the image. At a density of 3 with a 60px status bar, the height is 60 + 630 = 690px and the
     * padding is 75 + 60 = 135px.
     */
    void setBgImageHeight() {
        int statusBarHeight = getStatusBarHeight(context);
        int bgHei = dp2px(context, 210);
        refreshLayout.setPadding(0, dp2px(context, 25) + statusBarHeight, 0, 0);
        bgImage_layout_params = (RelativeLayout.LayoutParams) bgImage.getLayoutParams();
        bgImage_layout_params.height = statusBarHeight + bgHei;
        bgImage.setLayoutParams(bgImage_layout_params);
    }

    /**
     * This sizes the grid to show all rows, so it does not scroll inside the outer scroll view.
     * Only the first item of each row is measured, every numColumns-th position, and those heights
     * are summed. With 4 items and 4 columns that is one row, and with 3 items it is still one row.
     * The adapter must be a MyGridViewAdapter and the grid's layout params must be RelativeLayout
     * params, or the casts throw.
     */
    public static void setGridViewHeightBasedOnChildren(GridView gridView, int numColumns) {
        MyGridViewAdapter gridAdapter = (MyGridViewAdapter) gridView.getAdapter();
        if (gridAdapter == null) {
            return;
        }
        int all = 0;
        // The step is numColumns, so only the first item of each row is measured; with 7 items and
        // 4 columns, i takes 0 and 4, giving two rows.
        for (int i = 0; i < gridAdapter.getCount(); i += numColumns) {
            View view = gridAdapter.getView(i, null, gridView);
            // Both measure specs of 0 are UNSPECIFIED, so each view reports its natural height
            // rather than one bounded by a parent.
            view.measure(0, 0);
            all += view.getMeasuredHeight();
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
        // The sum becomes the grid's fixed height, overriding whatever height the layout declared.
        params.height = all;
        gridView.setLayoutParams(params);
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * A positive scroll y becomes a negative top margin, so the image moves up with the content: y
     * = 120 gives a margin of -120 and shifts it 120px up. A y of 0 or less pins the image at its
     * original place.
     */
    @Override
    public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
        if (y > 0) {
            bgImage_layout_params.topMargin = -y;
        } else {
            bgImage_layout_params.topMargin = 0;
        }
        bgImage.setLayoutParams(bgImage_layout_params);
    }

    @Override
    public void onClick(View v) {
        // The avatar and the user-info text open the same screen; the four counter buttons open
        // EarningsActivity with 1 to 4.
        switch (v.getId()) {
            case R.id.iv_header:
            case R.id.tv_user_info:
                toActivity(UserInfoActivity.createIntent(context));
                break;
            case R.id.tv_all_order:
                toActivity(MyOrderActivity.createIntent(context,1));
                break;
            case R.id.btn_jinbei:
                toActivity(EarningsActivity.createIntent(context,1));
                break;
            case R.id.btn_huoyuedu:
                toActivity(EarningsActivity.createIntent(context,2));
                break;
            case R.id.btn_gongxian:
                toActivity(EarningsActivity.createIntent(context,3));
                break;
            case R.id.btn_youmian:
                toActivity(EarningsActivity.createIntent(context,4));
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh only refetches the user; the grids and the banner are not rebuilt.
        getUser();
    }

    private void getUser() {
        // The request carries the phone from DataManager, a type of 2, and the user id of
        // DataManagerTwo's current user.
        Map<String, Object> map = new HashMap<>();
        map.put("phone", DataManager.getInstance().getPhone());
        map.put("type", 2);
        map.put("userId", DataManagerTwo.getInstance().getCurrentUser().getUserId());
        HttpRequest.getUserInfo(map, new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestCode, int type, String msg, String data) {
                // The spinner is stopped on every reply, whether the call came from a pull, from
                // initData or from the broadcast.
                refreshLayout.finishRefresh();
                // Type 1 is handled as success; any other type shows the server's message as a
                // toast.
                if (type == 1) {
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            if (jsonObject.has("clock")) {
                                String clock = jsonObject.getString("clock");
                                // The clock string is stored in shared preferences under the key
                                // "clock".
                                SharedPreferencesUtil.getInstance().putString("clock", clock);
                            }
                            if (jsonObject.has("info")) {
                                String info = jsonObject.getString("info");
                                // fastjson parses the info object into a UserInfo and Application
                                // stores it, and setUserInfo then reads it back; without an info
                                // key, setUserInfo redraws from whatever was cached before.
                                UserInfo userInfo = JSON.parseObject(info, UserInfo.class);
                                Application.getInstance().saveCurrentUserInfo(userInfo);
                            }
                            setUserInfo();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }else {
                    showShortToast(msg);
                }
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
                // On a network failure the spinner stops and a retry toast is shown; the cached
                // header is left unchanged.
                refreshLayout.finishRefresh();
                showShortToast("网络错误，请重试！");
            }
        });
    }

    private void registerReceiver() {
        userInfoChangedReceiver = new UserInfoChangedReceiver();
        // Every broadcast with this action leads to a fresh getUser call.
        IntentFilter intentFilter = new IntentFilter("com.jinyoumian.jym.userInfoChanged");
        getActivity().registerReceiver(userInfoChangedReceiver, intentFilter);
    }

    private class UserInfoChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                getUser();
            }
        }
    }

    private void unRegisterReceiver() {
        // This must run on the same activity that registered the receiver, which onDestroy does
        // through getActivity.
        getActivity().unregisterReceiver(userInfoChangedReceiver);
    }

    private void loadBannerAd() {
        // The container's pixel size is turned into dp for the SDK; before layout this size would
        // be 0, which is why initData posts this call.
        float expectWidth = px2dp(context, mContainer.getWidth());
        float expectHeight = px2dp(context, mContainer.getHeight());
        // "b1" is the ad position id passed as given; the banner is placed inside mContainer.
        AdSdk.getInstance().loadBannerAd(getActivity(), "b1", mContainer, expectWidth, expectHeight, new AdSdk.BannerAdListener() {
            @Override
            public void onAdLoad(String posId, AdSdk.BannerAd bannerAd) {
                Log.d(TAG, "BannerAd onAdLoad");

                // 设置 BannerAd 的自动刷新时长
                bannerAd.setRefreshInterval(30);
                // Kept so destroyBannerAd can release this banner later.
                mBannerAd = bannerAd;
            }

            @Override
            public void onAdShow(String posId) {
                Log.d(TAG, "BannerAd onAdShow");

                // Layout changes go through runUiThread, so they run on the UI thread whichever
                // thread the SDK calls back on.
                runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // While the banner shows, the refresh layout's bottom margin is 60dp, so
                        // its content ends above that strip.
                        refreshLayoutParams.bottomMargin = dp2px(context,60);
                        refreshLayout.setLayoutParams(refreshLayoutParams);
                    }
                });
            }

            @Override
            public void onAdClose(String posId) {
                Log.d(TAG, "BannerAd onAdClose");
                // 广告关闭后去掉底部边距，销毁广告并在倒计时结束后重新加载
                runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayoutParams.bottomMargin = dp2px(context,0);
                        refreshLayout.setLayoutParams(refreshLayoutParams);
                        destroyBannerAd();
                        countDownLoadAd();
                    }
                });
            }

            @Override
            public void onAdClick(String posId) {
                Log.d(TAG, "BannerAd onAdClick");
            }

            @Override
            public void onError(String posId, int code, String message) {
                // Errors are only logged; no reload timer is started from this callback.
                Log.d(TAG, "BannerAd onError: code=" + code + ", message=" + message);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterReceiver();

        Date date = new Date();
        String day = TimeUtil.getDay(date);
        String replace = day.replace("-", "");
        // Same dash-stripped integer day check as initData.
        int i = Integer.valueOf(replace).intValue();
        // A banner exists only on days when loadBannerAd ran, so this uses the same date check as
        // initData.
        if (i >= 20210902) {
            destroyBannerAd();
        }
        // Cancelling the timer stops a pending reload from calling loadBannerAd after the fragment
        // is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Nulling the field makes a second call do nothing, so a close followed by onDestroy releases
     * the banner only once.
     */
    private void destroyBannerAd() {
        if (mBannerAd != null) {
            mBannerAd.destroy();
            mBannerAd = null;
        }
    }

    private void countDownLoadAd() {
        // 30000 ms in total with 1000 ms ticks; the ticks do nothing, so the net effect is one
        // 30-second delay before loadBannerAd runs.
        countDownTimer = new CountDownTimer(30000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                loadBannerAd();
            }
        }.start();
    }
}
