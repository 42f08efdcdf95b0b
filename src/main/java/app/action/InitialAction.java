package app.action;

import android.graphics.Bitmap;

import app.api.ImageResult;
import app.image.ImageFactory;
import app.image.ImageRequest;

/**
 * The first step: answers from the memory cache or goes on to load. The request is tracked under
 * its tag (so it can be canceled by tag) from submission until it ends.
 */
public class InitialAction implements Action {

    @Override
    public String getName() {
        return "initial";
    }

    @Override
    public void execute(ImageRequest request) {
        // With no cache key there is nothing to look up or fetch, so the load fails at once.
        if (request.getCacheKey() == null) {
            request.enqueue(new ErrorAction(ErrorAction.NO_SOURCE, "no url to load", null));
            return;
        }
        ImageFactory factory = ImageFactory.getInstance();
        // Both the options and the request must allow caching; either one off skips the lookup.
        if (request.getOptions().memoryEnabled && request.isAllowCache()) {
            // Looked up by source and size, the key LoadAction stores under.
            Bitmap bitmap = factory.getMemoryCache().get(LoadAction.memoryKey(request));
            if (bitmap != null) {
                request.enqueue(new DeliverAction(new ImageResult(bitmap)));
                return;
            }
        }
        request.enqueue(new LoadAction());
    }

    /**
     * Stops tracking a request that has ended. Without an initialized factory nothing is tracked.
     */
    static void release(ImageRequest request) {
        // With no tag there is no entry to remove the request from.
        if (request.getTag() == null) {
            return;
        }
        try {
            // Returning null drops the tag's entry once its last request is gone, so empty sets
            // are not kept.
            ImageFactory.getInstance().getRequestsByTag().computeIfPresent(request.getTag(),
                    (tag, requests) -> {
                        requests.remove(request);
                        return requests.isEmpty() ? null : requests;
                    });
        } catch (NullPointerException notInitialized) {
            // submit failed before the request was tracked
        }
    }

}
