package d2.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import ad.util.ImageSizeHolder;
import app.api.ImageCallback;
import app.api.ImageResult;
import app.api.ImageSettings;
import app.image.ImageFactory;
import app.image.ImageRequest;
import d2.assist.FailReason;
import d2.listener.ImageLoadingListener;

/**
 * The ad code's image loader, over app.image: loads an image into a view, or at a given size for a
 * listener. Results and the listener's calls come on the main thread; a load the image factory
 * cancels reaches the listener as cancelled, any other failure as failed.
 */
public class ImageLoader2 {
    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final ImageLoader2 INSTANCE = new ImageLoader2();

    public static ImageLoader2 getInstance() {
        return INSTANCE;
    }

    /**
     * Sets up the image factory with its defaults unless it is set up already. Loads into a view do
     * this from the view's context; loadImage needs it done first.
     */
    public synchronized void init(Context context) {
        // getInstance throwing NullPointerException is taken to mean the factory is not set up
        // yet.
        try {
            ImageFactory.getInstance();
        } catch (NullPointerException notInitialized) {
            // The application context keeps the factory from holding on to an activity.
            ImageFactory.init(context.getApplicationContext(), new ImageSettings());
        }
    }

    /** Shows the image of url in view, at the view's size. */
    public void load(String url, ImageView view) {
        init(view.getContext());
        // Before layout the view's width and height are both 0, and that is the size requested.
        new ImageRequest.RequestBuilder().setUrl(url).setWidth(view.getWidth()).setHeight(view.getHeight()).intoView(view);
    }

    public void displayImage(String url, ImageView view) {
        load(url, view);
    }

    /** Shows the image of url in view, at the view's size, and tells listener how it went. */
    public void displayImage(String url, ImageView view, ImageLoadingListener listener) {
        init(view.getContext());
        start(url, view, view.getWidth(), view.getHeight(), listener);
    }

    /** Loads the image of url at the target's size for listener alone. */
    public void loadImage(String url, ImageSizeHolder target, ImageLoadingListener listener) {
        // Does not call init; the caller must have done so.
        start(url, null, target.getWidth(), target.getHeight(), listener);
    }

    private void start(final String url, final ImageView view, int width, int height, final ImageLoadingListener listener) {
        // Runs at once on the calling thread, before the request is made.
        listener.onLoadingStarted(url, view);
        new ImageRequest.RequestBuilder().setUrl(url).setWidth(width).setHeight(height).intoCallback(new ImageCallback() {
            @Override
            public void onSuccess(ImageResult result) {
                // The result data must be a Bitmap; anything else throws ClassCastException here.
                Bitmap bitmap = (Bitmap) result.getData();
                if (view != null) {
                    // The view is filled before the listener is told, so onLoadingComplete sees
                    // the image in place.
                    view.setImageBitmap(bitmap);
                }
                listener.onLoadingComplete(url, view, bitmap);
            }

            @Override
            public void onError(int code, String message, Throwable t) {
                // Code 1003 goes on as a cancel; every other code goes on as a failure with its
                // code and message.
                if (code == 1003) {
                    listener.onLoadingCancelled(url, view);
                } else {
                    listener.onLoadingFailed(url, view, new FailReason(code, message, t));
                }
            }
        });
    }
}
