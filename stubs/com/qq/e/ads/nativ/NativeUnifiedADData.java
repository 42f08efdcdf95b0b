// Stand-in for the GDT (Tencent ads) SDK's NativeUnifiedADData: one native (self-rendered) ad.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public interface NativeUnifiedADData {
    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImgUrl();

    /** 2 for a video ad. */
    int getAdPatternType();

    int getVideoDuration();

    boolean isAppAd();

    int getAppStatus();

    int getProgress();

    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickableViews);

    void bindMediaView(MediaView mediaView, VideoOption videoOption, NativeADMediaListener listener);

    void setNativeAdEventListener(NativeADEventListener listener);

    void startVideo();

    void pauseVideo();

    void resumeVideo();

    void stopVideo();

    void destroy();
}
