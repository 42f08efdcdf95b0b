package app.api;

import app.image.Cache;

/**
 * Fetched image data kept on disk by key, so a later load needs no fetch.
 */
public interface DiskCache extends Cache<String, byte[]> {
}
