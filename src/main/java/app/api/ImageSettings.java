/*
 * Mutable holder for the loader's components. Every setter returns this, so calls chain, as in new
 * ImageSettings().setLogger(l).setExecutor(e). No setter checks its argument, so passing null
 * leaves that part unset, and its getter returns null.
 */
package app.api;

import app.util.Logger;

import java.util.concurrent.ExecutorService;

/**
 * What ImageFactory.init is given; each part left unset is built from defaults when first needed.
 */
public class ImageSettings {
    private Storage storage;
    private Logger logger;
    private Decoder decoder;
    /**
     * The disk cache holds raw image bytes by string key, while the memory cache holds decoded
     * bitmaps.
     */
    private DiskCache diskCache;
    private MemoryCache memoryCache;
    private Transformer transformer;
    /**
     * Scheduler is the library's own type, while executor is a standard java.util.concurrent
     * ExecutorService.
     */
    private Scheduler scheduler;
    private ExecutorService executor;

    public Storage getStorage() {
        return storage;
    }

    public ImageSettings setStorage(Storage storage) {
        this.storage = storage;
        return this;
    }

    /**
     * Null by default, so the loader logs nothing.
     */
    public Logger getLogger() {
        return logger;
    }

    public ImageSettings setLogger(Logger logger) {
        this.logger = logger;
        return this;
    }

    public Decoder getDecoder() {
        return decoder;
    }

    public ImageSettings setDecoder(Decoder decoder) {
        this.decoder = decoder;
        return this;
    }

    public DiskCache getDiskCache() {
        return diskCache;
    }

    public ImageSettings setDiskCache(DiskCache diskCache) {
        this.diskCache = diskCache;
        return this;
    }

    public MemoryCache getMemoryCache() {
        return memoryCache;
    }

    public ImageSettings setMemoryCache(MemoryCache memoryCache) {
        this.memoryCache = memoryCache;
        return this;
    }

    public Transformer getTransformer() {
        return transformer;
    }

    public ImageSettings setTransformer(Transformer transformer) {
        this.transformer = transformer;
        return this;
    }

    public Scheduler getScheduler() {
        return scheduler;
    }

    public ImageSettings setScheduler(Scheduler scheduler) {
        this.scheduler = scheduler;
        return this;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public ImageSettings setExecutor(ExecutorService executor) {
        this.executor = executor;
        return this;
    }
}
