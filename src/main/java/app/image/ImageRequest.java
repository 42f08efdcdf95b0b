/*
 * Represents one image load: the builder gathers url, target view, size, config and callback, and
 * intoView or intoCallback builds the request and submits it. The request keeps a queue of actions
 * seeded with InitialAction; submit runs them in order on the factory executor, and running
 * actions can add more through enqueue. Results reach the caller through MainThreadCallback, which
 * also puts bitmaps into the target view only when the view's tag still equals this request's tag,
 * so a reused view is not overwritten by an older load. ImageFactory.cancel sets the volatile
 * canceled flag, which blocks enqueue, stops the loop and ends in an error callback.
 */
package app.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import app.action.Action;
import app.action.ErrorAction;
import app.action.InitialAction;
import app.api.ActionListener;
import app.api.Builder;
import app.api.ImageCallback;
import app.api.ImageResult;
import app.api.Request;
import app.api.ResultType;
import app.api.ThreadMode;

import java.lang.ref.WeakReference;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;

public class ImageRequest implements Request {
    /**
     * Thread-safe queue; actions added through enqueue while the loop runs are picked up by the
     * same loop.
     */
    private Queue<Action> pendingActions = new LinkedBlockingQueue<>();
    private ImageCallback callback;

    private String tag;
    private String url;
    private String cacheKey;

    /**
     * Held weakly so a pending request does not keep the view alive; display is skipped once the
     * view is collected.
     */
    private WeakReference<ImageView> target;

    private CacheOptions options;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageView.ScaleType scaleType;
    private Bitmap.Config config;
    private ActionListener actionListener;

    private int width;
    private int height;

    private ResultType resultType;
    private ThreadMode callbackThread;

    private boolean allowCache = true;
    private boolean memoryCache;

    /**
     * Written by ImageFactory.cancel from another thread and read by the executor loop; volatile
     * makes that write visible.
     */
    volatile boolean canceled;

    private ImageRequest(RequestBuilder builder) {
        // The builder's url is the source to load; it also becomes the tag and cache key below.
        this.url = builder.url;
        // Always wrapped, even when the builder's callback is null; the wrapper checks for a null
        // delegate before every call.
        this.callback = new MainThreadCallback(builder.callback);
        this.target = new WeakReference<>(builder.target);
        // Missing options, result type or callback thread become both caches on, BITMAP and MAIN,
        // so later code does not see null here.
        this.options = builder.options == null ? CacheOptions.createDefault() : builder.options;
        this.scaleType = builder.scaleType;
        this.config = builder.config;
        this.width = builder.width;
        this.height = builder.height;
        this.resultType = builder.resultType == null ? ResultType.BITMAP : builder.resultType;
        this.callbackThread = builder.callbackThread == null ? ThreadMode.MAIN : builder.callbackThread;
        this.actionListener = builder.actionListener;
        // target is set above first so setTag can write into the view; with a null or empty url,
        // tag and cache key stay null, so submit does not track the request and cancel cannot
        // reach it.
        if (!TextUtils.isEmpty(builder.url)) {
            setTag(builder.url);
            setCacheKey(builder.url);
        }
        this.memoryCache = builder.memoryCache;
        // Every request starts with exactly one InitialAction; any further ones join through
        // enqueue.
        pendingActions.add(new InitialAction());
    }

    public CacheOptions getOptions() {
        return options;
    }

