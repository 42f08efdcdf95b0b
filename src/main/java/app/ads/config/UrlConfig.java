/*
 * Holds the server base URLs and registers the parameters that the shared HttpClient sends with
 * every request. init must run first: it stores the AdConfig, adds the app ID, device ID, OS level
 * and app version as common parameters, reads a base value from an app asset selected by the app
 * ID, and builds each URL by adding that base to a fixed prefix. The getters return the test URL
 * instead of the named one whenever the AdConfig is in test mode.
 */
package app.ads.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.mob.adsdk.AdConfig;

import sdk.asset.AssetReader;
import sdk.http.HttpClient;
import sdk.util.AppUtil;
import sdk.util.DeviceUtil;
import sdk.util.HttpManager;
import sdk.util.StringDecoder;

public class UrlConfig {
    public String testUrl;
    public String adUrl;
    public String statUrl;
    public String logUrl;

    public AdConfig adConfig;

    public static class InstanceHolder {
        public static UrlConfig value = new UrlConfig();

        public static UrlConfig getInstance() {
            return value;
        }
    }

    public static UrlConfig getInstance() {
        return InstanceHolder.getInstance();
    }

    public UrlConfig() {
    }

    public void init(Context context, AdConfig config) {
        adConfig = config;
        HttpClient httpClient = HttpManager.getInstance();
        httpClient.addParam(StringDecoder.decode(""), adConfig.getAppId());
        httpClient.addParam(StringDecoder.decode(""), DeviceUtil.getDeviceId(context));
        httpClient.addParam(StringDecoder.decode(""), "");
        httpClient.addParam(StringDecoder.decode(""), StringDecoder.decode(""));
        httpClient.addParam(StringDecoder.decode(""), String.valueOf(Build.VERSION.SDK_INT));

        PackageInfo p = AppUtil.getPackageInfo(context);
        if (p != null) {
            // The version parameter joins versionName and versionCode, and is only added when
            // package info is available.
            String value = p.versionName + "" + p.versionCode + "";
            httpClient.addParam(StringDecoder.decode(""), value);
        }

        httpClient.setLogRequests(
                false);

            // Every URL below ends with this asset-derived base, so each endpoint differs only by
            // its prefix.
            String urlBase = AssetReader.readAsset(adConfig.getAppId(), context.getResources().getAssets());
            testUrl = StringDecoder.decode("") + urlBase;
            StringDecoder.decode("");
            adUrl = StringDecoder.decode("") + urlBase;
            statUrl = StringDecoder.decode("") + urlBase;

            logUrl = StringDecoder.decode("") + urlBase;

    }

    /**
     * The three getters read adConfig, so calling any of them before init throws a
     * NullPointerException.
     */
    public String getAdUrl() {
        return adConfig.isTest() ? testUrl : adUrl;
    }

    public String getStatUrl() {
        return adConfig.isTest() ? testUrl : statUrl;
    }

    public String getLogUrl() {
        return adConfig.isTest() ? testUrl : logUrl;
    }
}
