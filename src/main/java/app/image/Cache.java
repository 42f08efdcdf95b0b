package app.image;

/**
 * Basic cache interface.
 */
public interface Cache<K, V> {
    /**
     * Returns a success flag; what counts as failure is decided by each implementation.
     */
    public boolean put(K key, V value);

    public V get(K key);
}
