/*
 * Models the init response: a nullable resultObject with a business code, a certify id, storage
 * endpoint, bucket and credential values, an OCR switch and picture limits. Only isInitSuccess and
 * getBizCode guard against a null resultObject. Every other getter dereferences it directly, so
 * callers need isValid to be true before reading those values.
 */
package com.aliyun.identity.platform.network.model;

public class ZimInitRes extends ZimResBase{
    public ResultObject resultObject;

    public boolean isValid() {
        return resultObject != null;
    }

    public boolean isInitSuccess() {
        boolean result = false;
        if (!isValid()) {
            return result;
        }
        // The comparison ignores case, and a null BizCode gives false rather than throwing.
        result = "CODE_INIT_SUCCESS".equalsIgnoreCase(resultObject.BizCode);
        return result;
    }

    public String getBizCode() {
        String result = "";
        if (!isValid()) {
            return result;
        }
        result = resultObject.BizCode;
        return result;
    }

    /**
     * Throws NullPointerException when resultObject is null, as do all the getters below it.
     */
    public String getCertifyId() {
        return resultObject.CertifyId;
    }

    public String getProtocol() {
        return resultObject.Protocol;
    }

    public String getOssEndPoint() {
        return resultObject.OssEndPoint;
    }

    public String getAccessKeyId() {
        return resultObject.AccessKeyId;
    }

    public String getAccessKeySecret() {
        return resultObject.AccessKeySecret;
    }

    public String getSecurityToken() {
        return resultObject.SecurityToken;
    }

    public String getBucketName() {
        return resultObject.BucketName;
    }

    /**
     * Returns FileNamePrefix, which is a prefix rather than a complete file name.
     */
    public String getFileName() {
        return resultObject.FileNamePrefix;
    }

    public String getNowDate() {
        return resultObject.NowDate;
    }

    /**
     * Returns the raw Ocr string without turning it into a boolean.
     */
    public String getOcrSwitch() {
        return resultObject.Ocr;
    }

    /**
     * Primitive float fields start at 0 when nothing sets them, so 0 may also mean the value was
     * never provided.
     */
    public float getPictureMaxWidth() {
        return resultObject.PictureMaxWidth;
    }

    public float getPictureQuality() {
        return resultObject.PictureQuality;
    }

    public static class ResultObject {
        public String BizCode;
        public String BizMessage;

        public String CertifyId;

        public String Protocol;

        public String OssEndPoint;
        public String AccessKeyId;
        public String AccessKeySecret;
        public String SecurityToken;
        public String BucketName;
        public String FileNamePrefix;

        public String NowDate;

        public String Ocr;
        public float PictureMaxWidth;
        public float PictureQuality;
    }
}
