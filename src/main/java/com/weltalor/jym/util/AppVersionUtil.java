/*
 * Checks with a server whether a newer app build exists, saves the result in shared preferences
 * under one boolean key, and, if there is one, asks the user in a dialog before opening an app
 * store page. The server receives the installed version name read from the package manager. If the
 * user accepts, the code first looks for a market activity from one specific package and otherwise
 * opens a web page in the browser. A separate numeric comparison of dotted version strings lets
 * callers compare versions locally.
 */
package com.weltalor.jym.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.weltalor.jym.interfaces.OnHttpResponseListener;

import java.util.List;

import zuo.biao.library.ui.AlertDialog;

public class AppVersionUtil {
    private static final String MARKET_PKG_NAME_YINGYONGBAO = "com.tencent.android.qqdownloader"; // 应用宝
    private static final String WEB_YINGYONGBAO_MARKET_URL = "https://a.app.qq.com/o/simple.jsp?pkgname=com.weltalor.jym";

    public static void getLatestVersion(Context context) {
        final String curVersion = getVersion(context);
        // The request carries the installed version name, and the listener runs later, so the
        // stored flag is only current once a response or an error has arrived.
        HttpRequest.getAppVersion(curVersion, new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestCode, int resultCode, String resultMsg, String data) {
                // A resultCode of 0 means an update is available: the flag is set to false and the
                // prompt is shown. Any other code counts as already on the latest version.
                if (resultCode == 0) {
                    SharedPreferencesUtil.getInstance().putBoolean("isLatestVersion",false);
                    new AlertDialog(context, "提示", "发现新版本，是否立即更新?",
                            true, "立即更新", 1,
                            new AlertDialog.OnDialogButtonClickListener() {
                                @Override
                                public void onDialogButtonClick(int requestCode, boolean isPositive) {
                                    if (isPositive) {
                                        // Only the positive button leads anywhere; dismissing the
                                        // dialog leaves the flag false with nothing else done.
                                        goToAppMarket(context);
                                    }
                                }
                            }).show();
                } else {
                    SharedPreferencesUtil.getInstance().putBoolean("isLatestVersion",true);
                }
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
                // A failed request also stores true, so no update is reported when the server
                // cannot be reached.
                SharedPreferencesUtil.getInstance().putBoolean("isLatestVersion",true);
            }
        });
    }

    public static String getVersion(Context context) {
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only after NameNotFoundException, in which case "1.0" is sent as the current
        // version.
        return "1.0";
    }

    /**
     * V1.1是否大于V1.0
     * true:greater
     */
    public static boolean compareVersions(String cur, String last) {
        // An empty string on either side gives false. Segments are compared as integers, so a
        // non-numeric segment makes parseInt throw NumberFormatException.
        if (TextUtils.equals(cur, "") || TextUtils.equals(last, "")) {
            return false;
        }
        // split takes a regex, so the dot is escaped; an unescaped "." would match every character
        // and leave an empty array.
        String[] curArr = cur.split("\\.");
        String[] lastArr = last.split("\\.");

        // With equal lengths, segments are compared numerically in order. For "1.2" vs "1.10", 2 <
        // 10 gives false. If every segment is equal, the loop falls through to false.
        if (curArr.length == lastArr.length) {
            for (int i = 0; i < curArr.length; i++) {
                if (Integer.parseInt(curArr[i]) > Integer.parseInt(lastArr[i])) {
                    return true;
                } else if (Integer.parseInt(curArr[i]) < Integer.parseInt(lastArr[i])) {
                    return false;
                } else if (Integer.parseInt(curArr[i]) == Integer.parseInt(lastArr[i])) {
                    continue;
                }
            }
        } else if (curArr.length > lastArr.length) {
            for (int i = 0; i < lastArr.length; i++) {  // 比较前 lastArr.length 位
                if (Integer.parseInt(curArr[i]) > Integer.parseInt(lastArr[i])) {
                    return true;
                } else if (Integer.parseInt(curArr[i]) < Integer.parseInt(lastArr[i])) {
                    return false;
                } else if (Integer.parseInt(curArr[i]) == Integer.parseInt(lastArr[i])) {
                    if (i < lastArr.length - 1) {  // 还未到旧版本最后一位
                        continue;
                    } else {  // 旧版本最后一位， 例如 1.0 的 0 或 2 的 2
                        // Once the shared prefix matches, the extra segments of cur decide.
                        // "1.0.1" vs "1.0" finds 1 at index 2 and returns true, while "1.0.0" vs
                        // "1.0" reaches its last zero and returns false.
                        if (i == lastArr.length - 1) {  //  当达到旧版本最后一位， 剩下的cur都相同
                            for (i = i + 1; i < curArr.length; i++) {
                                if (Integer.parseInt(curArr[i]) != 0) {  //如果最新版本后续位数不全为0
                                    return true;
                                } else if (i == curArr.length - 1) {
                                    return false;
                                }
                            }
                        }
                        continue;
                    }
                }
            }
        } else {  // cur version less  last version
            // A bigger shared segment still wins, as in "1.1" vs "1.0.5". If the prefix matches,
            // "1.0" vs "1.0.5" returns false at cur's last index, and "2" vs "2.1" ends the loop
            // and reaches the final false.
            for (int i = 0; i < curArr.length; i++) {
                if (Integer.parseInt(curArr[i]) > Integer.parseInt(lastArr[i])) {
                    return true;
                } else if (Integer.parseInt(curArr[i]) < Integer.parseInt(lastArr[i])) {
                    return false;
                } else if (Integer.parseInt(curArr[i]) == Integer.parseInt(lastArr[i])) {
                    if (curArr.length == 1) {  // 最新版本只有1位，例如 2
                        continue;
                    } else {  // 最新版本至少2位， 例如 1.0
                        if (i == curArr.length - 1) {
                            return false;  // curArr比lastArr少1.0 or 1.0.0 情况
                        }
                        continue;
                    }
                }
            }
        }

        return false;
    }

    public static void goToAppMarket(Context context) {
        try {
            // The URI uses this app's own package name, so the store opens this app's details
            // page.
            Uri uri = Uri.parse("market://details?id=" + context.getApplicationContext().getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets the launch work when the context passed in is not an Activity.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PackageManager manager = context.getPackageManager();
            List<ResolveInfo> infos = manager.queryIntentActivities(goToMarket, 0);
            if (infos.size() > 0) {
                for (int i = 0; i < infos.size(); i++) {
                    ResolveInfo resolveInfo = infos.get(i);
                    String pkgName = resolveInfo.activityInfo.packageName;
                    // Package names are lowercased before matching. The first match is launched
                    // explicitly through its ComponentName, so no chooser appears, and other
                    // stores that handle the URI are ignored.
                    if (pkgName.toLowerCase().equals(MARKET_PKG_NAME_YINGYONGBAO)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setComponent(new ComponentName(pkgName, resolveInfo.activityInfo.name));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        return;
                    }
                }
            }
            // If no activity matches, including when the query finds none, the web page opens; any
            // exception during the lookup or launch falls back the same way.
            goToYingYongBaoWeb(context);
        } catch (Exception e) {
            e.printStackTrace();
            goToYingYongBaoWeb(context);
        }
    }

    /**
     * 通过浏览器打开应用宝网页
     */
    public static void goToYingYongBaoWeb(Context context) {
        try {
            Uri uri = Uri.parse(WEB_YINGYONGBAO_MARKET_URL);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // An exception here, such as having no activity that can open the URL, is only
            // printed, so the user sees nothing happen.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnGetLatesVersionListener {
        void onGetNewVersion(boolean is);
    }
}
