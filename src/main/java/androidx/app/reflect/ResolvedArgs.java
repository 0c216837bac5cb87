package androidx.app.reflect;

/**
 * The argument types that {@link ArgumentResolver#resolve} found, and whether the
 * arguments hold {@link NullSentinel}s that must be unwrapped before the call.
 */
public final class ResolvedArgs {
    private final Class<?>[] types;
    private final boolean spread;

    ResolvedArgs(Class<?>[] types, boolean spread) {
        this.types = types;
        this.spread = spread;
    }

    public Class<?>[] getTypes() {
        return types;
    }

    public boolean isSpread() {
        return spread;
    }
}
