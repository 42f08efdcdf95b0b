// Stand-in for Aliyun face verification's ZimResBase: the base of the verification server's response models.
package com.aliyun.identity.platform.network.model;

public class ZimResBase {
}
