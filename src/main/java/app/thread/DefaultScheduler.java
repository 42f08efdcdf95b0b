package app.thread;

import app.api.Scheduler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs background work one task at a time, in the order given, on its own daemon thread.
 */
public class DefaultScheduler implements Scheduler {

    /**
     * One thread runs tasks in the order given. Being a daemon, it does not keep the JVM alive.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(ExecutorFactory.threadFactory("image-scheduler"));

    public static Scheduler create() {
        return new DefaultScheduler();
    }

    @Override
    public void schedule(Runnable task) {
        worker.execute(task);
    }
}
