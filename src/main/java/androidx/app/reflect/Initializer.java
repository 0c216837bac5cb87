/*
 * Has a single method, so a lambda or method reference can implement it.
 */
package androidx.app.reflect;

/**
 * Computes the value that a {@link ClassKeyedCache} stores for a missing key.
 */
public interface Initializer<T> {
    T invoke();
}
