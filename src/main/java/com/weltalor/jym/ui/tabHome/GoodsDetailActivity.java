/*
 * Shows one product's detail page: a WebView loads the product's web page, while two requests
 * fetch the detail JSON and the user's favourite state. The detail JSON is kept in resultStr and
 * handed to GoodsPopupActivity when the user adds to cart or buys. When that popup returns with
 * result code REQUEST_CODE, the cart list is fetched again and its size is stored under the "mode"
 * preference, which onStart reads to show the cart badge. Favourite taps only flip local state and
 * restart a 500 ms timer. When the timer ends, addCollection runs only if the local state differs
 * from the last state confirmed by the server, then broadcasts the change.
 */
package com.weltalor.jym.ui.tabHome;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.weltalor.jym.R;
import com.weltalor.jym.base.MyBaseAvtivity;
import com.weltalor.jym.interfaces.OnHttpResponseListener;
import com.weltalor.jym.manager.DataManagerTwo;
import com.weltalor.jym.model.GoodsModel;
import com.weltalor.jym.model.ShoppingCartModel;
import com.weltalor.jym.model.SkuStockModel;
import com.weltalor.jym.util.HttpRequest;
import com.weltalor.jym.util.SharedPreferencesUtil;
import com.kongzue.dialog.v3.WaitDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.util.Log;
import zuo.biao.library.util.StringUtil;

/**
 * 商品详情页
 */
public class GoodsDetailActivity extends MyBaseAvtivity implements View.OnClickListener {
    public static final String TAG = "GoodsDetailActivity";
    public static final int REQUEST_CODE = 1000;
    /**
     * Set in onCreate and cleared in onDestroy only when it still points at the page being
     * destroyed, so a newer page keeps its own reference.
     */
    public static GoodsDetailActivity instance;

    public static final String INTENT_URL = "INTENT_URL";

    /**
     * Shown while a page loads and hidden when loading finishes; its progress follows the
     * WebChromeClient callbacks.
     */
    private ProgressBar pbWebView;
    private WebView wvWebView;
    private String url;

    private ImageView ivStore, iv_shopping_cart;
    private TextView tv_add_cart, tv_buy, tv_buy_two, tv_count;
    private RelativeLayout rl_bottom;

    /**
     * isStore is the favourite state currently shown on the icon, including taps not yet sent;
     * storeState is the last state reported by the server. The timer compares the two to decide
     * whether a request is needed.
     */
    private boolean isStore = false;
    private boolean storeState = false;
    private GoodsModel goodsModel = null;
    private List<SkuStockModel> skuStockModelList;

    private CountDownTimer timer;
    private String skuStr = "";
    private String resultStr = "";

    /**
     * Mirrors the "mode" preference; onStart and getCartList both rebuild the badge from it.
     */
    private int shoppingCartCount = 0;

