package com.weltalor.jym.view;

import java.io.Serializable;

/**
 * One banner picture: either a server image address (imageUrl, filled when the banner list is
 * parsed) or a local drawable (imageResource, used for the built-in banners and the fallback).
 */
public class AdBannerItemModel implements Serializable {

    /**
     * When not empty, GlideImageLoader shows this in preference to imageResource.
     */
    private String imageUrl;   //图片地址
    /**
     * 0 until set.
     */
    private int imageResource; //本地图片资源

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getImageResource() {
        return imageResource;
    }

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }
}
