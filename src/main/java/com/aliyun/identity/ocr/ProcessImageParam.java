package com.aliyun.identity.ocr;

import com.ant.phone.xmedia.params.NV21Frame;

/**
 * 图像处理参数
 */
public class ProcessImageParam {

    /**
     * 图像数据
     */
    public NV21Frame dataFrame;

    /**
     * 算法感兴趣区域
     */
    public float[] roi;

    /**
     * 图像旋转角
     */
    public int rotation;

    /**
     * 图像镜像
     */
    public boolean mirror;
}
