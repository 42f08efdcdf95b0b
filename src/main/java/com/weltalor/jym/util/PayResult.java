package com.weltalor.jym.util;

import java.util.Map;

/**
 * The result map of Alipay's PayTask.payV2: resultStatus ("9000" paid, "8000" processing, "6001"
 * cancelled, ...), result (the signed result text) and memo (a message for the user).
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    /**
     * A key missing from the map leaves its field null; rawResult itself must not be null.
     */
    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
