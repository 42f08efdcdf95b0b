// Stand-in for the GDT (Tencent ads) SDK's MultiProcessFlag: the multi-process switch, kept as set.
package com.qq.e.ads.cfg;

public class MultiProcessFlag {
    private static boolean multiProcess;

    public static void setMultiProcess(boolean value) {
        multiProcess = value;
    }

    public static boolean isMultiProcess() {
        return multiProcess;
    }
}
