// Stand-in for the zuo.biao.library (ZBLibrary) JSON helper: parses with fastjson, null when the text does not parse.
package zuo.biao.library.util;

import java.util.List;

public class JSON {

    private static final String TAG = "JSON";

    public static <T> T parseObject(String json, Class<T> clazz) {
        try {
            return com.alibaba.fastjson.JSON.parseObject(json, clazz);
        } catch (Exception e) {
            Log.e(TAG, "parseObject  catch \n" + e.getMessage());
            return null;
        }
    }

    public static <T> List<T> parseArray(String json, Class<T> clazz) {
        try {
            return com.alibaba.fastjson.JSON.parseArray(json, clazz);
        } catch (Exception e) {
            Log.e(TAG, "parseArray  catch \n" + e.getMessage());
            return null;
        }
    }

    public static String toJSONString(Object obj) {
        return com.alibaba.fastjson.JSON.toJSONString(obj);
    }
}
