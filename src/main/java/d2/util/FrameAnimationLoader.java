package d2.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import ad.imageloader.model.ImageSize;
import ad.util.ImageSizeHolder;
import d2.assist.FailReason;
import d2.image.ImageLoader2;
import d2.listener.ImageLoadingListener;

/**
 * Builds a frame animation from images: every frame is loaded at the set size, and once all are in
 * the listener gets an endless animation of them in order at the set frame rate. The first frame
 * that fails (or no frames at all) ends it with onError, once.
 */
public class FrameAnimationLoader {

    public interface FrameLoadListener {
        void onLoaded(AnimationDrawable frameAnimation);

        void onError();
    }

    /**
     * The frames play in list order.
     */
    private List<String> framePaths = new ArrayList<>();
    private int fps;
    private int width;
    private int height;
    private FrameLoadListener listener;
    private boolean failed;

    public void setFramePaths(List<String> framePaths) {
        this.framePaths = framePaths;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    /** In pixels. */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setListener(FrameLoadListener listener) {
        this.listener = listener;
    }

    public void start(Context context) {
        ImageLoader2.getInstance().init(context);
        final Resources resources = context.getResources();
        final Bitmap[] frames = new Bitmap[framePaths.size()];
        // A one-element array, so the anonymous listeners below can count down a shared value.
        final int[] missing = {frames.length};
        // No frames at all ends at once with onError; the listener must be set before start.
        if (frames.length == 0) {
            fail();
            return;
        }
        // All loads run at the same time and may finish in any order, so each frame is stored at
        // its own index.
        for (int i = 0; i < frames.length; i++) {
            final int index = i;
            ImageLoader2.getInstance().loadImage(framePaths.get(i), new ImageSizeHolder(new ImageSize(width, height)), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    fail();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    frames[index] = loadedImage;
                    // Builds the animation only when the last frame is in and none has failed;
                    // loads finishing after a failure do nothing.
                    if (--missing[0] == 0 && !failed) {
                        AnimationDrawable animation = new AnimationDrawable();
                        // A frame rate of 0 would make no sense as a duration; it shows one frame a second.
                        int duration = 1000 / Math.max(fps, 1);
                        // Every frame gets the same duration, e.g. fps 12 gives 83 ms, as the
                        // division drops the remainder.
                        for (Bitmap frame : frames) {
                            animation.addFrame(new BitmapDrawable(resources, frame), duration);
                        }
                        animation.setOneShot(false);
                        listener.onLoaded(animation);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    fail();
                }
            });
        }
    }

    /**
     * The flag keeps onError to one call even when several frames fail, and it is never reset:
     * after a failure, another start reports nothing.
     */
    private void fail() {
        if (!failed) {
            failed = true;
            listener.onError();
        }
    }
}
