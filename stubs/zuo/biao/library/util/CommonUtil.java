// Stand-in for the zuo.biao.library (ZBLibrary) common helper: external storage check.
package zuo.biao.library.util;

import android.os.Environment;

public class CommonUtil {

    /** @return whether external storage (the "SD card") is mounted */
    public static boolean isExitsSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
