/*
 * Immutable holder of one Class; ArgumentResolver.resolve reads it through getType and reports it
 * as that argument's type.
 */
package androidx.app.reflect;

/**
 * Stands in for a {@code null} argument, carrying the parameter type it stands for,
 * so that the lookup can pick the matching overload.
 */
public final class NullSentinel {
    private final Class<?> type;

    public NullSentinel(Class<?> type) {
        this.type = type;
    }

    public Class<?> getType() {
        return type;
    }
}
