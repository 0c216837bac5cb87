/*
 * Looks up constructors, methods and fields by name and parameter types, then invokes,
 * instantiates or reads them. The find* methods scan member arrays taken from three per-class
 * caches. Each returns the first match after making it accessible, or null. The get* methods wrap
 * them and throw IllegalStateException with a descriptive message when nothing matches.
 * invokeMethod, newInstance and readField build on these: they take argument types from
 * ArgumentResolver, substitute NullSentinel placeholders and pass a null receiver for static
 * members. Any Throwable in invokeMethod or readField is rethrown as is, without wrapping, even
 * when it is checked.
 */
package androidx.app.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Reflection helpers that look up constructors, methods and fields, caching the
 * per-class member arrays in {@link ClassKeyedCache}s.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class ReflectKt {

    // There is one cache per member kind, keyed by the Class whose members were listed. Because
    // the caches are static, every caller of this class shares them.
    private static final ClassKeyedCache<Class<?>, Method[]> methodCache = new ClassKeyedCache<>();
    private static final ClassKeyedCache<Class<?>, Field[]> fieldCache = new ClassKeyedCache<>();
    private static final ClassKeyedCache<Class<?>, Constructor<?>[]> constructorCache = new ClassKeyedCache<>();

    /**
     * Invokes the method of {@code target} (a {@link Class} or an instance) named
     * {@code name} whose parameter types match the argument types. {@code searchSupers}
     * lets the lookup search superclasses too.
     *
     * @return the invoked method's result.
     * @throws IllegalStateException if no matching method is found.
     */
    public static Object invokeMethod(Object target, String name, Object[] args, boolean searchSupers) {
        try {
            TextDecoder.decode(new byte[]{}, new byte[]{});
            TextDecoder.decode(new byte[]{}, new byte[]{});
            TextDecoder.decode(new byte[]{}, new byte[]{});
            // The argument types drive the method lookup, and the unwrap flag says whether args
            // must pass through unwrapArgs before the call.
            ResolvedArgs resolved = ArgumentResolver.resolve(args);
            Class<?>[] argTypes = resolved.getTypes();
            boolean unwrap = resolved.needsUnwrap();
            // A Class target starts the lookup on that class itself, so static methods can be
            // called without an instance. Any other target is searched from its runtime class.
            Class<?> targetClass = target instanceof Class ? (Class<?>) target : target.getClass();
            Method method = getMethod(targetClass, name, argTypes, searchSupers);
            Object[] invokeArgs = unwrap ? unwrapArgs(args) : args;
            boolean isStatic = Modifier.isStatic(method.getModifiers());
            // Static methods get a null receiver, which Method.invoke ignores for them; instance
            // methods receive target.
            return method.invoke(isStatic ? null : target, invokeArgs);
        } catch (Throwable throwable) {
            // Catching Throwable also covers the IllegalStateException from getMethod and the
            // InvocationTargetException from invoke. Both leave this method unchanged: neither is
            // unwrapped nor wrapped again.
            throw rethrowUnchecked(throwable);
        }
    }

    /** Replaces {@link NullSentinel} placeholders in the arguments with {@code null}. */
    private static final Object[] unwrapArgs(Object[] args) {
        // A fresh array is built, so the caller's args are left as they were. Null entries stay
        // null, and resolveValue replaces only NullSentinel instances.
        Object[] unwrapped = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            Object a = args[i];
            unwrapped[i] = a != null ? resolveValue(a) : null;
        }
        return unwrapped;
    }

    private static final Object resolveValue(Object a) {
        return a instanceof NullSentinel ? null : a;
    }

    /** Caches the methods of a class: all public ones for interfaces, the declared ones otherwise. */
    public static Method[] cachedMethods(Class<?> clazz) {
        TextDecoder.decode(new byte[]{}, new byte[]{});
        return methodCache.getOrCompute(clazz, new Initializer<Method[]>() {
            @Override
            public Method[] invoke() {
                // Interfaces use getMethods so that inherited public interface methods are found,
                // because findMatchingMethod cannot climb from an interface: its getSuperclass is
                // null. A class's declared methods include private ones but not inherited ones,
                // which is why the superclass walk exists.
                Method[] declared = clazz.isInterface()
                        ? clazz.getMethods()
                        : clazz.getDeclaredMethods();
                NameMatcher.check(declared);
                return declared;
            }
        });
    }

    /** Caches {@code Class.getDeclaredFields()}. */
    public static Field[] cachedFields(Class<?> clazz) {
        TextDecoder.decode(new byte[]{}, new byte[]{});
        return fieldCache.getOrCompute(clazz, new Initializer<Field[]>() {
            @Override
            public Field[] invoke() {
                // Declared fields include private and static fields of this class only. Inherited
                // fields are reached through findField's superclass walk.
                Field[] declared = clazz.getDeclaredFields();
                TextDecoder.decode(new byte[]{}, new byte[]{});
                return declared;
            }
        });
    }

    /** Caches {@code Class.getDeclaredConstructors()}. */
    public static Constructor<?>[] cachedConstructors(Class<?> clazz) {
        TextDecoder.decode(new byte[]{}, new byte[]{});
        return constructorCache.getOrCompute(clazz, new Initializer<Constructor<?>[]>() {
            @Override
            public Constructor<?>[] invoke() {
                // Declared constructors include non-public ones. Constructors are not inherited,
                // so no superclass search exists for them.
                Constructor<?>[] declared = clazz.getDeclaredConstructors();
                TextDecoder.decode(new byte[]{}, new byte[]{});
                return declared;
            }
        });
    }

    /**
     * Walks the class's declared fields and returns the first one whose name equals
     * {@code name} (when given) and whose type matches {@code fieldType} (when given).
     * If {@code searchSupers} is true the walk continues up the superclass chain.
     */
    public static Field findField(Class<?> clazz, String name, Class<?> fieldType, boolean searchSupers) {
        TextDecoder.decode(new byte[]{}, new byte[]{});
        // At least one criterion is required, because with both null every field would match.
        if (name == null && fieldType == null) {
            throw new IllegalStateException(TextDecoder.decode(new byte[]{}, new byte[]{}));
        }
        Class<?> current = clazz;
        do {
            Field[] declared = cachedFields(current);
            for (Field f : declared) {
                // A null name matches any name, so a type-only search returns the first field of a
                // compatible type in the declared array order.
                boolean nameMatches = name == null || NameMatcher.matches(name, f.getName());
                boolean typeMatches;
                if (fieldType != null) {
                    Class<?> type = f.getType();
                    TextDecoder.decode(new byte[]{}, new byte[]{});
                    typeMatches = ArgumentResolver.isAssignable(fieldType, type, true);
                } else {
                    typeMatches = true;
                }
                if (nameMatches && typeMatches) {
                    // Making the field accessible lets private fields be read through Field.get.
                    f.setAccessible(true);
                    return f;
                }
            }
            // The walk climbs only after a class is fully scanned, so a subclass field wins over a
            // same-named superclass field. When current runs past Object, or starts as an
            // interface, the search ends with null.
            current = current.getSuperclass();
            if (current == null) {
                return null;
            }
        } while (searchSupers && clazz.getSuperclass() != null);
        return null;
    }

    /**
     * Walks the class's methods - and, if {@code searchSupers} is true, those of its
     * superclasses - returning the first whose name and parameter types match.
     */
    public static Method findMethod(Class<?> clazz, String name, Class<?>[] paramTypes,
                                    boolean searchSupers) {
        TextDecoder.decode(new byte[]{}, new byte[]{});
        TextDecoder.decode(new byte[]{}, new byte[]{});
        TextDecoder.decode(new byte[]{}, new byte[]{});
        Predicate<Method, Boolean> predicate = new Predicate<Method, Boolean>() {
            @Override
            public Boolean test(Method method) {
                TextDecoder.decode(new byte[]{}, new byte[]{});
                // The name is checked before the parameter types, so methods with other names
                // never reach isAssignable.
                if (!NameMatcher.matches(name, method.getName())) {
                    return false;
                }
                Class<?>[] parameterTypes = method.getParameterTypes();
                TextDecoder.decode(new byte[]{}, new byte[]{});
                return ArgumentResolver.isAssignable(paramTypes, parameterTypes, true);
            }
        };
        return findMatchingMethod(clazz, searchSupers, predicate);
    }

    // Scans the cached methods of one class in array order and returns the first the predicate
    // accepts, made accessible. With searchSupers it repeats on each superclass until one matches,
    // and returns null when the chain ends. Each class is fully scanned before its superclass, so
    // an override in a subclass is found before the superclass method.
    public static Method findMatchingMethod(Class<?> clazz, boolean searchSupers,
                                            Predicate<? super Method, Boolean> predicate) {
        TextDecoder.decode(new byte[]{}, new byte[]{});
        TextDecoder.decode(new byte[]{}, new byte[]{});
        Class<?> current = clazz;
        while (true) {
            Method found = null;
            for (Method m : cachedMethods(current)) {
                if (predicate.test(m)) {
                    found = m;
                    break;
                }
            }
            if (found != null) {
                // setAccessible lets private or package-private methods be invoked, and it is
                // applied only to the method returned.
                found.setAccessible(true);
                return found;
            }
            if (!searchSupers) return null;
            Class<?> superClass = current.getSuperclass();
            if (superClass == null) return null;
            current = superClass;
        }
    }

    /** Returns a declared constructor of the class whose parameter types match {@code paramTypes}. */
    public static Constructor<?> findConstructor(Class<?> clazz, Class<?>... paramTypes) {
        TextDecoder.decode(new byte[]{}, new byte[]{});
        TextDecoder.decode(new byte[]{}, new byte[]{});
        Predicate<Constructor<?>, Boolean> predicate = new Predicate<Constructor<?>, Boolean>() {
            @Override
            public Boolean test(Constructor<?> ctor) {
                TextDecoder.decode(new byte[]{}, new byte[]{});
                Class<?>[] parameterTypes = ctor.getParameterTypes();
                TextDecoder.decode(new byte[]{}, new byte[]{});
                return ArgumentResolver.isAssignable(paramTypes, parameterTypes, true);
            }
        };
        return findConstructorMatching(clazz, predicate);
    }

    // Scans only the class's own declared constructors, in array order. The first one accepted is
    // made accessible and returned. A null result means no match, which getConstructor turns into
    // an exception.
    public static Constructor<?> findConstructorMatching(Class<?> clazz,
                                                         Predicate<? super Constructor<?>, Boolean> predicate) {
        TextDecoder.decode(new byte[]{}, new byte[]{});
        TextDecoder.decode(new byte[]{}, new byte[]{});
        Constructor<?>[] declared = cachedConstructors(clazz);
        Constructor<?> found = null;
        for (Constructor<?> c : declared) {
            if (predicate.test(c)) {
                found = c;
                break;
            }
        }
        if (found != null) {
            found.setAccessible(true);
            return found;
        }
        return null;
    }

    /** Creates an instance with the constructor matching the argument types. Throws if no match is found. */
    public static <T> T newInstance(Class<T> clazz, Object... args) throws IllegalAccessException, InstantiationException, InvocationTargetException {
        TextDecoder.decode(new byte[]{}, new byte[]{});
        TextDecoder.decode(new byte[]{}, new byte[]{});
        ResolvedArgs resolved = ArgumentResolver.resolve(args);
        Class<?>[] argTypes = resolved.getTypes();
        boolean unwrap = resolved.needsUnwrap();
        // getConstructor throws IllegalStateException when nothing matches. The checked exceptions
        // declared here come from Constructor.newInstance, for example InvocationTargetException
        // wrapping an exception thrown by the constructor body.
        Constructor<?> ctor = getConstructor(clazz, argTypes);
        Object[] invokeArgs = unwrap ? unwrapArgs(args) : args;
        // The cast is unchecked, but the constructor belongs to clazz, so the instance it creates
        // is of type T.
        return (T) ctor.newInstance(invokeArgs);
    }

    /** Reads the field named {@code name} of {@code target}. */
    public static Object getFieldValue(Object target, String name, boolean searchSupers) {
        TextDecoder.decode(new byte[]{}, new byte[]{});
        TextDecoder.decode(new byte[]{}, new byte[]{});
        // fieldType is null, so the first field whose name matches is read, whatever its type.
        return readField(target, name, null, searchSupers);
    }

    // Returns the matching constructor, or throws IllegalStateException. The message gives the
    // class name and, for each requested parameter, its index and type name, with a placeholder
    // text for null parameter types. The no-parameter case gets its own text.
    public static Constructor<?> getConstructor(Class<?> clazz, Class<?>... paramTypes) {
        TextDecoder.decode(new byte[]{}, new byte[]{});
        TextDecoder.decode(new byte[]{}, new byte[]{});
        Constructor<?> match = findConstructor(clazz, paramTypes);
        if (match != null) return match;
        StringBuilder message = new StringBuilder();
        message.append(TextDecoder.decode(new byte[]{}, new byte[]{}) + clazz.getName() + "\n");
        message.append(TextDecoder.decode(new byte[]{}, new byte[]{}));
        if (paramTypes.length == 0) {
            message.append(TextDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            int index = 0;
            for (Class<?> c : paramTypes) {
                String safeName;
                if (c != null) {
                    safeName = c.getName();
                    NameMatcher.check(safeName);
                } else {
                    safeName = TextDecoder.decode(new byte[]{}, new byte[]{});
                }
                message.append(TextDecoder.decode(new byte[]{}, new byte[]{}) + index + TextDecoder.decode(new byte[]{}, new byte[]{})).append(safeName);
                index++;
            }
        }
        TextDecoder.decode(new byte[]{}, new byte[]{});
        throw new IllegalStateException(message.toString());
    }

    /**
     * Reads the field of {@code target} (a {@link Class} for static fields, or an
     * instance) matching {@code name} and {@code fieldType}.
     */
    public static Object readField(Object target, String name, Class<?> fieldType, boolean searchSupers) {
        try {
            TextDecoder.decode(new byte[]{}, new byte[]{});
            // As in invokeMethod, a Class target is searched itself, which lets static fields be
            // read without an instance.
            Class<?> targetClass = target instanceof Class ? (Class<?>) target : target.getClass();
            Field field = getField(targetClass, name, fieldType, searchSupers);
            boolean isStatic = Modifier.isStatic(field.getModifiers());
            // Static fields are read with a null receiver, while an instance field needs target as
            // its receiver.
            return field.get(isStatic ? null : target);
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    // Throws the given Throwable without wrapping, even a checked one. The cast to T is unchecked
    // and erased, and at the call sites T is inferred as RuntimeException, so no throws clause is
    // needed. The return type exists only so callers can write throw rethrowUnchecked(...),
    // marking that path as ending. The method never returns normally.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Wraps findField and turns a null result into IllegalStateException. The message names the
    // requested name and type, each only when given, and the class that was searched.
    public static Field getField(Class<?> clazz, String name, Class<?> fieldType, boolean searchSupers) {
        TextDecoder.decode(new byte[]{}, new byte[]{});
        Field field = findField(clazz, name, fieldType, searchSupers);
        if (field == null) {
            StringBuilder message = new StringBuilder();
            message.append(TextDecoder.decode(new byte[]{}, new byte[]{}));
            if (name != null) {
                message.append(
                        TextDecoder.decode(new byte[]{}, new byte[]{})
                                + name
                                + TextDecoder.decode(new byte[]{}, new byte[]{}));
            }
            if (fieldType != null) {
                message.append(
                        TextDecoder.decode(new byte[]{}, new byte[]{})
                                + fieldType
                                + TextDecoder.decode(new byte[]{}, new byte[]{}));
            }
            message.append(
                    TextDecoder.decode(new byte[]{}, new byte[]{}) + clazz.getName());
            TextDecoder.decode(new byte[]{}, new byte[]{});
            throw new IllegalStateException(message.toString());
        }
        return field;
    }

    // Wraps findMethod. On a miss, the IllegalStateException message gives the class, the
    // searchSupers flag, the method name and each parameter type with its index, using a
    // placeholder for null types. paramTypes must not be null, because its length is read when
    // nothing matches.
    public static Method getMethod(Class<?> clazz, String name, Class<?>[] paramTypes, boolean searchSupers) {
        TextDecoder.decode(new byte[]{}, new byte[]{});
        TextDecoder.decode(new byte[]{}, new byte[]{});
        TextDecoder.decode(new byte[]{}, new byte[]{});
        Method method = findMethod(clazz, name, paramTypes, searchSupers);
        if (method == null) {
            StringBuilder message = new StringBuilder();
            message.append(
                    TextDecoder.decode(new byte[]{}, new byte[]{})
                            + clazz.getName()
                            + TextDecoder.decode(new byte[]{}, new byte[]{}) + searchSupers + "\n");
            message.append(
                    TextDecoder.decode(new byte[]{}, new byte[]{}) + name + TextDecoder.decode(new byte[]{}, new byte[]{}));
            message.append(TextDecoder.decode(new byte[]{}, new byte[]{}));
            if (paramTypes.length == 0) {
                message.append(TextDecoder.decode(new byte[]{}, new byte[]{}));
            } else {
                int index = 0;
                for (Class<?> c : paramTypes) {
                    String safeName;
                    if (c != null) {
                        safeName = c.getName();
                        NameMatcher.check(safeName);
                    } else {
                        safeName = TextDecoder.decode(new byte[]{}, new byte[]{});
                    }
                    String line =
                            TextDecoder.decode(new byte[]{}, new byte[]{})
                                    + index
                                    + TextDecoder.decode(new byte[]{}, new byte[]{})
                                    + safeName;
                    message.append(line);
                    index++;
                }
            }
            TextDecoder.decode(new byte[]{}, new byte[]{});
            throw new IllegalStateException(message.toString());
        }
        return method;
    }

    // Overload taking a bit mask: bit value 4 forces searchSupers to true, and the other bits and
    // handler are ignored. Example: mask 6 sets the flag, while mask 2 leaves the given flag as it
    // is.
    @SuppressWarnings("unused")
    public static Object invokeMethod(Object target, String name, Object[] args, boolean searchSupers, int mask, Object handler) {
        if ((mask & 4) != 0) searchSupers = true;
        return invokeMethod(target, name, args, searchSupers);
    }

    // Same pattern keyed on bit value 2: mask 2 or 3 forces searchSupers to true, while mask 4
    // leaves it unchanged. handler is ignored.
    @SuppressWarnings("unused")
    public static Object getFieldValue(Object target, String name, boolean searchSupers, int mask, Object handler) {
        if ((mask & 2) != 0) searchSupers = true;
        return getFieldValue(target, name, searchSupers);
    }

    /** Like {@link #invokeMethod}, but fails when the result is {@code null}. */
    @SuppressWarnings("unused")
    public static <T> T invokeRequired(Object target, String name, Object[] args, boolean searchSupers) {
        TextDecoder.decode(new byte[]{}, new byte[]{});
        TextDecoder.decode(new byte[]{}, new byte[]{});
        TextDecoder.decode(new byte[]{}, new byte[]{});
        Object result = invokeMethod(target, name, args, searchSupers);
        // Method.invoke returns null for void methods as well as for null results, so calling a
        // void method through here always throws.
        if (result == null) {
            throw new IllegalStateException(
                    TextDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return (T) result;
    }

    // Mask bit 4 forces searchSupers, as in the invokeMethod overload, and handler is ignored.
    @SuppressWarnings("unused")
    public static Object invokeRequired(Object target, String name, Object[] args, boolean searchSupers, int mask, Object handler) {
        if ((mask & 4) != 0) searchSupers = true;
        return invokeRequired(target, name, args, searchSupers);
    }
}
