// Stand-in for Aliyun face verification's IdentityPlatform: install() sets it up, getMetaInfo()
// describes the device for the server's certify request, and faceVerify() answers the callback on
// the UI thread. There is no face to check here, so a certify id the server issued passes.
package com.aliyun.identity.platform.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class IdentityPlatform {

    public static final int CODE_SUCCESS = 1000;
    public static final int CODE_FAILURE = 1001;

    /** The code faceVerify answers for a certify id; a test may set another to make it fail. */
    public static int verifyCode = CODE_SUCCESS;

    private static final IdentityPlatform INSTANCE = new IdentityPlatform();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private IdentityPlatform() {
    }

    public static IdentityPlatform getInstance() {
        return INSTANCE;
    }

    /** Nothing to set up: this stand-in loads no camera or face models. */
    public void install(Context context) {
    }

    public static String getMetaInfo(Context context) {
        JSONObject meta = new JSONObject();
        try {
            meta.put("deviceType", "android");
            meta.put("deviceModel", Build.MODEL);
            meta.put("osVersion", Build.VERSION.RELEASE);
            meta.put("appName", context.getPackageName());
            meta.put("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return meta.toString();
    }

    public void faceVerify(String certifyId, Map<String, String> extParams, final IdentityCallback callback) {
        final int code = TextUtils.isEmpty(certifyId) ? CODE_FAILURE : verifyCode;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.response(new IdentityResponse(code));
            }
        });
    }
}
