package app.memory;

import android.graphics.Bitmap;
import android.util.LruCache;

import app.api.MemoryCache;
import app.api.Storage;

import java.lang.ref.SoftReference;
import java.util.concurrent.ExecutorService;

/**
 * Two tiers: the primary holds bitmaps up to its size, least recently used first out; what it
 * drops moves (on the executor) to the secondary, which holds them softly so the system may
 * reclaim them. A hit in the secondary moves the bitmap back to the primary.
 */
public class DefaultMemoryCache implements MemoryCache {

    private final LruCache<String, Bitmap> primary;
    private final LruCache<String, SoftEntry> secondary;
    private final ExecutorService executor;

    private static final class SoftEntry {
        final SoftReference<Bitmap> bitmap;
        final int size;

        SoftEntry(Bitmap bitmap) {
            this.bitmap = new SoftReference<>(bitmap);
            // The size is read now, while the bitmap is held. After the system reclaims the
            // bitmap, the entry still counts these bytes against the secondary.
            this.size = bitmap.getByteCount();
        }
    }

    public DefaultMemoryCache(Storage.MemoryConfig primaryConfig, Storage.MemoryConfig secondaryConfig,
                              ExecutorService executor) {
        this.executor = executor;
        this.secondary = new LruCache<String, SoftEntry>(secondaryConfig.maxSize) {
            @Override
            protected int sizeOf(String key, SoftEntry value) {
                return value.size;
            }
        };
        this.primary = new LruCache<String, Bitmap>(primaryConfig.maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }

            @Override
            protected void entryRemoved(boolean evicted, final String key, final Bitmap oldValue, Bitmap newValue) {
                // Only evictions for space move a bitmap down. A remove, or a put that replaces
                // the value, does not.
                if (evicted) {
                    // The move runs later on the executor, so a get in between can miss both
                    // tiers.
                    DefaultMemoryCache.this.executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            secondary.put(key, new SoftEntry(oldValue));
                        }
                    });
                }
            }
        };
    }

    /**
     * False when the bitmap is larger than the whole primary tier and so is not kept.
     */
    @Override
    public boolean put(String key, Bitmap value) {
        // A bitmap larger than the whole tier would be evicted at once and land straight in the
        // secondary.
        if (key == null || value == null || value.getByteCount() > primary.maxSize()) {
            return false;
        }
        // Drops any older soft copy so the key lives in one tier only.
        secondary.remove(key);
        primary.put(key, value);
        return true;
    }

    @Override
    public Bitmap get(String key) {
        if (key == null) {
            return null;
        }
        Bitmap bitmap = primary.get(key);
        if (bitmap != null) {
            return bitmap;
        }
        // The entry is removed, not read, so the key never sits in both tiers. An entry already
        // reclaimed is dropped as well.
        SoftEntry entry = secondary.remove(key);
        bitmap = entry == null ? null : entry.bitmap.get();
        if (bitmap != null) {
            // Moving the bitmap back may evict others from the primary into the secondary.
            primary.put(key, bitmap);
        }
        return bitmap;
    }
}
