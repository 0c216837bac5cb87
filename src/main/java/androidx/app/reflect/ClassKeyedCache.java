/*
 * Memoizes one value per key in a ConcurrentHashMap, built on the first request and returned as
 * the same object afterward.
 */
package androidx.app.reflect;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A thread-safe cache that computes each key's value once and keeps it.
 */
public final class ClassKeyedCache<K, V> {
    private final ConcurrentHashMap<K, V> values = new ConcurrentHashMap<>();

    /** Returns the value stored for {@code key}, computing and storing it when there is none. */
    public V getOrCompute(K key, Initializer<V> initializer) {
        // computeIfAbsent runs the initializer at most once per key; a null result is not stored,
        // so the next call computes again.
        return values.computeIfAbsent(key, k -> initializer.invoke());
    }
}
