// Stand-in for Aliyun face verification's IdentityCallback: receives the verification's outcome.
package com.aliyun.identity.platform.api;

public interface IdentityCallback {
    boolean response(IdentityResponse response);
}
