package app.action;

import app.image.ImageRequest;

/**
 * One step of an image load; a step that leads on enqueues the next on its request.
 */
public interface Action {
    String getName();

    /**
     * Runs on the loading thread. It ends by enqueueing the next step or, as a last step, by
     * calling the callback.
     */
    void execute(ImageRequest request);
}
