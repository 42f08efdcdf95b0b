// Stand-in for Aliyun face verification's IdentityResponse: the outcome of one verification.
package com.aliyun.identity.platform.api;

public class IdentityResponse {

    /** 1000 means the face check passed; any other value means it did not. */
    public int code;

    public IdentityResponse(int code) {
        this.code = code;
    }
}
