/*
 * Models an OCR response whose ResultObject may be null and holds a business code, a message and a
 * set of string fields. Each accessor first checks isValid, so a missing ResultObject yields an
 * empty string or false instead of a NullPointerException.
 */
package com.aliyun.identity.platform.model;

import com.aliyun.identity.platform.network.model.ZimResBase;

public class IdentityOcrRes extends ZimResBase {
    public OCRObjectInfo ResultObject;

    public boolean isValid() {
        return ResultObject != null;
    }

    public String getBizCode() {
        // Empty string is the default only for a missing ResultObject; a present ResultObject with
        // a null BizCode returns null.
        String result = "";
        if (isValid()) {
            result = ResultObject.BizCode;
        }
        return result;
    }

    public String getBizMessage() {
        String result = "";
        if (isValid()) {
            result = ResultObject.BizMessage;
        }
        return result;
    }

    public boolean isOCRSuccess() {
        boolean result = false;
        if (isValid()) {
            // The match ignores case, so "code_ocr_success" also counts. A null BizCode gives
            // false, because equalsIgnoreCase returns false for null.
            result = "CODE_OCR_SUCCESS".equalsIgnoreCase(ResultObject.BizCode);
        }
        return result;
    }

    public static class OCRObjectInfo {
        public String BizCode;
        public String BizMessage;

        public String Authority;
        public String Sex;
        public String Nationality;
        public String BirthDate;
        public String CertName;
        public String Address;
        public String CertNo;

        public String BankCardNo;

        public String StartDate;
        public String EndDate;

        public String NowDate;
    }
}
