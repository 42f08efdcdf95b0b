/*
 * Models the OCR verify response, where success depends only on the nested BizCode matching
 * CODE_VERIFY_SUCCESS, ignoring case. The code and message getters fall back to an empty string
 * when ResultObject is null.
 */
package com.aliyun.identity.platform.model;

import com.aliyun.identity.platform.network.model.ZimResBase;

public class IdentityOcrVerifyRes extends ZimResBase {
    public ResultObjectInfo ResultObject;

    public boolean isValid() {
        return ResultObject != null;
    }

    public String getBizCode() {
        String result = "";
        // Tests null directly rather than calling isValid, which has the same effect.
        if (ResultObject != null) {
            result = ResultObject.BizCode;
        }
        return result;
    }

    public String getBizMessage() {
        String result = "";
        if (ResultObject != null) {
            result = ResultObject.BizMessage;
        }
        return result;
    }

    public boolean isOCRVerifySuccess() {
        boolean result = false;
        // The early return keeps ResultObject from being dereferenced when it is null.
        if (!isValid()) {
            return result;
        }
        result = "CODE_VERIFY_SUCCESS".equalsIgnoreCase(ResultObject.BizCode);
        return result;
    }

    public static class ResultObjectInfo {
        public String BizCode;
        public String BizMessage;
    }
}
