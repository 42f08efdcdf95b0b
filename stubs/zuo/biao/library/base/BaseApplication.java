// Stand-in for the zuo.biao.library (ZBLibrary) base application: keeps the running instance and sets up the library's storage paths.
package zuo.biao.library.base;

import android.app.Application;

import zuo.biao.library.util.DataKeeper;

public class BaseApplication extends Application {

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DataKeeper.init(this);
    }
}
