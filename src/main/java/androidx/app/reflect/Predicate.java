/*
 * Generic one-method test; the tests pass lambdas that return a boolean.
 */
package androidx.app.reflect;

/**
 * A test on a member, as handed to {@link ReflectKt#findMatchingMethod} and
 * {@link ReflectKt#findConstructorMatching}.
 */
public interface Predicate<T, R> {
    R test(T t);
}
