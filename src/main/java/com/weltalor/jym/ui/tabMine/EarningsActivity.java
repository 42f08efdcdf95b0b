/*
 * Shows one of four detail lists for the current user, chosen by the mode extra that createIntent
 * puts on the Intent. onCreate reads the mode. initView then builds a request map holding the user
 * id and a server type code for that mode, and initData attaches the adapter and sends the first
 * request. A successful reply goes through handleEarningData, which replaces dataList, tags every
 * row with the mode, toggles the empty view and hands the list to the adapter. Pull-to-refresh
 * repeats the same whole-list request, while load-more is closed at once, so this screen fetches
 * no further pages.
 */
package com.weltalor.jym.ui.tabMine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weltalor.jym.R;
import com.weltalor.jym.base.MyBaseAvtivity;
import com.weltalor.jym.interfaces.OnHttpResponseListener;
import com.weltalor.jym.manager.DataManagerTwo;
import com.weltalor.jym.model.EarnModel;
import com.weltalor.jym.ui.adapter.EarningsAdapter;
import com.weltalor.jym.util.HttpRequest;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.util.JSON;
import zuo.biao.library.util.StatusBarUtil;

/**
 * 我的收益
 */
public class EarningsActivity extends MyBaseAvtivity implements View.OnClickListener,
        OnRefreshListener, OnRefreshLoadMoreListener{

    /**
     * Extra key under which createIntent stores the mode; onCreate reads it back with a default of
     * 1.
     */
    public static final String MODE = "mode";

    /**创建EarningsActivity的Intent
     * @param context
     * @param mode
     * @return
     */
    public static Intent createIntent(Context context, int mode) {
        Intent intent = new Intent(context, EarningsActivity.class);
        intent.putExtra(MODE, mode);
        return intent;
    }



    private LinearLayout lyNodata;
    private TextView topbar_title;
    private ImageView iv_back;
    private SmartRefreshLayout mRefreshLayout;// 加载分页
    private RecyclerView mRecyclerView;// 列表
    /**
     * Read once in onCreate; both initView and handleEarningData depend on it, so it must be set
     * before initView runs.
     */
    private int mode;  //1.金贝明细 2.活跃度明细 3.贡献值明细 4.优眠度明细

    private EarningsAdapter earningsAdapter;
    /**
     * Raw map built once in initView and reused unchanged by every refresh; it holds userId and,
     * for modes 1 to 4, a type code.
     */
    private Map requestMap;
    /**
     * Current page for handleData; it starts at 1 and is stepped back by one whenever a later page
     * comes back empty, unreadable or failed, so that the same page is asked for again.
     */
    private int pageNum = 1;
    /**
     * Rows given to the adapter. handleEarningData replaces this reference outright, while
     * handleData appends to it and clears it only for page 1.
     */
    private List<EarnModel> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_earnings);

        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is absent, mode becomes 1. With no Intent at all it stays 0, which no
            // case in initView handles, so neither a title nor a type is set.
            mode =intent.getIntExtra(MODE, 1);
        }

        initView();
        initData();
        initEvent();
    }


    @Override
    public void initView() {
        StatusBarUtil.setStatusBarMode(this, true);
        setTopbarHeightLinearLayout();

        mRefreshLayout = findView(R.id.srlBaseHttpRecycler);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);

        lyNodata  = findView(R.id.ly_nodata);
        mRecyclerView = findView(R.id.rvBaseRecycler);

        requestMap = new HashMap();
        requestMap.put("userId", DataManagerTwo.getInstance().getCurrentUser().getUserId());

        // Mode numbers and server type codes do not line up: mode 1 sends type 9, mode 2 sends 11,
        // mode 3 sends 12 and mode 4 sends 10. Any other mode adds no type key.
        switch (mode){
            case 1://金贝明细
                setTopbarTitle("金贝明细");
                requestMap.put("type",9);
                break;

            case 2://活跃度明细
                setTopbarTitle("活跃度明细");
                requestMap.put("type",11);
                break;

            case 3://贡献值明细
                setTopbarTitle("贡献值明细");
                requestMap.put("type",12);
                break;

            case 4://优眠度明细
                setTopbarTitle("优眠度明细");
                requestMap.put("type",10);
                break;
        }


        iv_back = findView(R.id.iv_back);
        iv_back.setImageResource(R.drawable.icon_back);

        setActionBarWhite(false);
    }

    @Override
    public void initData() {
        // The adapter must exist before requestEarnList runs, since the reply handler calls
        // earningsAdapter.refresh.
        earningsAdapter = new EarningsAdapter(context);
        mRecyclerView.setAdapter(earningsAdapter);
        requestEarnList();
    }


    private void requestEarnList(){
        // The map carries no page number, so the first load and every refresh send exactly the
        // same request.
        HttpRequest.getEarningsList(requestMap, new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestId, int status, String msg, String txt) {
                handleEarningData(status, msg, txt);
            }

            @Override
            public void onHttpError(int requestId, Exception error) {
                // On a network error only the refresh spinner is stopped; dataList and the rows on
                // screen stay as they were.
                mRefreshLayout.finishRefresh();
                showShortToast("网络错误，请重试！");
            }
        });
    }


    /**
     * Picks one of four endpoints by mode and passes pageNum along; any mode other than 1, 2 or 3
     * falls through to the fourth.
     */
    private void requestEarnList(int mode, OnHttpResponseListener httpResponseListener){
        if(mode==1){ // 金贝明细
            HttpRequest.getJinbeiList(mode,pageNum,httpResponseListener);
        }else if(mode==2){ // 活跃度明细
            HttpRequest.getHuoyueList(mode,pageNum,httpResponseListener);
        }else if(mode==3){ // 贡献值明细
            HttpRequest.getGongxianList(mode,pageNum,httpResponseListener);
        }else{  // 优眠度明细
            HttpRequest.getYoumianList(mode,pageNum,httpResponseListener);
        }

    }

    /**
     * Paged form of the reply handler. Status 200 means success, page 1 clears the list and
     * re-arms load-more, later pages append, and each new row is tagged with the given mode.
     */
    private void handleData(int mode, int status, String msg, String txt){
        if(status==200){
            if(!TextUtils.isEmpty(txt)){
                if(pageNum == 1){
                    dataList.clear();
                    mRefreshLayout.resetNoMoreData();
                }
                // Stays 1 when the reply has no totalPage, so a single page is assumed and
                // load-more ends up closed.
                int totalPage = 1;
                try {
                    JSONObject jsonObject = new JSONObject(txt);
                    if(jsonObject.has("totalPage")){
                        totalPage = jsonObject.getInt("totalPage");
                    }else{
                        totalPage = 1;
                    }

                    String listTxt = "";
                    if(jsonObject.has("list")){
                        listTxt =  jsonObject.getString("list");
                    }
                    // An absent or empty list ends paging; on a later page pageNum is stepped back
                    // so the next attempt asks for that same page again.
                    if(TextUtils.isEmpty(listTxt) ){
                        if(pageNum >1 ) {
                            --pageNum;
                        }
                        mRefreshLayout.finishRefreshWithNoMoreData();
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                        judgeNoData();
                    }else{
                        List<EarnModel> models = JSON.parseArray(listTxt, EarnModel.class);
                        if(models==null){
                            mRefreshLayout.finishRefreshWithNoMoreData();
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                            if(pageNum >1 ) {
                                --pageNum;
                            }
                        }else {
                            for (int i = 0; i < models.size(); i++) {
                                EarnModel model = models.get(i);
                                model.setMode(mode);
                                dataList.add(model);
                            }
                        }
                        judgeNoData();
                    }
                    earningsAdapter.refresh(dataList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(pageNum >1 ) {
                        --pageNum;
                    }
                    mRefreshLayout.finishRefreshWithNoMoreData();
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                }

                // Decides whether more pages remain. With pageNum 2 and totalPage 3, both spinners
                // finish normally and load-more stays open; with pageNum 3 and totalPage 3, both
                // are closed with no more data.
                if( pageNum < totalPage ){
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.finishLoadMore();
                }else{
                    mRefreshLayout.finishRefreshWithNoMoreData();
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        }else{
            // A status other than 200 shows the server message and, as with an empty page, steps a
            // later page back and closes load-more.
            if(pageNum >1 ) {
                --pageNum;
            }
            showShortToast(msg);
            mRefreshLayout.finishRefreshWithNoMoreData();
            mRefreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    private void handleEarningData(int status, String msg, String txt){
        // Stops the refresh spinner first, whatever the outcome of the reply.
        mRefreshLayout.finishRefresh();
        // Only status 1 counts as success here. On any other status, or when the reply has no list
        // or an empty one, dataList keeps its previous rows and those are shown again; on the
        // first load that is the empty starting list, so the placeholder appears.
        if (status == 1) {
            if (!TextUtils.isEmpty(txt)) {
                try {
                    JSONObject jsonObject = new JSONObject(txt);
                    if (jsonObject.has("list")) {
                        String listTxt = jsonObject.getString("list");
                        if (!TextUtils.isEmpty(listTxt)) {
                            dataList = JSON.parseArray(listTxt, EarnModel.class);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            showShortToast(msg);
        }

        // Stamps the activity's mode on each row, because the server reply does not carry it. A
        // list the parser could not read is an empty one.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        for(EarnModel model : dataList){
            model.setMode(mode);
        }
        judgeNoData();
        earningsAdapter.refresh(dataList);
    }

    /**
     * Shows the placeholder and hides the refresh layout when there are no rows, and does the
     * reverse otherwise; INVISIBLE keeps the space of both views in the layout.
     */
    private void judgeNoData(){
        if(dataList==null||dataList.size()==0){
            lyNodata.setVisibility(View.VISIBLE);
            mRefreshLayout.setVisibility(View.INVISIBLE);
        }else{
            lyNodata.setVisibility(View.INVISIBLE);
            mRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initEvent() {

        earningsAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_back) {
            finish();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Repeats the initial whole-list request; handleEarningData then replaces dataList rather
        // than adding to it.
        requestEarnList();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Closes load-more at once with no more data, so pulling up never sends a request on this
        // screen.
        refreshLayout.finishLoadMoreWithNoMoreData();
    }
}
