// Stand-in for the xMedia SDK's OtherUtils: tells how the SDK was built.
package com.ant.phone.xmedia.api.utils;

public class OtherUtils {

    /** The SDK ships in this app as an AAR, not built into the Alipay client with its host logger. */
    public static boolean buildAAR() {
        return true;
    }
}
