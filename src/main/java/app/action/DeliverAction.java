package app.action;

import app.api.ImageResult;
import app.image.ImageRequest;

/**
 * The last step of a load that worked: hands the result to the request's callback.
 */
public class DeliverAction implements Action {

    private final ImageResult result;

    public DeliverAction(ImageResult result) {
        this.result = result;
    }

    @Override
    public String getName() {
        return "deliver";
    }

    @Override
    public void execute(ImageRequest request) {
        // Untracks first, so during the callback the request is no longer listed under its tag.
        InitialAction.release(request);
        request.getCallback().onSuccess(result);
    }
}
