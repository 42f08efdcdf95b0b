// Stand-in for the zuo.biao.library (ZBLibrary) string helper: emptiness checks, trimming, url and path checks.
package zuo.biao.library.util;

public class StringUtil {

    /** @return the object's text, "" for null */
    public static String getString(Object object) {
        return object == null ? "" : String.valueOf(object);
    }

    /** @return the object's text without surrounding blanks, "" for null */
    public static String getTrimedString(Object object) {
        return getString(object).trim();
    }

    public static String trim(Object object) {
        return getTrimedString(object);
    }

    /**
     * @param trim whether blanks alone count as empty
     */
    public static boolean isNotEmpty(Object object, boolean trim) {
        String s = trim ? getTrimedString(object) : getString(object);
        return s.length() > 0;
    }

    /** @return true for an absolute file path, e.g. /sdcard/a.jpg */
    public static boolean isFilePath(String path) {
        return isNotEmpty(path, true) && getTrimedString(path).startsWith("/");
    }

    /** @return the trimmed url, with http:// put in front when it has no scheme */
    public static String getCorrectUrl(String url) {
        String s = getTrimedString(url);
        if (s.length() > 0 && !s.contains("://")) {
            s = "http://" + s;
        }
        return s;
    }
}
