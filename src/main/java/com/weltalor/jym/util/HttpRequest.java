/*
 * Builds app network calls and routes them through three paths: the library HttpManager for most
 * endpoints, and OkHttp directly for the profile update and image uploads. doGet and doPost read
 * the JSON "code" of each response and pass anything other than 401 to an
 * OnHttpResponseListenerImpl wrapper around the caller's listener. A 401 is parked in the shared
 * pending list with no callback. updateUserInfo parks its request the same way on an HTTP 401
 * status and also sends a broadcast. refreshToken later fetches a new token, stores it through
 * DataManager, and replays every parked request in arrival order, or fails them all with one
 * error. The static m* fields hold only the most recent call's values and are overwritten by each
 * doGet, doPost or updateUserInfo.
 */
package com.weltalor.jym.util;

import android.content.Intent;
import android.text.TextUtils;

import com.weltalor.jym.application.Application;
import com.weltalor.jym.interfaces.OnHttpResponseListener;
import com.weltalor.jym.manager.DataManager;
import com.weltalor.jym.manager.OnHttpResponseListenerImpl;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.model.Parameter;
import zuo.biao.library.util.Log;
import zuo.biao.library.util.SettingUtil;
import zuo.biao.library.util.StringUtil;

/**
 * 负责网络访问数据的类，初次写先create请求然后调用HttpManager.get或post，
 * 然后在OnHttpResponseListener的onHttpResponse里调用继承自OnHttpResponseListenerImpl的onHttpResponse，
 * 这样再在监听内处理其它事
 *
 */

public class HttpRequest {

    /**
     * URL of the latest doGet, doPost or updateUserInfo call, already prefixed with URL_BASE when
     * the call passed a relative path; each new call overwrites it.
     */
    private static String mUrlStr;
    /**
     * Encoding flag of the latest doPost call; doPost sets it and reads it straight back when
     * handing the request to HttpManager.
     */
    private static boolean mIsJson;
    /**
     * Parameter map of the latest doGet or doPost call; null for endpoints that put everything in
     * the URL.
     */
    private static Map<String, Object> mRequest = null;
    /**
     * JSON text of the latest updateUserInfo call.
     */
    private static String mbody = "";
    private static long mUserId = 0;
    /**
     * Request code of the latest call made through doGet, doPost or updateUserInfo.
     */
    private static int mRequestCode = 0;
    /**
     * Headers of the latest doGet or doPost call; refreshToken also sets it to the freshly built
     * Authorization headers just before replaying parked requests.
     */
    private static Map<String, String> mHeaders = null;
    /**
     * Listener of the latest call, overwritten on every doGet, doPost and updateUserInfo.
     */
    private static OnHttpResponseListener mListener = null;
    // 返回401的请求各存一份，后发的请求不会覆盖先发的；刷新token后逐个重发
    private static final List<PendingRequest> mPendingRequests = Collections.synchronizedList(new ArrayList<>());
    /**
     * Log tag used by doGet and doPost when a response cannot be read as JSON with an integer
     * code.
     */
    public final static String TAG = "HttpRequest";

    /** 返回401的一个请求：刷新token后按它自己的方式（1 GET，2 POST，3 修改资料）重发，回调它自己的listener */
    private static class PendingRequest {
        /**
         * 1 means replay through doGet, 2 through doPost, and any other value through
         * updateUserInfo; updateUserInfo stores 3.
         */
        final int method;
        /**
         * The caller's parameter map, kept as is for a GET or POST replay; null for profile
         * updates.
         */
        final Map<String, Object> request;
        /**
         * The url argument exactly as the caller gave it, relative or absolute, so that doGet or
         * doPost apply the URL_BASE prefix again on replay.
         */
        final String urlStr;
        /**
         * Kept so that a POST replay uses the same JSON or form encoding as the first attempt.
         */
        final boolean isJson;
        final int requestCode;
        final OnHttpResponseListener listener;
        /**
         * JSON body of a profile update; null for GET and POST entries.
         */
        final String body;
        /**
         * Target user of a profile update; 0 for GET and POST entries.
         */
        final long userId;

        PendingRequest(int method, Map<String, Object> request, String urlStr, boolean isJson, int requestCode,
                       OnHttpResponseListener listener, String body, long userId) {
            this.method = method;
            this.request = request;
            this.urlStr = urlStr;
            this.isJson = isJson;
            this.requestCode = requestCode;
            this.listener = listener;
            this.body = body;
            this.userId = userId;
        }
    }


    /**
     * Media type of the PUT body in updateUserInfo.
     */
    public static final MediaType  TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Shared parameter key names for callers; within this class only ID is used, by dreamExchange.
     */
    public static final String PAGE_NUM = "pageNum";

    public static final String PASSWORD = "password";

    public static final String PHONE = "phone";

    public static final String CURRENT_USER_ID = "currentUserId";

    public static final String USER_ID = "userId";

    public static final String ID = "id";

    public static final String RANGE = "range";


