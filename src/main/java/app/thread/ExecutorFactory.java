/*
 * Builds the threads for image work: a fixed pool of three named daemon threads for requests, and
 * a thread factory that DefaultScheduler shares.
 */
package app.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the executor image requests run on: three daemon threads.
 */
public final class ExecutorFactory {

    private ExecutorFactory() {
    }

    public static ExecutorService create() {
        return Executors.newFixedThreadPool(3, threadFactory("image-loader"));
    }

    static ThreadFactory threadFactory(final String name) {
        // Each factory has its own counter, so one pool's threads are named name-1, name-2 and so
        // on.
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name + "-" + count.incrementAndGet());
                // Daemon threads do not keep the JVM running when the process ends.
                t.setDaemon(true);
                return t;
            }
        };
    }
}
