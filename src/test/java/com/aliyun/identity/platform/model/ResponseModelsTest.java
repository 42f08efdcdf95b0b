/*
 * Parses server JSON with fastjson into the three response models and checks their accessors and
 * success tests. No Android classes are used, so plain JUnit runs it. The fields sit under
 * ResultObject, and a missing ResultObject must read as failure with empty strings.
 */
package com.aliyun.identity.platform.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.aliyun.identity.platform.network.model.ZimInitRes;

import org.junit.Test;

public class ResponseModelsTest {

    @Test
    public void initResponseGivesTheUploadSettings() {
        // Keys are capitalised as the server sends them. FileNamePrefix comes back through
        // getFileName and Ocr through getOcrSwitch, and the whole number 720 reads back as the
        // float 720.
        ZimInitRes res = JSON.parseObject("{\"RequestId\":\"r1\",\"ResultObject\":{\"BizCode\":\"CODE_INIT_SUCCESS\","
                + "\"CertifyId\":\"c42\",\"OssEndPoint\":\"oss.example\",\"BucketName\":\"b\",\"FileNamePrefix\":\"u/7\","
                + "\"Ocr\":\"true\",\"PictureMaxWidth\":720,\"PictureQuality\":0.8}}", ZimInitRes.class);
        assertTrue(res.isInitSuccess());
        assertEquals("c42", res.getCertifyId());
        assertEquals("oss.example", res.getOssEndPoint());
        assertEquals("u/7", res.getFileName());
        assertEquals("true", res.getOcrSwitch());
        assertEquals(720f, res.getPictureMaxWidth(), 0f);
        assertEquals(0.8f, res.getPictureQuality(), 0.0001f);

        // Without ResultObject the BizCode reads as an empty string and init counts as failed.
        ZimInitRes empty = JSON.parseObject("{\"RequestId\":\"r2\"}", ZimInitRes.class);
        assertFalse(empty.isInitSuccess());
        assertEquals("", empty.getBizCode());
    }

    @Test
    public void ocrResponseGivesTheCardFields() {
        IdentityOcrRes res = JSON.parseObject("{\"ResultObject\":{\"BizCode\":\"CODE_OCR_SUCCESS\",\"BizMessage\":\"ok\","
                + "\"CertName\":\"张三\",\"CertNo\":\"110101199001011234\",\"EndDate\":\"20300101\"}}", IdentityOcrRes.class);
        // CODE_OCR_SUCCESS marks success, and the card fields are read straight off ResultObject's
        // public fields.
        assertTrue(res.isOCRSuccess());
        assertEquals("ok", res.getBizMessage());
        assertEquals("张三", res.ResultObject.CertName);
        assertEquals("110101199001011234", res.ResultObject.CertNo);
        assertEquals("20300101", res.ResultObject.EndDate);

        IdentityOcrRes failed = JSON.parseObject("{\"ResultObject\":{\"BizCode\":\"CODE_OCR_FAIL\"}}", IdentityOcrRes.class);
        assertFalse(failed.isOCRSuccess());
        assertEquals("", JSON.parseObject("{}", IdentityOcrRes.class).getBizMessage());
    }

    @Test
    public void verifyResponseNeedsTheVerifyCode() {
        IdentityOcrVerifyRes res = JSON.parseObject("{\"ResultObject\":{\"BizCode\":\"CODE_VERIFY_SUCCESS\",\"BizMessage\":\"ok\"}}",
                IdentityOcrVerifyRes.class);
        assertTrue(res.isOCRVerifySuccess());
        assertEquals("CODE_VERIFY_SUCCESS", res.getBizCode());

        // Verification needs CODE_VERIFY_SUCCESS itself; an OCR success code in a verify response
        // does not count.
        assertFalse(JSON.parseObject("{\"ResultObject\":{\"BizCode\":\"CODE_OCR_SUCCESS\"}}", IdentityOcrVerifyRes.class)
                .isOCRVerifySuccess());
        assertFalse(JSON.parseObject("{}", IdentityOcrVerifyRes.class).isOCRVerifySuccess());
    }
}
