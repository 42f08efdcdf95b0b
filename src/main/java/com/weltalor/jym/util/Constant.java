/*
 * Holds app-wide constants: base addresses for the web views, the API server, sharing and images;
 * key names for stored flags and screen extras; broadcast action names; the network error text;
 * and project information strings. All are static finals, so callers read them directly without an
 * instance.
 */
package com.weltalor.jym.util;

public class Constant {

    //WebView地址
    public static final String WEBVIEW_BASR_URL = "http://h5.shop.example/jym/vue-h5-app/index.html#";

    /**
     * Both web view bases end in '#', so routes appended to them land in the URL fragment.
     */
    public static final String WEBVIEW_GOODS_DETAIL_BASR_URL = "http://app.shop.example/vue-h5-app/index.html#";

    /**
     * Key under which the agreement-accepted flag is stored.
     */
    public static final String IS_AGREE_AGREEMENT = "isAgreeAgreement";

    //基础url
    public static final String BASE_URL = "http://10.62.1.72:8085";

    //分享的url(后加vip码)
    public static final String SHARE_BASR_URL = "https://o.shop.example/weixin.php/Home/Minigames/build_relation?ucode=";

    //图片基础url
    public static final String BASE_IMG_URL = "https://img.shop.example/";
    /**
     * A second image base, over plain http, beside BASE_IMG_URL above.
     */
    public static final String BASE_IMG_URL_TWO = "http://img.cdn.example/";
    //获取头像
    public static final String BASE_HEAD_IMG_URL = "https://api.shop.example/";

    public static final int CHECKDATE = 20210902;

    /**
     * Key names for the extras holding a screen's title and its view mode.
     */
    public static final String TOP_BAR_TITLE="title";

    public static final String VIEW_MODE="mode";


    /**
     * 微信应用Id
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * Toast text shown on HTTP errors, for example by the network callbacks of CitySelectPicker.
     */
    public static final String NET_ERROR = "网络错误，请重试！";

    //公告显示频率
    public static final String CLOCK = "clock";
    //购物车物品数量
    public static final String SHOPPING_CART_COUNT = "mode";

    //订单地址id
    public static final String ID_ADDRESS_ORDER = "orderAddressId";

    //地址类型
    public static final String IS_ADDRESS_CHANGED = "isAddressChanged";

    //通知类
    public static final String TO_LOGIN_BROADCAST = "com.jinyoumian.jym.toLogin";      //跳转到登录页面

    /**
     * These broadcast actions share one prefix; a receiver must register the full string, since
     * intent actions match exactly.
     */
    public static final String USER_INFO_CHANGED = "com.jinyoumian.jym.userInfoChanged";    //用户数据改变
    public static final String REFRESH_ORDER_BROADCAST = "com.jinyoumian.jym.refreshOrder";  //刷新订单列表
    public static final String COLLECTION_CHANGED_BROADCAST = "com.jinyoumian.jym.collectionChanged";  //收藏数据改变
    public static final String REFRESH_CART_BROADCAST = "com.jinyoumian.jym.refreshCart";  //刷新购物车数据
    public static final String TO_TAB_INDEX = "com.jinyoumian.jym.toTabIndex";      //从搜TopBar转跳到首页的相应tab

    //通知类
    public static final String NOTIFICATION_RELOGIN = "com.jinyoumian.jym.reLogin";      //token过期/从未登录
    //通知类
    public static final String NOTIFICATION_GOHOME = "com.jinyoumian.jym.goHome";      //请求支付后进入home界面


    public static final String TO_TOP_BROADCAST = "com.jinyoumian.jym.toTop";          //跳转到到相应Activity，并置顶


    /**
     * 项目官方网站地址
     */
    public static final String APP_OFFICIAL_WEBSITE = "https://code.example/sample-dev/SampleLibrary";

    /**
     * 项目开源地址对应的博客地址
     */
    public static final String APP_OFFICIAL_BLOG = "http://blog.example/u/sample-dev";

    /**
     * 项目官方微博
     */
    public static final String APP_OFFICIAL_WEIBO = "social.example/sample-dev";

    /**
     * 项目官方邮箱
     */
    public static final String APP_OFFICIAL_EMAIL = "sample-dev@mail.example";

    /**
     * 项目开发者所属的网站地址
     */
    public static final String APP_DEVELOPER_WEBSITE = "https://code.example/sample-dev";

    /**
     * 项目下载地址，可以是个自己的下载地址
     */
    public static final String APP_DOWNLOAD_WEBSITE = "http://files.example/files/sample-dev/SampleLibraryDemoApp.apk";

    /**
     * 项目版本更新日志网页地址
     */
    public static final String UPDATE_LOG_WEBSITE = "code.example/sample-dev/SampleLibrary/commits/master";


    /**
     * 本地广播:是否为最新版本广播共用广播识别码。
     */
    public static final String APP_IS_LATEST_VERSION = "isLatestVersion";
}
