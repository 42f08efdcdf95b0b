package app.image;

/**
 * simple cache event  called back when a object was put in or remove from cache
 */
public interface CacheListener<K , V> {
    void onPut(K key, V value);
    void onRemove(K key, V v);
}
