// Stand-in for the GDT (Tencent ads) SDK's NativeUnifiedAD: no ad network is reached and no ad content is loaded; a
// load answers the asked number of video ads without title or pictures, whose video "plays" once bound (its start,
// pause, resume and stop are reported) and which report exposure when bound and a click on their clickable views.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.AdStandIn;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD {
    private final String posId;
    private final NativeADUnifiedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoPlayPolicy(int policy) {
        // No video plays in the placeholder.
    }

    public void setVideoADContainerRender(int render) {
        // No video plays in the placeholder.
    }

    public void loadData(final int count) {
        AdStandIn.load(handler, posId, error -> listener.onNoAD(error), () -> {
            List<NativeUnifiedADData> list = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                list.add(new VideoAdData());
            }
            listener.onADLoaded(list);
        });
    }

    private static class VideoAdData implements NativeUnifiedADData {
        private NativeADEventListener eventListener;
        private NativeADMediaListener mediaListener;
        private boolean playing;
        private boolean bound;
        private boolean exposed;

        @Override
        public String getTitle() {
            return null;
        }

        @Override
        public String getDesc() {
            return null;
        }

        @Override
        public String getIconUrl() {
            return null;
        }

        @Override
        public String getImgUrl() {
            return null;
        }

        @Override
        public int getAdPatternType() {
            // Every ad here is a video ad; the SDK's ads each carry their own pattern type.
            return 2;
        }

        @Override
        public int getVideoDuration() {
            return 0;
        }

        @Override
        public boolean isAppAd() {
            // Never an app ad, so the app status and the download progress stay 0; the SDK's app
            // ads report their own.
            return false;
        }

        @Override
        public int getAppStatus() {
            return 0;
        }

        @Override
        public int getProgress() {
            return 0;
        }

        @Override
        public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickableViews) {
            for (View view : clickableViews) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (eventListener != null) {
                            eventListener.onADClicked();
                        }
                    }
                });
            }
            bound = true;
            expose();
        }

        @Override
        public void setNativeAdEventListener(NativeADEventListener listener) {
            eventListener = listener;
            expose();
        }

        /** The bound ad is on screen: exposure is reported once, to a listener set before or after binding. */
        private void expose() {
            if (bound && eventListener != null && !exposed) {
                exposed = true;
                eventListener.onADExposed();
            }
        }

        @Override
        public void bindMediaView(MediaView mediaView, VideoOption videoOption, NativeADMediaListener listener) {
            mediaListener = listener;
            listener.onVideoInit();
            listener.onVideoLoaded(0);
            listener.onVideoReady();
            // Policy 1 plays at once; the others wait for startVideo.
            if (videoOption != null && videoOption.autoPlayPolicy == 1) {
                startVideo();
            }
        }

        @Override
        public void startVideo() {
            if (mediaListener != null && !playing) {
                playing = true;
                mediaListener.onVideoStart();
            }
        }

        @Override
        public void pauseVideo() {
            if (mediaListener != null && playing) {
                playing = false;
                mediaListener.onVideoPause();
            }
        }

        @Override
        public void resumeVideo() {
            if (mediaListener != null && !playing) {
                playing = true;
                mediaListener.onVideoResume();
            }
        }

        @Override
        public void stopVideo() {
            if (mediaListener != null) {
                playing = false;
                mediaListener.onVideoStop();
            }
        }

        @Override
        public void destroy() {
            stopVideo();
            mediaListener = null;
            eventListener = null;
        }
    }
}
