/*
 * Static helpers for lookups: a null-tolerant name comparison and a non-null check.
 */
package androidx.app.reflect;

import java.util.Objects;

/**
 * Compares member names and checks looked-up values.
 */
public final class NameMatcher {

    private NameMatcher() {
    }

    /** Whether the two names are equal; either may be {@code null}. */
    public static boolean matches(String wanted, String actual) {
        // Objects.equals is true when both are null, so a null wanted name matches only a null
        // actual name.
        return Objects.equals(wanted, actual);
    }

    /** Throws {@link NullPointerException} when {@code value} is {@code null}. */
    public static void check(Object value) {
        Objects.requireNonNull(value);
    }
}
