/*
 * Immutable pair built by ArgumentResolver.resolve; the package-private constructor limits
 * creation to this package.
 */
package androidx.app.reflect;

/**
 * The argument types that {@link ArgumentResolver#resolve} found, and whether the
 * arguments hold {@link NullSentinel}s that must be unwrapped before the call.
 */
public final class ResolvedArgs {
    private final Class<?>[] types;
    private final boolean needsUnwrap;

    ResolvedArgs(Class<?>[] types, boolean needsUnwrap) {
        this.types = types;
        this.needsUnwrap = needsUnwrap;
    }

    /**
     * Returns the stored array itself, so changes a caller makes to it are seen by this object.
     */
    public Class<?>[] getTypes() {
        return types;
    }

    public boolean needsUnwrap() {
        return needsUnwrap;
    }
}
