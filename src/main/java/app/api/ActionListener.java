package app.api;

/**
 * Hears each step of a request start and end, by the step's name, on the loading thread.
 */
public interface ActionListener {
    /**
     * action is the step's getName value, such as "load" or "error".
     */
    void onActionStart(String action, Request request);

    void onActionEnd(String action, Request request);
}
