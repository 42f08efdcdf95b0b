/*
 * Shows a given web page inside the app under the title bar, with a progress bar that tracks
 * loading. The URL comes from the launching intent; if it is empty after normalizing, the activity
 * closes before any view is set up. Links open in the same WebView, and both the back button and
 * the system back key step through its history before closing the screen. The close buttons are
 * hidden while the starting page is shown and visible on any other page.
 */
package com.weltalor.jym.ui.tabHome;

import android.annotation.SuppressLint;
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

public class GuideActivity extends MyBaseAvtivity implements View.OnClickListener {
	public static final String TAG = "GuideActivity";
	/**
	 * Intent extra key under which createIntent stores the page URL.
	 */
	public static final String INTENT_URL = "INTENT_URL";


	/**跳转到GuideActivity页的Intent
	 * @param context
	 * @param url
	 * @return
	 */
	public static Intent createIntent(Context context, String url) {
		return new Intent(context, GuideActivity.class)
				.putExtra(INTENT_URL, url);
	}


	private WebView wvWebView;
	private ProgressBar pbWebView;
	private Button  btn_back,btn_close;
	private ImageView iv_close;
	private String mUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		// The early return is needed because initView has not run yet, so the WebView fields are
		// still null; the null animations make the exit invisible.
		mUrl = StringUtil.getCorrectUrl(getIntent().getStringExtra(INTENT_URL));
		if (StringUtil.isNotEmpty(mUrl, true) == false) {
			//初始化异常，页面跳转等处理
			Log.e(TAG, "initData  StringUtil.isNotEmpty(url, true) == false >> finish(); return;");
			exitAnim = R.anim.null_anim;
			enterAnim = R.anim.null_anim;
			finish();
			return;
		}

		initView();
		initData();
		initEvent();
	}

	@Override
	public void initView() {//必须调用
		setTopbarHeightLinearLayout();
		setTopbarTitle("新手指南");
		setActionBarWhite(true);

		iv_close = findView(R.id.iv_close);
		btn_back = findView(R.id.btn_back);
		btn_close = findView(R.id.btn_close);
		pbWebView = findView(R.id.pbWebView);
		wvWebView = findView(R.id.wvWebView);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initData() {//必须调用
		WebSettings webSettings = wvWebView.getSettings();
		//不使用缓存
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		//打开js支持
		webSettings.setJavaScriptEnabled(true);
		// Pages that use localStorage or sessionStorage need DOM storage enabled; without it those
		// calls do not work.
		webSettings.setDomStorageEnabled(true);
		wvWebView.requestFocus();
		wvWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				pbWebView.setProgress(newProgress);
			}
		});
		//设置不用系统浏览器打开,直接显示在当前Webview
		wvWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the URL here keeps navigation in this WebView
				// instead of handing it to an external browser.
				wvWebView.loadUrl(url);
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
				// An exact string match, so a redirect or a small URL difference such as a
				// trailing slash counts as a different page and shows the close buttons.
				if (url.equals(mUrl)) {
					iv_close.setVisibility(View.INVISIBLE);
					btn_close.setVisibility(View.INVISIBLE);
				} else {
					btn_close.setVisibility(View.VISIBLE);
					iv_close.setVisibility(View.VISIBLE);
				}
				pbWebView.setVisibility(View.GONE);
			}
		});
		wvWebView.loadUrl(mUrl);

	}

	@Override
	public void initEvent() {//必须调用
		btn_back.setOnClickListener(this);
		btn_close.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back://返回
				// Steps back one page in history and finishes the activity only when there is no
				// history left.
				if (wvWebView.canGoBack()) {
					wvWebView.goBack();
				} else {
					finish();
				}
				break;
			case R.id.btn_close://关闭
				finish();
				break;
		}
	}


	@Override
	public void onBackPressed() {
		// Mirrors the back button, so the system back key leaves the screen only from the first
		// page.
		if (wvWebView.canGoBack()) {
			wvWebView.goBack();
			return;
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		wvWebView.onPause();
	}

	@Override
	protected void onResume() {
		// The WebView resumes before super.onResume, the reverse of onPause, where it pauses after
		// the superclass.
		wvWebView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before super.onDestroy and the field is nulled; the null check
		// covers the early finish in onCreate.
		if (wvWebView != null) {
			wvWebView.destroy();
			wvWebView = null;
		}
		super.onDestroy();
	}

}