    /**
     * @param vocabulary
     * 有道词典示例
     */
    public static void translate(String vocabulary, int requestCode, OnHttpResponseListener listener) {

        // Every query value is fixed except "q", which carries the word to look up.
        Map<String, Object> request = new HashMap<>();
        request.put("q", vocabulary);
        request.put("keyfrom", "ZBLibrary");
        request.put("key", "YOUR_YOUDAO_KEY");
        request.put("type", "data");
        request.put("doctype", "json");
        request.put("version", "1.1");
        // Absolute URL and null headers, so no token is sent. Because HttpManager is called
        // directly and not through doGet, a 401 code here is not parked for replay.
        HttpManager.getInstance().get(request, "http://fanyi.youdao.com/openapi.do"
                , requestCode, null, new zuo.biao.library.interfaces.OnHttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                        // The wrapper takes the raw JSON and the exception and decides which
                        // callback of the caller's listener to invoke.
                        new OnHttpResponseListenerImpl(listener).onHttpResponse(requestCode, resultJson, e);
                    }
                });
    }

    /**
     * Read once when the class is initialised; doGet and doPost prepend it to any URL that does
     * not contain "http".
     */
    public static final String URL_BASE = SettingUtil.getServerAddress(true);


    /**
     * Sent without an Authorization header; like the other sso login and registration calls, it
     * bypasses doGet, so its 401 responses go straight to the listener.
     */
    public static void getAuthCode(String phone,int requestCode,OnHttpResponseListener listener){
        Map<String,Object> map=new HashMap<>();
        map.put("telephone",phone);
        // The request code also picks the mode: with 10, the phone number is sent a second time
        // under "update", so the query carries both telephone and update with the same value.
        if(requestCode==10){
            map.put("update",phone);
        }
        HttpManager.getInstance().get(map, URL_BASE+"/bigger/sso/getAuthCode"
                , requestCode,null, new zuo.biao.library.interfaces.OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                new OnHttpResponseListenerImpl(listener).onHttpResponse(requestCode, resultJson, e);
            }
        });
    }

    public static void checkUserIsEmpty(String phone,int requestCode,OnHttpResponseListener listener){
        Map<String,Object> map=new HashMap<>();
        map.put("telephone",phone);
        HttpManager.getInstance().get(map, URL_BASE+"/bigger/sso/empty"
                , requestCode, null,new zuo.biao.library.interfaces.OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                new OnHttpResponseListenerImpl(listener).onHttpResponse(requestCode, resultJson, e);
            }
        });
    }

    /**
     * Posts the caller's map unchanged, with no headers and no entries added.
     */
    public static void register(Map<String,Object> map,int requestCode,OnHttpResponseListener listener){
        HttpManager.getInstance().post(map, URL_BASE+"/bigger/sso/register"
                , requestCode, null, new zuo.biao.library.interfaces.OnHttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                        new OnHttpResponseListenerImpl(listener).onHttpResponse(requestCode, resultJson, e);
                    }
                });
    }

    /**
     * The phone number goes out under the key "username".
     */
    public static void login(String phone,String password,int requestCode,OnHttpResponseListener listener){
        Map<String,Object> map=new HashMap<>();
        map.put("username",phone);
        map.put("password",password);
        HttpManager.getInstance().post(map, URL_BASE+"/bigger/sso/login"
                , requestCode,  null,new zuo.biao.library.interfaces.OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                new OnHttpResponseListenerImpl(listener).onHttpResponse(requestCode, resultJson, e);
            }
        });
    }

    /**
     * Logs in with an SMS code instead of a password; sent with no headers.
     */
    public static void loginWithCode(String phone,String code,int requestCode,OnHttpResponseListener listener){
        Map<String,Object> map=new HashMap<>();
        map.put("telephone",phone);
        map.put("authCode",code);
        HttpManager.getInstance().post(map, URL_BASE+"/bigger/sso/code/login"
                , requestCode,  null,new zuo.biao.library.interfaces.OnHttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                        new OnHttpResponseListenerImpl(listener).onHttpResponse(requestCode, resultJson, e);
                    }
                });
    }

    /**
     * 重发所有返回401的请求（包括刷新期间返回的），每个按它自己的方式；不看method
     */
    public static void refreshToken(final int method) {
        // Built from the token stored at this moment, which is the one the server just rejected.
        Map<String, String> headers = getHeaders();

        // Called directly on HttpManager with request code 0 and no parameters, so the response is
        // handled below rather than by doGet's 401 check.
        HttpManager.getInstance().get(null, URL_BASE + "/bigger/sso/refreshToken"
                , 0, headers, new zuo.biao.library.interfaces.OnHttpResponseListener() {

                    @Override
                    public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                        // Copying and clearing under the list's lock hands each parked request to
                        // exactly one refresh. Requests parked after this point, including replays
                        // that get 401 again, stay in the list for the next refresh.
                        final List<PendingRequest> pending;
                        synchronized (mPendingRequests) {
                            pending = new ArrayList<>(mPendingRequests);
                            mPendingRequests.clear();
                        }
                        Exception error = null;
                        try {
                            JSONObject jsonObject = new JSONObject(resultJson);
                            // Both fields are read before the code is checked. A reply such as
                            // {"code":500,"message":"x"} with no "data" therefore throws at
                            // getString, and the pending listeners receive that JSONException
                            // instead of the server message.
                            int code = jsonObject.getInt("code");
                            String data = jsonObject.getString("data");
                            if (code == 200) {//200代表成功
                                // "data" is itself a JSON object text that holds tokenHead and
                                // token.
                                JSONObject jsonData = new JSONObject(data);
                                String tokenHead = jsonData.getString("tokenHead");
                                String token = jsonData.getString("token");
                                // The token is saved before getHeaders runs on the next line, so
                                // the rebuilt headers and any later call use the new token.
                                DataManager.getInstance().saveTokenHead(tokenHead);
                                DataManager.getInstance().saveToken(token);
                                // Every GET and POST replay receives this one map. updateUserInfo
                                // builds its own headers from the token just saved.
                                mHeaders=getHeaders();
                                for (PendingRequest p : pending) {
                                    // Replays use the original url argument, not mUrlStr, so each
                                    // request goes to its own address even though the static
                                    // fields were overwritten since.
                                    if (p.method == 1) {
                                        doGet(p.request, p.urlStr, p.requestCode, mHeaders, p.listener);
                                    } else if (p.method == 2) {
                                        doPost(p.request, p.urlStr, p.isJson, p.requestCode, mHeaders, p.listener);
                                    } else {
                                        // Replaying a profile update re-sends the stored body for
                                        // the stored user; a new 401 parks it again.
                                        updateUserInfo(p.body, p.userId, p.requestCode, p.listener);
                                    }
                                }
                            } else {
                                // A non-200 code fails every pending request with the server's
                                // "message", or an empty message if that key is absent.
                                error = new Exception(jsonObject.optString("message"));
                            }
                        } catch (Exception e1) {
                            Log.e("refreshToken", "onHttpResponse  try { jsonObject = new JSONObject(resultJson);... >> " + "} catch (JSONException e1) {\n" + e1.getMessage());
                            error = e1;
                        }
                        // On success nothing is reported here; each replay reports through its own
                        // listener. With an empty snapshot nothing is called in either case.
                        if (error != null) {
                            for (PendingRequest p : pending) {
                                p.listener.onHttpError(p.requestCode, error);
                            }
                        }
                    }
                });
    }

    /**
     * Resets the password with an SMS code; sent with no headers, like the other sso calls above.
     */
    public static void updatePassword(String auth_code,String phone,String password,int requestCode,OnHttpResponseListener listener){
        Map<String,Object> map=new HashMap<>();
        map.put("authCode",auth_code);
        map.put("telephone",phone);
        map.put("password",password);
        HttpManager.getInstance().post(map, URL_BASE+"/bigger/sso/updatePassword"
                , requestCode, null,new zuo.biao.library.interfaces.OnHttpResponseListener() {
                    @Override
                    public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                        new OnHttpResponseListenerImpl(listener).onHttpResponse(requestCode, resultJson, e);
                    }
                });
    }

    public static void getBannerList(int requestCode,OnHttpResponseListener listener){
        // Headers are taken at call time and are null when no token is stored; the relative path
        // gets URL_BASE prepended in doGet.
        Map<String, String> headers = getHeaders();
        String url = "/bigger/home/advertise/list";
        doGet(null, url, requestCode, headers, listener);
    }

    public static void getJinbeiList(int requestCode,int pageNum,OnHttpResponseListener listener){


        Map<String, String> headers = getHeaders();
        // Page size is fixed at 10; pageNum 2 gives "...pageSize=10&pageNum=2".
        String url = "/bigger/signin/log?pageSize=10&pageNum="+String.valueOf(pageNum);
        doGet(null, url, requestCode, headers, listener);
    }

    public static void getGongxianList(int requestCode,int pageNum,OnHttpResponseListener listener){


        Map<String, String> headers = getHeaders();
        String url = "/bigger/log/contribution/list?pageSize=10&pageNum="+String.valueOf(pageNum);
        doGet(null, url, requestCode, headers, listener);
    }

    public static void getHuoyueList(int requestCode,int pageNum,OnHttpResponseListener listener){


        Map<String, String> headers = getHeaders();
        String url = "/bigger/log/liveness/list?pageSize=10&pageNum="+String.valueOf(pageNum);
        doGet(null, url, requestCode, headers, listener);
    }

    public static void getYoumianList(int requestCode,int pageNum,OnHttpResponseListener listener){


        Map<String, String> headers = getHeaders();
        String url = "/bigger/log/sleepc/list?pageSize=10&pageNum="+String.valueOf(pageNum);
        doGet(null, url, requestCode, headers, listener);
    }

    public static void chechPayPwd(String pwd,int requestCode,OnHttpResponseListener listener){
        Map<String, String> headers = getHeaders();
        String url = "/bigger/sso/checkPayPassword";
        Map<String, Object> map = new HashMap<>();
        map.put("payPassword",pwd);
        // false selects form encoding of the single payPassword field rather than a JSON body.
        doPost(map,url,false,requestCode,headers, listener);
    }

    public static void updatePayPwd(String pwd,int requestCode,OnHttpResponseListener listener){
        Map<String, String> headers = getHeaders();
        String url = "/bigger/sso/updatePayPassword";
        Map<String, Object> map = new HashMap<>();
        map.put("payPassword",pwd);
        doPost(map, url, false, requestCode, headers, listener);
    }

    public static void getSpecialZoneList(int requestCode,int page,OnHttpResponseListener listener){
        Map<String, String> headers = getHeaders();
        String url = "/bigger/brand/recommendList?pageNum="+String.valueOf(page)+"&pageSize=10";
        doGet(null, url, requestCode, headers, listener);
    }

    public static void getSpecialZoneDataList(int id,int requestCode,int page,OnHttpResponseListener listener){
        Map<String, String> headers = getHeaders();
        // The brand id goes into the query together with paging, for example id 7 page 1 gives
        // "brandId=7&pageNum=1&pageSize=10".
        String url = "/bigger/brand/productList?brandId="+id+"&pageNum="+String.valueOf(page)+"&pageSize=10";
        doGet(null, url, requestCode, headers, listener);
    }

    public static void getSearchGoodsList(int zoneId,String key,int requestCode,int page,OnHttpResponseListener listener){
        Map<String, String> headers = getHeaders();
        String url = "/bigger/product/search?brandId="+zoneId+"&keyword="+key+"&pageNum="+String.valueOf(page)+"&pageSize=10";
        doGet(null, url, requestCode, headers, listener);
    }

    /**
     * Same endpoint as the overload above, without a brandId filter.
     */
    public static void getSearchGoodsList(String key,int requestCode,int page,OnHttpResponseListener listener){
        Map<String, String> headers = getHeaders();
        String url = "/bigger/product/search?keyword="+key+"&pageNum="+String.valueOf(page)+"&pageSize=10";
        doGet(null, url, requestCode, headers, listener);
    }

    public static void getGoodsDetail(int id,int requestCode,OnHttpResponseListener listener){
        Map<String, String> headers = getHeaders();
        String url = "/bigger/product/detail/"+String.valueOf(id);
        doGet(null, url, requestCode, headers, listener);
    }

    public static void getOrderList(int state,int page,int requestCode,OnHttpResponseListener listener) {
        Map<String, String> headers = getHeaders();
        // Formats both numbers into the query; state 1 and page 3 give
        // "status=1&pageSize=10&pageNum=3".
        String url = String.format("/bigger/order/list?status=%d&pageSize=10&pageNum=%d", state, page);

        doGet(null, url, requestCode, headers, listener);
    }

    /**
     * The caller's raw map is posted as a JSON body.
     */
    public static void generateOrder(Map map, int requestCode, OnHttpResponseListener listener) {
        String url = "/bigger/order/generateOrder";
        Map<String, String> headers = getHeaders();
        doPost(map, url, true, requestCode, headers, listener);
    }

    public static void generateSingleOrder(Map map, int requestCode, OnHttpResponseListener listener) {
        String url = "/bigger/order/generateSignle";
        Map<String, String> headers = getHeaders();
        doPost(map, url, true, requestCode, headers, listener);
    }

    public static void getAlipaySign(String orderId,double price,String goodName,int requestCode, OnHttpResponseListener listener) {
        Map<String, String> headers = getHeaders();
        String url = "/bigger/alipay/createOrder";
        Map<String, Object> map = new HashMap<>();
        map.put("outTradeNo", orderId);
        // The amount is put as a double, not a formatted string.
        map.put("totalAmount", price);
        map.put("name", goodName);
        doPost(map, url, false, requestCode, headers, listener);
    }

    public static void getAlipayResult(String orderId,String resultNo,int requestCode, OnHttpResponseListener listener) {
        Map<String, String> headers = getHeaders();
        String url = "/bigger/alipay/query";
        Map<String, Object> map = new HashMap<>();
        map.put("tradeNo", resultNo);
        doPost(map, url, false, requestCode, headers, listener);
    }

    /**
     * Posted as form fields, unlike generateOrder, which sends JSON.
     */
    public static void cancelOrder(Map map, int requestCode, OnHttpResponseListener listener) {
        Map<String, String> headers = getHeaders();
        String url = "/bigger/order/cancelUserOrder";

        doPost(map, url, false, requestCode, headers, listener);
    }

    public static void confirmReceiveOrder(Map map, int requestCode, OnHttpResponseListener listener) {
        Map<String, String> headers = getHeaders();
        String url = "/bigger/order/confirmReceiveOrder";

        doPost(map, url, false, requestCode, headers, listener);
    }

    public static void getCollectionList(int pageNum,int requestCode, OnHttpResponseListener listener) {
        Map<String, String> headers = getHeaders();
        String url = String.format("/bigger/member/productCollection/list?pageNum=%d&pageSize=10",pageNum);

        doGet(null, url, requestCode, headers, listener);
    }

    public static void getCollectionDetail(int productId,int requestCode, OnHttpResponseListener listener) {
        Map<String, String> headers = getHeaders();
        // The product id goes into the query string; the call has no map.
        String url = String.format("/bigger/member/productCollection/detail?productId=%d",productId);

        doGet(null, url, requestCode, headers, listener);
    }


    public static void addCollection(Map map, int requestCode, OnHttpResponseListener listener) {
        Map<String, String> headers = getHeaders();
        String url = "/bigger/member/productCollection/add";

        // Adding is sent as JSON while deleteCollection below sends form fields; the two encodings
        // differ by endpoint.
        doPost(map, url, true, requestCode, headers, listener);
    }

    public static void deleteCollection(Map map, int requestCode, OnHttpResponseListener listener) {
        Map<String, String> headers = getHeaders();
        String url = "/bigger/member/productCollection/delete";

        doPost(map, url, false, requestCode, headers, listener);
    }

    public static void getAppVersion(int requestCode, OnHttpResponseListener listener) {
        Map<String, String> headers = getHeaders();
        String url = "/bigger/app/release/list?types=0";

        doGet(null, url, requestCode, headers, listener);
    }

    public static void getShoppingCartList(int requestCode, int pageNum,OnHttpResponseListener listener){
        Map<String, String> headers = getHeaders();
        String url = "/bigger/cart/list?pageSize=10&pageNum=" + String.valueOf(pageNum);
        doGet(null, url, requestCode, headers, listener);
    }

    public static void  updateGoodsQuantity(int id, int quantity, int requestCode, OnHttpResponseListener listener){
        Map<String, String> headers = getHeaders();
        // Changes the quantity through a GET whose query holds both values; id 12 and quantity 3
        // give "?id=12&quantity=3".
        String url = "/bigger/cart/update/quantity?id=" + String.valueOf(id) + "&quantity=" + String.valueOf(quantity);
        doGet(null, url, requestCode, headers, listener);
    }

    public static void deleteGoods(Map map, int requestCode, OnHttpResponseListener listener) {
        String url ="/bigger/cart/delete";
        Map<String,String> headers=getHeaders();

        doPost(map, url, false, requestCode, headers, listener);
    }

    public static void addGoodsToCart(Map map, int requestCode, OnHttpResponseListener listener) {
        String url = "/bigger/cart/add";
        Map<String, String> headers = getHeaders();
        doPost(map, url, true, requestCode, headers, listener);
    }

    public static void getAddressList(int requestCode,OnHttpResponseListener listener){
        String url = "/bigger/member/address/list";
        Map<String, String> headers = getHeaders();
        doGet(null, url, requestCode, headers, listener);
    }

    public static void addAddress(Map map, int requestCode, OnHttpResponseListener listener) {
        // getHeaders returns null when no token is stored, so this call needs a logged-in state
        // before it adds the Content-Type entry to the map.
        Map<String, String> headers = getHeaders();
        headers.put("Content-Type", "application/json");
        String url = "/bigger/member/address/add";
        doPost(map, url, true, requestCode, headers, listener);
    }

    public static void updateAddress(Map map, int requestCode,String addressId,OnHttpResponseListener listener){
        Map<String, String> headers = getHeaders();
        // The address id is appended to the path, and the changes go in the JSON body.
        String url="/bigger/member/address/update/"+addressId;
        doPost(map,url,true,requestCode,headers,listener);
    }

    public static void deleteAddress(int requestCode,String addressId,OnHttpResponseListener listener){
        Map<String, String> headers = getHeaders();
        String url="/bigger/member/address/delete/"+addressId;
        // The address id travels only in the path; the body map is null.
        doPost(null,url,true,requestCode,headers,listener);
    }

    public static void getAddressDetail(int requestCode,String addressId,OnHttpResponseListener listener){
        Map<String, String> headers = getHeaders();
        String url="/bigger/member/address/"+addressId;
        doGet(null,url,requestCode,headers,listener);
    }

    public static void getAreaList(int requestCode,int level,int parentId,OnHttpResponseListener listener){
        Map<String, String> headers = getHeaders();
        // Level 2 with parentId 0 gives "?levelCount=2"; parentId 5 adds "&typeId=5". A parentId
        // of 0 means no parent filter.
        String url="/bigger/area/list?levelCount="+String.valueOf(level);
        if(parentId!=0){
            url+="&typeId="+String.valueOf(parentId);
        }
        doGet(null,url,requestCode,headers,listener);
    }

    public static void getDreamTaskList(int requestCode,OnHttpResponseListener listener){
        String url="/bigger/dream_task/list";
        Map<String, String> headers = getHeaders();
        doGet(null,url,requestCode,headers,listener);
    }

    public static void getCurrentDreamTaskList(int requestCode,String status,OnHttpResponseListener listener){
        // Always asks for the first page of 50; only the status varies.
        String url="/bigger/dream_task/current?pageNum=1&pageSize=50&status="+status;
        Map<String, String> headers = getHeaders();
        doGet(null,url,requestCode,headers,listener);
    }

    public static void getCurrentCount(int requestCode,OnHttpResponseListener listener){
        String url="/bigger/dream_task/current/count?status=1";
        Map<String, String> headers = getHeaders();
        doGet(null,url,requestCode,headers,listener);
    }

    public static void dreamExchange(int requestCode,String id,OnHttpResponseListener listener){
        String url="/bigger/dream_task/create";
        Map<String, String> headers = getHeaders();
        Map<String,Object> map=new HashMap<>();
        // Sent under the shared ID key ("id") in a JSON body.
        map.put(ID,id);
        doPost(map,url,true,requestCode,headers,listener);
    }

    public static void getSigninList(int requestCode,OnHttpResponseListener listener){
        String url="/bigger/signin/list";
        Map<String, String> headers = getHeaders();
        doGet(null,url,requestCode,headers,listener);
    }

    public static void getSigninDetail(int requestCode,String id,int pageNum,OnHttpResponseListener listener){
        String url="/bigger/signin/log/"+id+"?pageSize=10&pageNum="+String.valueOf(pageNum);
        Map<String, String> headers = getHeaders();
        doGet(null,url,requestCode,headers,listener);
    }

    public static void getSigninIntegration(int requestCode,String id,OnHttpResponseListener listener){
        String url="/bigger/signin/log/int/"+id;
        Map<String, String> headers = getHeaders();
        doGet(null,url,requestCode,headers,listener);
    }

    public static void punch(int requestCode,String id,OnHttpResponseListener listener){
        String url="/bigger/signin/push";
        Map<String, String> headers = getHeaders();
        Map<String,Object> map=new HashMap<>();
        // The sign-in id goes under "signinId" in a JSON body.
        map.put("signinId",id);
        doPost(map,url,true,requestCode,headers,listener);
    }

    public static void getUser(int requestCode, OnHttpResponseListener listener) {
        String url = "/bigger/sso/info";
        Map<String, String> headers = getHeaders();
        doGet(null, url, requestCode, headers, listener);
    }

    /**
     * Skips HttpManager and sends a JSON PUT through OkHttp, because only the HTTP status decides
     * the outcome. The static fields are set as in doGet and doPost, but the callback uses the
     * final parameters.
     */
    public static void updateUserInfo(final String content, final long userId, final int requestCode, final OnHttpResponseListener listener) {
        mbody = content;
        mRequestCode = requestCode;
        mListener = listener;
        Map<String, String> headers = getHeaders();
        final OkHttpClient client = new OkHttpClient();
        mUserId=userId;
        // userId 42 gives URL_BASE + "/bigger/sso/update/42".
        mUrlStr = URL_BASE + "/bigger/sso/update/" + String.valueOf(userId);
        RequestBody body = RequestBody.create(TYPE_JSON, content);
        Request.Builder builder = new Request.Builder().url(mUrlStr).put(body);
        builder.addHeader("Content-Type", "application/json; charset=utf-8");
        // configHeaders copies the Authorization entry when one exists; with no stored token, the
        // request goes without it.
        Request request = configHeaders(builder, headers).build();
        // A new client is built on every call, with a read timeout of 10 seconds.
        OkHttpClient newOkClient = client.newBuilder().readTimeout(10000, TimeUnit.MILLISECONDS).build();// 设置超时时间
        // OkHttp runs these callbacks on a background thread, so the listener must move any UI
        // work to the main thread itself.
        newOkClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                android.util.Log.e("Timeout", "超时超时");
                // The IOException is passed to the listener unchanged.
                listener.onHttpError(requestCode, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Judged by HTTP status, not by a JSON "code" as in doGet and doPost.
                int code = response.code();
                if (code == HttpURLConnection.HTTP_OK) {
                    // The response body is not read; success reports a fixed message and an empty
                    // result.
                    listener.onHttpSuccess(requestCode, HttpURLConnection.HTTP_OK, "修改成功！", "");
                } else if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    // Parked as kind 3 with the body and userId so that refreshToken can call this
                    // method again. The listener gets no callback now, and a broadcast with a
                    // fixed action goes out through the Application instance.
                    mPendingRequests.add(new PendingRequest(3, null, null, false, requestCode, listener, content, userId));
                    Intent intent = new Intent();
                    intent.setAction("com.jinyoumian.jym.reLogin");
                    Application.getInstance().sendBroadcast(intent);
                }else {
                    // Any status other than 200 or 401 becomes one fixed error.
                    listener.onHttpError(requestCode, new Exception("修改失败！"));
                }
            }});}

    public static void getCertifyId(int requestCode,Map map,OnHttpResponseListener listener){
        String url="/bigger/sso/initSmartVerify";
        Map<String,String> headers=getHeaders();
        // Form-posts the caller's map with the token header; compare the two-argument getCertifyId
        // further down, which goes to another host without headers.
        doPost(map,url,false,requestCode,headers,listener);
    }

    public static void describeCertifyId(int requestCode,String certify_id,OnHttpResponseListener listener){
        String url="/bigger/sso/describeSmartVerify";
        Map<String,String> headers=getHeaders();
        Map<String,Object> map=new HashMap<>();
        map.put("certifyId",certify_id);
        doPost(map,url,false,requestCode,headers,listener);
    }

    public static void getPolicy(int requestCode,OnHttpResponseListener listener){
        String url="/bigger/aliyun/oss/policy";
        Map<String,String> headers=getHeaders();
        doGet(null,url,requestCode,headers,listener);
    }

    public static void getVerifyPrice(int requestCode,OnHttpResponseListener listener){
        String url="/bigger/price/getOne?status=0";
        Map<String,String> headers=getHeaders();
        doGet(null,url,requestCode,headers,listener);
    }

    public static void getVerifOrderSn(int requestCode,OnHttpResponseListener listener){
        String url="/bigger/alipay/orderSn";
        Map<String,String> headers=getHeaders();
        doGet(null,url,requestCode,headers,listener);
    }

    /**
     * Uploads to a fixed absolute address with null headers, so no token is sent.
     */
    public static void uploadImage(int requestCode, Map map, File file,
                                   OnHttpResponseListener listener) {
        uploadImage(map, file, "https://media-bucket.example/", requestCode, null, listener);
    }

    public static void getInvitelist(int requestCode,int pageNum,OnHttpResponseListener listener){
        Map<String,String> headers=getHeaders();
        String url="/bigger/sso/invitelist?pageSize=10&pageNum="+String.valueOf(pageNum);
        doGet(null,url,requestCode,headers,listener);
    }

    public static void getFansSleepCInfo(int requestCode,OnHttpResponseListener listener){
        Map<String, String> headers = getHeaders();
        String url = "/bigger/sso/fansSleepC";
        doGet(null, url, requestCode, headers, listener);
    }

    /**
     * Adds a fixed tenant_id to the caller's own map, then posts it as form fields. The absolute
     * URL skips the URL_BASE prefix, and the request code is fixed at 1.
     */
    public static void getPhoneVerify(Map<String,Object> requestObject, OnHttpResponseListener listener){
        requestObject.put("tenant_id","1062");
        String url="http://sql.shop-server.example/api/Index/verification3";
        doPost(requestObject,url,false,1,null,listener);
    }

    /**
     * From here on, most endpoints use absolute URLs, null headers and request code 1. A 401 code
     * in their JSON is still parked by doPost, and a replay then sends the refreshed Authorization
     * header to that host.
     */
    public static void register(Map<String, Object> requestObject, OnHttpResponseListener listener) {
        requestObject.put("tenant_id", "1062");
        String url = "https://api.shop-server.example/appShop.php/Home/Jinyoumian/registers";
        doPost(requestObject, url, false, 1, null, listener);
    }

    public static void register2(Map<String, Object> requestObject, OnHttpResponseListener listener) {
        requestObject.put("tenant_id", "1062");
        String url = "https://api.shop-server.example/appShop.php/Home/Jinyoumian/registration";
        doPost(requestObject, url, false, 1, null, listener);
    }

    public static void findPwd(Map<String, Object> requestObject, OnHttpResponseListener listener) {
        requestObject.put("tenant_id", "1062");
        String url = "https://api.shop-server.example/appShop.php/Home/Login/modifypwd";
        doPost(requestObject, url, false, 1, null, listener);
    }

    public static void checkPhone(Map<String, Object> requestObject, OnHttpResponseListener listener) {
        requestObject.put("tenant_id", "1062");
        String url = "https://api.shop-server.example/appShop.php/Home/Jinyoumian/phone";
        doPost(requestObject, url, false, 1, null, listener);
    }

    public static void login(Map<String, Object> requestObject, OnHttpResponseListener listener) {
        requestObject.put("tenant_id", "1062");
        String url = "https://api.shop-server.example/appShop.php/Home/Jinyoumian/login";
        doPost(requestObject, url, false, 1, null, listener);
    }

    public static void getUserInfo(Map<String, Object> requestObject, OnHttpResponseListener listener) {
        requestObject.put("tenant_id", "1062");
        String url = "https://api.shop-server.example/appShop.php/Home/Jinyoumian/login";
        doPost(requestObject, url, false, 1, null, listener);
    }

    public static void getDreamList(Map<String, Object> requestObject, OnHttpResponseListener listener) {
        requestObject.put("tenant_id", "1062");
        String url = "https://api.shop-server.example/appShop.php/Home/Jinyoumian/dreamhome";
        doPost(requestObject, url, false, 1, null, listener);
    }

    public static void exchangeDreamTask(Map<String, Object> requestObject, OnHttpResponseListener listener) {
        requestObject.put("tenant_id", "1062");
        String url = "https://api.shop-server.example/appShop.php/Home/Jinyoumian/exchange";
        doPost(requestObject, url, false, 1, null, listener);
    }

    public static void clock(Map<String, Object> requestObject, OnHttpResponseListener listener) {
        requestObject.put("tenant_id", "1062");
        String url = "https://api.shop-server.example/appShop.php/Home/Jinyoumian/clock";
        doPost(requestObject, url, false, 1, null, listener);
    }

    public static void getClockDetail(Map<String, Object> requestObject, OnHttpResponseListener listener) {
        requestObject.put("tenant_id", "1062");
        String url = "https://api.shop-server.example/appShop.php/Home/Jinyoumian/clock_list";
        doPost(requestObject, url, false, 1, null, listener);
    }

    public static void getFansList(Map<String, Object> requestObject, OnHttpResponseListener listener) {
        requestObject.put("tenant_id", "1062");
        String url = "https://api.shop-server.example/appShop.php/Home/Jinyoumian/fans";
        doPost(requestObject, url, false, 1, null, listener);
    }

    public static void getEarningsList(Map<String, Object> requestObject, OnHttpResponseListener listener) {
        requestObject.put("tenant_id", "1062");
        String url = "https://api.shop-server.example/appShop.php/Home/Jinyoumian/score_list";
        doPost(requestObject, url, false, 1, null, listener);
    }

    /**
     * No tenant_id is added here, or in the other address calls below; the caller's map is sent
     * exactly as given.
     */
    public static void getAddressList(Map<String, Object> requestObject, OnHttpResponseListener listener) {
        String url = "https://api.shop-server.example/appShop.php/Home/Address/addrIndex";
        doPost(requestObject, url, false, 1, null, listener);
    }

    public static void addAddress(Map<String, Object> requestObject, OnHttpResponseListener listener) {
        String url = "https://api.shop-server.example/appShop.php/Home/Address/addAddr";
        doPost(requestObject, url, false, 1, null, listener);
    }

    public static void modifyAddress(Map<String, Object> requestObject, OnHttpResponseListener listener) {
        String url = "https://api.shop-server.example/appShop.php/Home/Address/modifyAddr";
        doPost(requestObject, url, false, 1, null, listener);
    }

    public static void modifyDefaultAddress(Map<String, Object> requestObject, OnHttpResponseListener listener) {
        String url = "https://api.shop-server.example/appShop.php/Home/Address/addrDefault";
        doPost(requestObject, url, false, 1, null, listener);
    }

    public static void deleteAddress(Map<String, Object> requestObject, OnHttpResponseListener listener) {
        String url = "https://api.shop-server.example/appShop.php/Home/Address/delAddr";
        doPost(requestObject, url, false, 1, null, listener);
    }

    public static void getBanner( OnHttpResponseListener listener) {
        // Builds its own map, so unlike its neighbours it needs no map from the caller.
        Map<String, Object> requestObject = new HashMap<>();
        requestObject.put("tenant_id", "1062");
        String url = "https://api.shop-server.example/appShop.php/Home/Swipe/photo_imge";
        doPost(requestObject, url, false, 1, null, listener);
    }

    public static void getShareCode(Map<String, Object> requestObject, OnHttpResponseListener listener) {
        requestObject.put("tenant_id", "1062");
        String url = "https://api.shop-server.example/appShop.php/Home/Jinyoumian/get_sharecode";
        doPost(requestObject, url, false, 1, null, listener);
    }

    public static void getWarmGoods(Map<String, Object> requestObject, OnHttpResponseListener listener) {
        requestObject.put("tenant_id", "1062");
        String url = "https://api.shop-server.example/appShop.php/Home/Goods/jym_index";
        doPost(requestObject, url, false, 1, null, listener);
    }

    public static void searchGoods(Map<String, Object> requestObject, OnHttpResponseListener listener) {
        requestObject.put("tenant_id", "1062");
        // Adds a fixed "leixing" of "0" next to tenant_id.
        requestObject.put("leixing", "0");
        String url = "https://api.shop-server.example/appShop.php/Home/Goods/moreGoods";
        doPost(requestObject, url, false, 1, null, listener);
    }

    public static void getGoodsDetail(Map<String, Object> requestObject, OnHttpResponseListener listener) {
        requestObject.put("tenant_id", "1062");
        String url = "https://api.shop-server.example/appShop.php/Home/Goods/jym_goods_details";
        doPost(requestObject, url, false, 1, null, listener);
    }

    public static void addGoodsToCart(Map<String, Object> requestObject, OnHttpResponseListener listener) {
        requestObject.put("tenant_id", "1062");
        String url = "https://api.shop-server.example/appShop.php/Home/Cart/add_cart";
        doPost(requestObject, url, false, 1, null, listener);
    }

    public static void getCartList(Map<String, Object> requestObject, OnHttpResponseListener listener) {
        requestObject.put("tenant_id", "1062");
        String url = "https://api.shop-server.example/appShop.php/Home/Cart/cart_sale_list";
        doPost(requestObject, url, false, 1, null, listener);
    }

    public static void manageCartList(Map<String, Object> requestObject, OnHttpResponseListener listener) {
        requestObject.put("tenant_id", "1062");
        String url = "https://api.shop-server.example/appShop.php/Home/Cart/modify_cart";
        doPost(requestObject, url, false, 1, null, listener);
    }

    public static void quickOrder(Map<String, Object> requestObject, OnHttpResponseListener listener) {
        requestObject.put("tenant_id", "1062");
        String url = "https://api.shop-server.example/appShop.php/Home/Order/jym_quick_order";
        doPost(requestObject, url, false, 1, null, listener);
    }

    public static void cartQuickOrder(Map<String, Object> requestObject, OnHttpResponseListener listener) {
        requestObject.put("tenant_id", "1062");
        String url = "https://api.shop-server.example/appShop.php/Home/Order/cart_order_bzq";
        doPost(requestObject, url, false, 1, null, listener);
    }

    public static void createOrder(Map<String, Object> requestObject, OnHttpResponseListener listener) {
        requestObject.put("tenant_id", "1062");
        String url = "https://api.shop-server.example/appShop.php/Home/Order/jym_create_order";
        doPost(requestObject, url, false, 1, null, listener);
    }

    public static void jinbeiCreateOrder(Map<String, Object> requestObject, OnHttpResponseListener listener) {
        requestObject.put("tenant_id", "1062");
        String url = "https://api.shop-server.example/appShop.php/Home/Order/jinbei_create_order";
        doPost(requestObject, url, false, 1, null, listener);
    }

    public static void cartCreateOrder(Map<String, Object> requestObject, OnHttpResponseListener listener) {
        requestObject.put("tenant_id", "1062");
        String url = "https://api.shop-server.example/appShop.php/Home/Order/zhuansu_create_order";
        doPost(requestObject, url, false, 1, null, listener);
    }

    public static void getOrderList(Map<String, Object> requestObject, OnHttpResponseListener listener) {
        requestObject.put("tenant_id", "1062");
        String url = "https://api.shop-server.example/appShop.php/Home/Order/my_order";
        doPost(requestObject, url, false, 1, null, listener);
    }

    public static void getOrderDetail(Map<String, Object> requestObject, OnHttpResponseListener listener) {
        // Unlike most order calls, this adds nothing to the caller's map.
        String url = "https://api.shop-server.example/appShop.php/Home/Order/order_detail";
        doPost(requestObject, url, false, 1, null, listener);
    }

    public static void cancelOrder(Map<String, Object> requestObject, OnHttpResponseListener listener) {
        String url = "https://api.shop-server.example/appShop.php/Home/Order/order_cut";
        doPost(requestObject, url, false, 1, null, listener);
    }

    public static void confirmReceive(Map<String, Object> requestObject, OnHttpResponseListener listener) {
        requestObject.put("tid", "1062");
        String url = "https://api.shop-server.example/appShop.php/Home/order/jym_receipt";
        doPost(requestObject, url, false, 1, null, listener);
    }

    /**
     * Goes to another host with the caller's map unchanged.
     */
    public static void getCertifyId(Map<String, Object> requestObject, OnHttpResponseListener listener) {
        String url = "https://app.shop-server.example/aliFace.php";
        doPost(requestObject, url, false, 1, null, listener);
    }

    public static void getCertifyOrder(Map<String, Object> requestObject, OnHttpResponseListener listener) {
        requestObject.put("tenant_id", "1062");
        String url = "https://api.shop-server.example/appShop.php/Home/Jinyoumian/order_num";
        doPost(requestObject, url, false, 1, null, listener);
    }

    public static void getCertifyAlipay(Map<String, Object> requestObject, OnHttpResponseListener listener) {
        requestObject.put("tenant_id", "1062");
        String url = "https://api.shop-server.example/appShop.php/Home/Pay/real_name";
        doPost(requestObject, url, false, 1, null, listener);
    }

    public static void getGoodsAlipay(Map<String, Object> requestObject, OnHttpResponseListener listener) {
        requestObject.put("tenant_id", "1062");
        String url = "https://api.shop-server.example/appShop.php/Home/Pay/jiaqian";
        doPost(requestObject, url, false, 1, null, listener);
    }

    public static void getCertifyWechat(Map<String, Object> requestObject, OnHttpResponseListener listener) {
        requestObject.put("tenant_id", "1062");
        String url = "https://api.shop-server.example/appShop.php/Home/Applet/jym_jsApiParameters";
        doPost(requestObject, url, false, 1, null, listener);
    }

    public static void uploadImg(File img, OnHttpResponseListener listener) {
        String url = "https://api.shop-server.example/appShop.php/Home/User/image";
        // Sends no extra fields; only the file goes out as the "pic" part.
        uploadImage(null, img, url, 1, null, listener);
    }

    public static void updateUserInfo(Map<String, Object> requestObject, OnHttpResponseListener listener) {
        String url = "https://api.shop-server.example/appShop.php/Home/User/detUpdate";
        doPost(requestObject, url, false, 1, null, listener);
    }

    public static void updatePayPwd(Map<String, Object> requestObject, OnHttpResponseListener listener) {
        // Here tenant_id is put as an int, not as the string used above.
        requestObject.put("tenant_id", 1062);
        String url = "https://api.shop-server.example/appShop.php/Home/Jinyoumian/custom_pwds";
        doPost(requestObject, url, false, 1, null, listener);
    }

    public static void getAppVersion(String version,OnHttpResponseListener listener){
        Map<String,Object> map=new HashMap<>();
        // type and branch are fixed; only the version string comes from the caller.
        map.put("type", 1);
        map.put("branch", 1);
        map.put("version", version);
        String url="https://api.shop-server.example/appShop.php/Home/Jinyoumian/version";
        doPost(map,url,false,1,null,listener);
    }

    public static void collectionGoods(Map<String, Object> requestObject, OnHttpResponseListener listener) {
        requestObject.put("tenant_id", 1062);
        String url = "https://api.shop-server.example/appShop.php/Home/Goods/collection";
        doPost(requestObject, url, false, 1, null, listener);
    }

    public static void getCollectionGoods(Map<String, Object> requestObject, OnHttpResponseListener listener) {
        requestObject.put("tenant_id", 1062);
        String url = "https://api.mall-server.example/appShop.php/Home/Goods/collection_list";
        doPost(requestObject, url, false, 1, null, listener);
    }

    public static void returnGoodsRequest(Map<String, Object> requestObject, OnHttpResponseListener listener) {
        requestObject.put("tenant_id", 1062);
        String url = "https://api.shop-server.example/appShop.php/Home/Order/ajax_reverse";
        doPost(requestObject, url, false, 1, null, listener);
    }

    /**
     * Plain GET to an absolute address with no parameters and no headers.
     */
    public static void getState(OnHttpResponseListener listener){
        String url="http://203.0.113.5:28081/heart/orgasm/oo";
        doGet(null,url,1,null,listener);
    }

    public static void getIsOk(OnHttpResponseListener listener){
        String url="https://www.fastmock.site/mock/YOUR_MOCK_PROJECT_ID/check/api/isSuccess?type=android";
        doGet(null,url,1,null,listener);
    }

    /**
     * A null list is replaced only by a local list that is never returned, so the pair reaches the
     * caller only when a non-null list is passed.
     */
    @Deprecated
    public static void addExistParameter(List<Parameter> parameters, String key, Object value) {
        if (parameters == null) {
            parameters = new ArrayList<>();
        }

        // The pair is added only when both key and value pass StringUtil.isNotEmpty.
        if (StringUtil.isNotEmpty(key, true) && StringUtil.isNotEmpty(value, true)) {
            parameters.add(new Parameter(key, value));
        }
    }

    /**
     * @return 带Authorization的请求头，未登录时为null
     */
    private static Map<String, String> getHeaders() {
        // The header value is tokenHead followed directly by token, with no separator added, so
        // tokenHead must carry any separator itself.
        String tokenHead = DataManager.getInstance().getTokenHead();
        String token = DataManager.getInstance().getToken();
        // Only the token decides whether headers exist. A new map is built each time, so callers
        // such as addAddress may add to it.
        if (!TextUtils.isEmpty(token)) {
            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", tokenHead + token);
            return headers;
        }
        return null;
    }

    // 返回code为401时不回调：本次请求记入待重发的列表，刷新token后重发
    private static void doGet(Map<String, Object> requestObject, String url,
                              final int requestCode, Map<String, String> headers, final OnHttpResponseListener listener) {
        // These static assignments record the latest call; the request itself is built from them
        // immediately, in the same method.
        HttpRequest.mRequest = requestObject;
        HttpRequest.mUrlStr = url;
        // Any URL without "http" counts as relative; "/bigger/cart/list" becomes URL_BASE +
        // "/bigger/cart/list".
        if (!url.contains("http") && !url.contains("https")) {
            HttpRequest.mUrlStr = HttpRequest.URL_BASE + url;
        }
        HttpRequest.mRequestCode = requestCode;
        HttpRequest.mHeaders = headers;
        mListener = listener;
        HttpManager.getInstance().get(mRequest, mUrlStr, requestCode, headers, new zuo.biao.library.interfaces.OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                try {
                    // Only the body's "code" field is checked, not the HTTP status.
                    JSONObject jsonObject = new JSONObject(resultJson);
                    int code = jsonObject.getInt("code");
                    if (code != 401) {
                        new OnHttpResponseListenerImpl(listener).onHttpResponse(requestCode, resultJson, e);
                    } else {
                        // No callback fires for a 401; the listener hears back only after
                        // refreshToken replays this request or fails it.
                        mPendingRequests.add(new PendingRequest(1, requestObject, url, false, requestCode, listener, null, 0));
                    }
                } catch (Exception e1) {
                    Log.e(TAG, "onHttpResponse  try { jsonObject = new JSONObject(resultJson);... >> " + "} catch (JSONException e1) {\n" + e1.getMessage());
                    new OnHttpResponseListenerImpl(listener).onHttpResponse(requestCode, resultJson, e);
                }
            }
        });
    }


    /**
     * Follows the same path as doGet, plus an isJson flag that HttpManager uses to choose a JSON
     * or form body.
     */
    private static void doPost(Map<String, Object> requestObject, String url, boolean isJson,
                               final int requestCode, Map<String, String> headers, final OnHttpResponseListener listener) {
        HttpRequest.mRequest = requestObject;
        HttpRequest.mUrlStr = url;
        if (!url.contains("http") && !url.contains("https")) {
            HttpRequest.mUrlStr = HttpRequest.URL_BASE + url;
        }
        HttpRequest.mIsJson = isJson;
        HttpRequest.mRequestCode = requestCode;
        HttpRequest.mHeaders = headers;
        mListener = listener;
        // Passes the static fields that were just set, so it sends this call's values.
        HttpManager.getInstance().post(mRequest, mUrlStr, mIsJson, requestCode, headers, new zuo.biao.library.interfaces.OnHttpResponseListener() {
            @Override
            public void onHttpResponse(int requestCode, String resultJson, Exception e) {
                try {
                    JSONObject jsonObject = new JSONObject(resultJson);
                    int code = jsonObject.getInt("code");
                    if (code != 401) {
                        new OnHttpResponseListenerImpl(listener).onHttpResponse(requestCode, resultJson, e);
                    } else {
                        // isJson is kept so the replay posts the same encoding; the url is the
                        // caller's original argument.
                        mPendingRequests.add(new PendingRequest(2, requestObject, url, isJson, requestCode, listener, null, 0));
                    }
                } catch (Exception e1) {
                    // Unreadable results are handed on unchanged, as in doGet.
                    Log.e(TAG, "onHttpResponse  try { jsonObject = new JSONObject(resultJson);... >> " + "} catch (JSONException e1) {\n" + e1.getMessage());
                    new OnHttpResponseListenerImpl(listener).onHttpResponse(requestCode, resultJson, e);
                }
            }
        });
    }

    /**
     * Sends a multipart form through OkHttp: every map entry, trimmed, as a text part, then the
     * file as "pic". The reply's "path" is turned into a full address.
     */
    public static void uploadImage(Map<String, Object> requestObject, File file, String url,
                                   final int requestCode, Map<String, String> headers, final OnHttpResponseListener listener) {
        final OkHttpClient client = new OkHttpClient();
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // A null map adds no text parts; only the file is sent.
        Set<Map.Entry<String, Object>> entryset = requestObject == null ? null : requestObject.entrySet();
        if (entryset != null) {
            for (Map.Entry<String, Object> entry : entryset) {
                multipartBuilder.addFormDataPart(StringUtil.trim(entry.getKey()), StringUtil.trim(entry.getValue()));
            }
        }
        multipartBuilder.addFormDataPart("pic", file.getName(), requestBody);
        RequestBody multipartBody = multipartBuilder.build();
        // No Authorization header is added here; the request carries only this Content-Type.
        Request request = new Request.Builder().url(url)
                .addHeader("Content-Type", "multipart/form-data").post(multipartBody).build();
        // New client per call, with a 10 second read timeout, as in updateUserInfo.
        OkHttpClient newOkClient = client.newBuilder().readTimeout(10000, TimeUnit.MILLISECONDS).build();// 设置超时时间
        newOkClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                android.util.Log.e("Timeout", "超时超时");
                // The IOException is replaced by a fixed upload-failure message.
                listener.onHttpError(requestCode, new Exception("图片上传失败！"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                // A 204 is accepted here, but an empty body then fails the JSON parse and ends in
                // the upload-failure error.
                if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_NO_CONTENT) {
                    String result = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // getString throws when "path" is missing, which also ends in the
                        // upload-failure error.
                        String imgPath = jsonObject.getString("path");
                        if(!TextUtils.isEmpty(imgPath)) {
                            // The relative path from the server is prefixed with a fixed base
                            // address, and that full address is the success result.
                            result="https://api.shop-server.example/" + imgPath;
                            listener.onHttpSuccess(requestCode, HttpURLConnection.HTTP_OK, "图片上传成功！", result);
                        }else {
                            listener.onHttpError(requestCode, new Exception("图片上传失败！"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onHttpError(requestCode, new Exception("图片上传失败！"));
                    }
                } else {
                    listener.onHttpError(requestCode, new Exception("图片上传失败！"));
                }
            }
        });
    }

    /**
     * Null or empty header maps leave the builder unchanged, which is how calls without a token go
     * out with no Authorization header.
     */
    private static Request.Builder configHeaders(Request.Builder builder, Map<String, String> headers) {
        if (headers == null || headers.size() == 0) {
            return builder;
        }
        String str = "";
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            str += key + "\n";
            // addHeader appends rather than replaces, so a name already set on the builder and
            // also present in the map is sent twice.
            builder.addHeader(key, value);
        }
        // Only header names are logged, one per line; values such as the token do not appear in
        // the log.
        android.util.Log.e("HttpRequest", "Headers: " + str);
        return builder;
    }
}