    public ImageCallback getCallback() {
        return callback;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public String getTag() {
        return tag;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public Bitmap.Config getConfig() {
        return config;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getUrl() {
        return url;
    }

    public ResultType getResultType() {
        return resultType;
    }

    public boolean isMemoryCache() {
        return memoryCache;
    }

    public boolean isAllowCache() {
        return allowCache;
    }

    public void setTag(String tag) {
        // The view gets the tag only while it is still referenced, but the field is set in every
        // case.
        if (target != null && target.get() != null) {
            // view tag key under which the request tag is stored
            target.get().setTag(1094453505, tag);
        }
        this.tag = tag;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public void setAllowCache(boolean allowCache) {
        this.allowCache = allowCache;
    }

    public boolean enqueue(Action action) {
        // Once canceled, no action is accepted and false is returned.
        if (canceled) {
            return false;
        }
        return pendingActions.add(action);
    }

    private void dispatchError(int code, String msg, Throwable t) {
        // The error goes to ErrorAction first; clearing the queue afterwards leaves nothing
        // further for the loop to poll.
        new ErrorAction(code, msg, t).execute(this);
        pendingActions.clear();
    }

    public static class RequestBuilder implements Builder {
        Bitmap.Config config;
        String url;
        String tag;
        ImageView target;
        ImageCallback callback;
        CacheOptions options;
        ImageView.ScaleType scaleType;
        ActionListener actionListener;

        int width;
        int height;

        ResultType resultType;
        ThreadMode callbackThread;
        boolean memoryCache;

        @Override
        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        @Override
        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        @Override
        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        @Override
        public Builder setActionListener(ActionListener actionListener) {
            this.actionListener = actionListener;
            return this;
        }

        @Override
        public Request intoCallback(ImageCallback callback) {
            this.callback = callback;
            // Each into call builds and submits a new request, so calling two of them on one
            // builder starts two loads.
            return new ImageRequest(this).submit();
        }

        @Override
        public Request intoView(ImageView target) {
            this.target = target;
            return new ImageRequest(this).submit();
        }

    }

    /**
     * Runs every queued action in order on one executor task, until the queue is empty or the
     * request is canceled. The request is returned even when scheduling fails, after its error is
     * dispatched.
     */
    private Request submit() {
        try {
            ExecutorService executor = ImageFactory.getInstance().getExecutor();
            // Tracked under its tag from submission on, so that cancel(tag) also stops it while queued.
            if (tag != null) {
                // computeIfAbsent creates one list per tag; a CopyOnWriteArrayList lets cancel
                // iterate it while other requests are added.
                ImageFactory.getInstance().getRequestsByTag().computeIfAbsent(tag, k -> new CopyOnWriteArrayList<>()).add(this);
            }
            // With no executor no action runs and no callback is made, though the request stays
            // tracked under its tag.
            if (executor != null) {
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The flag is checked before each poll, so an action already running
                            // finishes first.
                            while (!canceled) {
                                Action action = pendingActions.poll();
                                if (action == null) {
                                    break;
                                }
                                // The listener brackets each action by its name, start before
                                // execute and end after it.
                                if (actionListener != null) {
                                    actionListener.onActionStart(action.getName(), ImageRequest.this);
                                }
                                action.execute(ImageRequest.this);
                                if (actionListener != null) {
                                    actionListener.onActionEnd(action.getName(), ImageRequest.this);
                                }
                            }
                            // Also reached when the queue empties and cancel lands before this
                            // check; if the flag is still false here, the run ends with no
                            // callback at all.
                            if (canceled) {
                                dispatchError(1003, "canceled", null);
                            }
                        } catch (Throwable t) {
                            // Any throwable from an action or listener ends the run with code 2000
                            // and the throwable's message, which may be null; the listener then
                            // gets an end event named "exception" rather than the action's name.
                            dispatchError(2000, t.getMessage(), t);
                            if (actionListener != null) {
                                actionListener.onActionEnd("exception", ImageRequest.this);
                            }
                        }
                    }
                });
            }
        } catch (Exception ex) {
            // Reached for instance when getInstance throws before init; the error is then
            // dispatched on the calling thread rather than the executor.
            Log.e("ImageRequest", ex.getMessage());
            ImageLog.logError(ex.getMessage());
            dispatchError(2000, ex.getMessage(), ex);
        }
        return this;
    }

    /**
     * Shows bitmap results in the target view and forwards results to the delegate,
     * on the main thread when requested.
     */
    private class MainThreadCallback implements ImageCallback {

        private ImageCallback delegate;

        MainThreadCallback(ImageCallback delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onSuccess(final ImageResult result) {
            // The view is read once so the one checked is the same one later posted to.
            final ImageView view = target.get();
            // Only BITMAP results are displayed, and the result data is cast to Bitmap for that.
            if (view != null && resultType == ResultType.BITMAP && isTagMatch(view)) {
                final Bitmap bitmap = (Bitmap) result.getData();
                // Posted to the main looper whatever callbackThread is, because the view is
                // updated there.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setImageBitmap(bitmap);
                    }
                });
            }
            // MAIN posts the delegate call to the main looper; any other mode calls it directly on
            // the current thread.
            if (callbackThread == ThreadMode.MAIN) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (delegate != null) {
                            delegate.onSuccess(result);
                        }
                    }
                });
            } else if (delegate != null) {
                delegate.onSuccess(result);
            }
        }

        /**
         * False when the view holds no tag under the key or holds another request's tag; for
         * example, a view tagged with url A and then reused for url B rejects A's result, while
         * two loads of the same url both match.
         */
        private boolean isTagMatch(ImageView imageView) {
            boolean result = false;
            if (imageView != null) {
                Object tag = imageView.getTag(1094453505);
                if (tag != null) {
                    result = tag.equals(ImageRequest.this.tag);
                }
            }
            return result;
        }

        @Override
        public void onError(final int code, final String message, final Throwable t) {
            // Follows the same thread rule as onSuccess, but never touches the target view.
            if (callbackThread == ThreadMode.MAIN) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (delegate != null) {
                            delegate.onError(code, message, t);
                        }
                    }
                });
            } else if (delegate != null) {
                delegate.onError(code, message, t);
            }
        }
    }

}
