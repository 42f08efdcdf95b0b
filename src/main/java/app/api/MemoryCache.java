package app.api;

import android.graphics.Bitmap;

import app.image.Cache;

/**
 * Decoded bitmaps kept in memory by key.
 */
public interface MemoryCache extends Cache<String, Bitmap> {
}
