// Stand-in for the zuo.biao.library (ZBLibrary) storage helper: the app's picture directory.
package zuo.biao.library.util;

import android.content.Context;

import java.io.File;

public class DataKeeper {

    /** Directory for taken and cut pictures: <external files dir>/image. Set by init. */
    public static String imagePath;

    /** Called by BaseApplication.onCreate. */
    public static void init(Context context) {
        File dir = new File(context.getExternalFilesDir(null), "image");
        dir.mkdirs();
        imagePath = dir.getAbsolutePath();
    }
}
