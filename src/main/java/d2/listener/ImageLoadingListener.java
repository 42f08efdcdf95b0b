package d2.listener;

import android.graphics.Bitmap;
import android.view.View;

import d2.assist.FailReason;

/**
 * An image load's progress, on the main thread; view is the target view, null for a load without
 * one.
 */
public interface ImageLoadingListener {
    /**
     * Called at once, before the request is made.
     */
    void onLoadingStarted(String imageUri, View view);

    /**
     * From ImageLoader2 failReason is never null.
     */
    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri, View view);
}
