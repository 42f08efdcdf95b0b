/*
 * Shows the URL passed in INTENT_URL in a WebView, with an optional top-bar title from
 * INTENT_TITLE and a progress bar. onCreate corrects the URL and finishes without animation if it
 * is empty, before any views are bound. Links clicked inside the page load in the same WebView.
 * Back steps through WebView history before closing, and close controls appear only after a page
 * other than the start URL finishes loading. The WebView is paused, resumed and destroyed along
 * with the activity.
 */
package com.weltalor.jym.ui.tabHome;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.weltalor.jym.R;
import com.weltalor.jym.base.MyBaseAvtivity;

import zuo.biao.library.util.Log;
import zuo.biao.library.util.StringUtil;

public class WebActivity extends MyBaseAvtivity implements View.OnClickListener {
    public static final String TAG = "GuideActivity";
    public static final String INTENT_URL = "INTENT_URL";
    public static final String INTENT_TITLE = "INTENT_TITLE";
    private Button btn_back;

    private String mUrl, mTitle;
    private ProgressBar pbWebView;
    private WebView wvWebView;
    private Button btn_close;
    private ImageView iv_close;
    //创建Intent
    public static Intent createIntent(Context context, String url, String title) {
        return new Intent(context, WebActivity.class).putExtra(INTENT_URL, url).putExtra(INTENT_TITLE, title);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        //页面接收的参数方法
        mUrl = StringUtil.getCorrectUrl(getIntent().getStringExtra(INTENT_URL));
        mTitle = getIntent().getStringExtra(INTENT_TITLE);
        // Returns before initView, so no views are bound and no page loads. The null animations
        // make the early exit show no transition.
        if (StringUtil.isNotEmpty(mUrl, true) == false) {
            Log.e(TAG, "initData  StringUtil.isNotEmpty(url, true) == false >> finish(); return;");
            exitAnim = R.anim.null_anim;
            enterAnim = R.anim.null_anim;
            finish();
            return;
        }

        initView();//页面布局方法=========================================================
        initData();//提交数据方法=============================================
        initEvent();//按钮或其他监听方法==========================================
    }

    @Override
    public void initView() {//必须实现
        setTopbarHeightLinearLayout() ;//设置沉浸式状态栏
        // A blank title leaves the layout's default title in place.
        if(StringUtil.isNotEmpty(mTitle, true)){
            setTopbarTitle(mTitle);
        }
        setActionBarWhite(true);//设置标题栏白色背景
        iv_close = findView(R.id.iv_close);
        btn_back = findView(R.id.btn_back);
        btn_close = findView(R.id.btn_close);
        pbWebView = findView(R.id.pbWebView);
        wvWebView = findView(R.id.wvWebView);
    }

    @Override
    public void initData() {//必须实现
        WebSettings settings = wvWebView.getSettings();
        // Every load goes to the network. JavaScript and DOM storage are turned on for pages that
        // rely on them.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        settings.setJavaScriptEnabled(true); // 设置可使用js
        settings.setDomStorageEnabled(true);//启用或禁用适用于Web内容的DOM存储API

        wvWebView.requestFocus();//让webView获得焦点
        wvWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100 and drives the bar directly.
                pbWebView.setProgress(newProgress);
            }
        });
        wvWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //页面内跳转仍在当前WebView中加载
                wvWebView.loadUrl(url);
                // Loading the URL here and returning true keeps navigation inside this WebView, so
                // the page joins the history used by the back handling.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pbWebView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This is an exact string match, so a redirected or differently formed start URL
                // also reveals the close controls.
                if(url.equals(mUrl)){
                    iv_close.setVisibility(View.INVISIBLE);
                    btn_close.setVisibility(View.INVISIBLE);
                }else{
                    iv_close.setVisibility(View.VISIBLE);
                    btn_close.setVisibility(View.VISIBLE);
                }
                // Hidden after every finished load and shown again by onPageStarted.
                pbWebView.setVisibility(View.GONE);
            }
        });
        wvWebView.loadUrl(mUrl);//加载URl
    }

    @Override
    public void initEvent() {//必须实现
        btn_back.setOnClickListener(this);
        btn_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // The on-screen back button steps through page history first and closes the
                // activity only once history is empty.
                if (wvWebView.canGoBack()){
                    wvWebView.goBack();
                }else {
                    finish();//结束页面
                }
                break;
            // Close leaves the activity at once, whatever the history.
            case R.id.btn_close:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The hardware back key behaves the same as btn_back.
        if (wvWebView.canGoBack()){
            wvWebView.goBack();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The WebView is paused after the activity pauses and resumed before super.onResume runs.
        wvWebView.onPause();
    }

    @Override
    protected void onResume() {
        wvWebView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The null check covers the early finish in onCreate, where wvWebView is never bound.
        if (wvWebView != null) {
            wvWebView.destroy();
            wvWebView = null;
        }
        super.onDestroy();
    }


}
