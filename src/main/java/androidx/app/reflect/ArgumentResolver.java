/*
 * Turns an argument array into a parallel array of runtime types, then compares such type arrays
 * with a member's parameter types position by position. resolve also records whether any
 * NullSentinel was seen, so callers know the arguments need unwrapping before a call. An untyped
 * null is kept as a null type and fits any reference parameter.
 */
package androidx.app.reflect;

import java.lang.invoke.MethodType;

/**
 * Types the arguments of a call and matches given types against declared parameter types.
 */
public final class ArgumentResolver {

    private ArgumentResolver() {
    }

    /**
     * Returns the type of each argument: its class, the type of a {@link NullSentinel},
     * or {@code null} for a plain {@code null}.
     */
    public static ResolvedArgs resolve(Object[] args) {
        Class<?>[] types = new Class<?>[args.length];
        boolean needsUnwrap = false;
        for (int i = 0; i < args.length; i++) {
            Object a = args[i];
            if (a instanceof NullSentinel) {
                types[i] = ((NullSentinel) a).getType();
                // One sentinel anywhere sets the flag; it is never cleared for the rest of the
                // loop.
                needsUnwrap = true;
            } else {
                // A bare null has no class, so its slot stays null and is later judged by the
                // null-type rule in isAssignable.
                types[i] = a != null ? a.getClass() : null;
            }
        }
        return new ResolvedArgs(types, needsUnwrap);
    }

    /**
     * Whether a value of type {@code given} may stand where {@code declared} is expected;
     * a {@code null} type matches any reference type, and with {@code autoBox} a
     * primitive matches its wrapper.
     */
    public static boolean isAssignable(Class<?> given, Class<?> declared, boolean autoBox) {
        if (given == null) {
            // A null cannot be passed as int, boolean or another primitive, so only reference
            // parameters accept it.
            return !declared.isPrimitive();
        }
        // Example: given Integer, declared int. isAssignableFrom fails, but with autoBox both
        // sides wrap to Integer and it matches; without autoBox it is rejected.
        return declared.isAssignableFrom(given) || autoBox && wrap(given) == wrap(declared);
    }

    /** Whether both arrays have the same length and each given type is assignable to its declared one. */
    public static boolean isAssignable(Class<?>[] given, Class<?>[] declared, boolean autoBox) {
        // Differing counts fail at once; two empty arrays match.
        if (given.length != declared.length) {
            return false;
        }
        for (int i = 0; i < given.length; i++) {
            if (!isAssignable(given[i], declared[i], autoBox)) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrap(Class<?> type) {
        // MethodType.wrap maps a primitive to its wrapper and leaves reference types unchanged, so
        // int becomes Integer and String stays String.
        return MethodType.methodType(type).wrap().returnType();
    }
}