    /**
     * The "goods" extra must hold a GoodsModel; initData closes the page at once without one.
     */
    public static Intent createIntent(Context context, String url, GoodsModel goodsModel) {
        return new Intent(context, GoodsDetailActivity.class)
                .putExtra(INTENT_URL, url).putExtra("goods", goodsModel);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // "mode" holds the cart size last written by getCartList, so the badge is refreshed every
        // time the page becomes visible again, e.g. after returning from the cart.
        shoppingCartCount = SharedPreferencesUtil.getInstance().getInt("mode", 0);

        if (shoppingCartCount > 0) {
            // The count is padded with two spaces on each side, so 3 becomes "  3  ".
            tv_count.setText(String.format("  %d  ", shoppingCartCount));
            tv_count.setVisibility(View.VISIBLE);
        } else {
            tv_count.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The static instance refers to the most recently created page until that page is destroyed.
        instance = this;

        setContentView(R.layout.activity_goods_detail);

        // initView must run first because initData and initEvent use the views it looks up.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        setTopbarHeightRelativeLayout();

        setTopbarTitle("商品详情");
        setActionBarWhite(true);

        ImageView imageView = findView(R.id.iv_back);
        imageView.setImageResource(R.drawable.icon_back);

        pbWebView = findView(R.id.pbWebView);
        wvWebView = findView(R.id.wvWebView);
        ivStore = findView(R.id.iv_store);
        iv_shopping_cart = findView(R.id.iv_shopping_cart);
        tv_add_cart = findView(R.id.tv_add_cart);
        tv_count = findView(R.id.tv_count);
        tv_buy = findView(R.id.tv_buy);
        tv_buy_two = findView(R.id.tv_buy_two);
        rl_bottom = findView(R.id.rl_bottom);
    }

    @Override
    public void initData() {
        intent = getIntent();
        if (null != intent) {
            goodsModel = (GoodsModel) intent.getSerializableExtra("goods");

            // Without a product there is no id for the URL or the requests, so the page closes
            // with no animation.
            if (goodsModel == null) {
                exitAnim = R.anim.null_anim;
                enterAnim = R.anim.null_anim;
                finish();
                return;
            }

            // The product id fills the %d in the page route; for example, prod 57 gives
            // "/commodity-details?prod=57&tenant_id=1062".
            url = "http://app.shop-h5.example/vue-h5-app/index.html#" + String.format("/commodity-details?prod=%d&tenant_id=1062", goodsModel.getProd());
            if (!StringUtil.isNotEmpty(url, true)) {
                Log.e(TAG, "initData  StringUtil.isNotEmpty(url, true) == false >> finish(); return;");
                exitAnim = R.anim.null_anim;
                enterAnim = R.anim.null_anim;
                finish();
                return;
            }

            // Both requests are asynchronous, so the WebView setup below runs before either answer
            // arrives.
            requestGoodsDetail();
            requestGoodsCollectionState();
        }

        WebSettings webSettings = wvWebView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);// 设置缓存模式
        webSettings.setJavaScriptEnabled(true);// 开启JavaScript支持
        // DOM storage is enabled alongside JavaScript for the web page's own client-side storage.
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
        wvWebView.setWebViewClient(new WebViewClient() {

            // 在当前WebView内打开链接
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every followed link in this same WebView and returns true so the system
                // does not hand the link to another app; onBackPressed then walks back through
                // this history.
                wvWebView.loadUrl(url);
                return true;
            }

            // 网页开始加载的时候
            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pbWebView.setVisibility(View.VISIBLE);
            }

            // 网页加载结束的时候
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pbWebView.setVisibility(View.GONE);
            }
        });

        wvWebView.loadUrl(url);
    }

    /**
     * Queries the favourite state without a "type" parameter; the server answers 3 for favourited
     * and 4 for not. Any other number leaves isStore unchanged but still copies it into storeState
     * and redraws the icon.
     */
    private void requestGoodsCollectionState() {
        Map<String, Object> param = new HashMap<>();
        param.put("prod", goodsModel.getProd());
        param.put("userId", DataManagerTwo.getInstance().getCurrentUser().getUser_id());
        HttpRequest.collectionGoods(param, new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestCode, int requestId, String msg, String jsonResults) {
                if (!TextUtils.isEmpty(jsonResults)) {
                    //3: 已经收藏过商品;4: 未收藏商品;
                    int type = Integer.valueOf(jsonResults.replaceAll(" ", ""));
                    if (type == 3) {
                        isStore = true;
                    } else if (type == 4) {
                        isStore = false;
                    }

                    storeState = isStore;
                    ivStore.setImageResource(isStore ? R.drawable.icon_like_d : R.drawable.icon_goods_shoucang);
                }
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
            }
        });
    }

    private void requestGoodsDetail() {
        // The wait dialog is dismissed in both the success and the error callback.
        WaitDialog.show(context, "加载中...");

        Map<String, Object> param = new HashMap<>();
        param.put("prod", goodsModel.getProd());
        HttpRequest.getGoodsDetail(param, new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestCode, int requestId, String msg, String jsonResults) {
                WaitDialog.dismiss();

                if (!TextUtils.isEmpty(jsonResults)) {
                    // The buy/cart bar only appears once a non-empty detail response exists,
                    // because the popup needs resultStr.
                    rl_bottom.setVisibility(View.VISIBLE);
                    resultStr = jsonResults;

                    try {
                        JSONObject jsonObject = new JSONObject(jsonResults);
                        String beauty = jsonObject.getString("beauty_mark");
                        JSONObject jsonObject1 = jsonObject.getJSONObject("arr");
                        String type = jsonObject1.getString("type");
                        goodsModel.setType(type);

                        // Product types "06" and "08" reveal the second buy button, which opens
                        // the same buy popup as tv_buy.
                        if (!TextUtils.isEmpty(type) && (type.equals("06") || type.equals("08")))
                            tv_buy_two.setVisibility(View.VISIBLE);

                        goodsModel.setBeauty_mark(beauty);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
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
    public void initEvent() {
        ivStore.setOnClickListener(this);
        tv_add_cart.setOnClickListener(this);
        tv_buy.setOnClickListener(this);
        tv_buy_two.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.iv_shopping_cart:
                toActivity(ShoppingCartActivity.createIntent(context));
                break;
            case R.id.iv_store:
                // The icon changes at once; the server is contacted only after the debounce in
                // countDown.
                isStore = !isStore;
                ivStore.setImageResource(isStore ? R.drawable.icon_like_d : R.drawable.icon_goods_shoucang);
                // Cancelling the previous timer means several quick taps produce one check after
                // the last tap.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                countDown();
                break;
            case R.id.tv_add_cart:
                // Mode 1 opens the popup for adding to the cart and mode 2 for buying; both pass
                // the raw detail JSON and expect the result code checked in onActivityResult.
                toActivity(GoodsPopupActivity.createIntent(context, 1, goodsModel, resultStr), REQUEST_CODE, false);
                break;
            case R.id.tv_buy:
            case R.id.tv_buy_two:
                toActivity(GoodsPopupActivity.createIntent(context, 2, goodsModel, resultStr), REQUEST_CODE, false);
                break;
        }
    }

    // 延迟提交收藏状态，状态未变化时不请求
    private void countDown() {
        // The timer runs for 500 ms in total; its 1000 ms interval is longer than the whole run,
        // and only onFinish does any work.
        timer = new CountDownTimer(500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // For example, starting unfavourited, two taps within 500 ms restore isStore to
                // false, which equals storeState, so no request is sent.
                if (storeState != isStore) {
                    addCollection();
                }
            }
        }.start();
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's own history and only closes the page when there
        // is none.
        if (wvWebView.canGoBack()) {
            // 返回上一网页
            wvWebView.goBack();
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
        // The WebView is resumed before the activity, and paused after it in onPause.
        wvWebView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (wvWebView != null) {
            // The WebView is destroyed and its field cleared before super.onDestroy.
            wvWebView.destroy();
            wvWebView = null;
        }
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The popup's result code, not the request code, is compared with REQUEST_CODE, so the
        // popup must finish with result code 1000 for the cart to be refreshed.
        if (resultCode == REQUEST_CODE) {
            getCartList();
        }
    }

    /**
     * Reads the first element of the response array and counts its "list" entries. If that element
     * has no "list", the previous count is kept; a parse error resets the count to 0 without
     * updating the preference.
     */
    private void getCartList() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", DataManagerTwo.getInstance().getCurrentUser().getUser_id());
        HttpRequest.getCartList(params, new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestId, int requestType, String message, String response) {
                if (!TextUtils.isEmpty(response)) {
                    JSONArray array = null;
                    try {
                        array = new JSONArray(response);
                        JSONObject jsonObject = null;
                        jsonObject = array.getJSONObject(0);

                        if (jsonObject != null && jsonObject.has("list")) {
                            List<ShoppingCartModel> cartModelList = JSON.parseArray(jsonObject.getString("list"), ShoppingCartModel.class);
                            // An empty list sets both the count and the stored "mode" value to 0.
                            shoppingCartCount = cartModelList != null ? cartModelList.size() : 0;
                            // Persisting the count lets onStart show the same badge after the page
                            // is reopened.
                            SharedPreferencesUtil.getInstance().putInt("mode", shoppingCartCount);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        shoppingCartCount = 0;
                    }

                    // For example, a list of 2 items shows "  2  ", while 0 items hides the badge
                    // but keeps its layout space.
                    if (shoppingCartCount > 0) {
                        tv_count.setText(String.format("  %d  ", shoppingCartCount));
                        tv_count.setVisibility(View.VISIBLE);
                    } else {
                        tv_count.setVisibility(View.INVISIBLE);
                    }
                }

            }

            @Override
            public void onHttpError(int requestId, Exception e) {
            }
        });
    }

    /**
     * 收藏产品
     */
    private void addCollection() {
        if (goodsModel != null) {
            Map<String, Object> param = new HashMap<>();
            param.put("prod", goodsModel.getProd());
            param.put("type", "d");
            param.put("userId", DataManagerTwo.getInstance().getCurrentUser().getUser_id());
            HttpRequest.collectionGoods(param, new OnHttpResponseListener() {
                @Override
                public void onHttpSuccess(int requestCode, int requestId, String msg, String jsonResults) {
                    if (!TextUtils.isEmpty(jsonResults)) {
                        int type = Integer.valueOf(jsonResults.replaceAll(" ", ""));
                        if (type == 1) {
                            showShortToast("收藏成功");
                            isStore = true;
                        } else if (type == 2) {
                            showShortToast("已取消收藏");
                            isStore = false;
                        }

                        storeState = isStore;
                        notifyCollectionChanged();
                    }
                }

                @Override
                public void onHttpError(int requestCode, Exception e) {
                    showShortToast("网络错误，请重试！");
                }
            });
        }
    }

    private void notifyCollectionChanged() {
        Intent intent = new Intent();
        intent.setAction("com.jinyoumian.jym.collectionChanged");
        // Broadcasts the collectionChanged action so receivers registered for it can reload their
        // favourite data.
        sendBroadcast(intent);
    }
}
