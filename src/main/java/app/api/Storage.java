package app.api;

import android.app.ActivityManager;
import android.content.Context;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * Where the loader keeps images and how much: the disk cache and the two memory tiers.
 */
public class Storage {

    /**
     * The disk cache's directory and size in bytes, and the largest image kept when a request asks
     * for no size.
     */
    public static class CacheConfig {
        public final File directory;
        public final long maxSize;
        public final int maxImageWidth;
        public final int maxImageHeight;

        public CacheConfig(File directory, long maxSize, int maxImageWidth, int maxImageHeight) {
            this.directory = directory;
            this.maxSize = maxSize;
            this.maxImageWidth = maxImageWidth;
            this.maxImageHeight = maxImageHeight;
        }
    }

    /**
     * The most bytes of bitmaps one memory tier holds.
     */
    public static class MemoryConfig {
        /**
         * In bytes, the unit Bitmap.getByteCount reports.
         */
        public final int maxSize;

        public MemoryConfig(int maxSize) {
            this.maxSize = maxSize;
        }
    }

    private final CacheConfig cacheConfig;
    private final MemoryConfig primaryMemoryConfig;
    private final MemoryConfig secondaryMemoryConfig;

    public Storage(CacheConfig cacheConfig, MemoryConfig primaryMemoryConfig, MemoryConfig secondaryMemoryConfig) {
        this.cacheConfig = cacheConfig;
        this.primaryMemoryConfig = primaryMemoryConfig;
        this.secondaryMemoryConfig = secondaryMemoryConfig;
    }

    /**
     * Defaults for this device: 50 MB of disk under the app's cache directory, images no larger
     * than the screen, an eighth of the app's memory class for held bitmaps and as much again for
     * bitmaps the system may reclaim.
     */
    public static Storage create(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The memory class is in MB, so this converts to bytes and takes an eighth; e.g. a class
        // of 256 gives 33554432 bytes (32 MB) per tier. The product is int and stays in range only
        // for classes below 2048.
        int memory = am.getMemoryClass() * 1024 * 1024 / 8;
        // The long literal keeps 50 MB (52428800 bytes) in long arithmetic. The screen size is
        // read in pixels for the orientation at the time of the call.
        CacheConfig cache = new CacheConfig(new File(context.getCacheDir(), "images"), 50L * 1024 * 1024,
                metrics.widthPixels, metrics.heightPixels);
        // Both tiers get the same budget, in separate config objects.
        return new Storage(cache, new MemoryConfig(memory), new MemoryConfig(memory));
    }

    public CacheConfig getCacheConfig() {
        return cacheConfig;
    }

    public MemoryConfig getPrimaryMemoryConfig() {
        return primaryMemoryConfig;
    }

    public MemoryConfig getSecondaryMemoryConfig() {
        return secondaryMemoryConfig;
    }
}
