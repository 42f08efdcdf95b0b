// Stand-in for the zuo.biao.library (ZBLibrary) settings: the server address, read from a system property.
package zuo.biao.library.util;

public class SettingUtil {

    /** The shop server stand-in. */
    public static final String DEFAULT_SERVER_ADDRESS = "https://api.shop-server.example";

    /** System properties that override the address, e.g. -Dzblibrary.server.normal=https://host */
    public static final String KEY_SERVER_NORMAL = "zblibrary.server.normal";
    public static final String KEY_SERVER_TEST = "zblibrary.server.test";

    /**
     * @param isNormal true for the normal server, false for the test server
     */
    public static String getServerAddress(boolean isNormal) {
        return System.getProperty(isNormal ? KEY_SERVER_NORMAL : KEY_SERVER_TEST, DEFAULT_SERVER_ADDRESS);
    }
}
