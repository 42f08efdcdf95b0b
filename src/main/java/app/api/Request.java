package app.api;

/**
 * One submitted image load, as returned by {@link Builder#intoCallback} and {@link Builder#intoView}.
 */
public interface Request {
}
