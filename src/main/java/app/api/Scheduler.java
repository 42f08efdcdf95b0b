package app.api;

/**
 * Runs background work that a load does not wait for, such as writing the disk cache.
 */
public interface Scheduler {
    /**
     * The load goes on without waiting, so the task may run after this returns.
     */
    void schedule(Runnable task);
}
