/*
 * JUnit tests that pin down ReflectKt's behavior on a small hierarchy: Sample extends Base and has
 * private, static, final and overloaded members, and Titled extends Named. They check that member
 * arrays are cached per class, and that field and method lookups reach the superclass only when
 * asked. They also check that failed lookups throw IllegalStateException naming the class, and
 * that NullSentinel picks between overloads.
 */
package androidx.app.reflect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;
import org.junit.Test;

public class ReflectKtTest {

    /**
     * Base's private field and method let the tests check whether a lookup reaches the superclass.
     */
    static class Base {
        private String baseField = "base";

        private String baseMethod() {
            return "from base";
        }
    }

    static class Sample extends Base {
        static int counter = 7;
        final String name;
        /**
         * Its declared type, Number, can hold a Long, and a type search for Long.class is expected
         * to return this field.
         */
        private Number amount = 3;

        private Sample(String name, int size) {
            this.name = name;
        }

        Sample() {
            this("plain", 0);
        }

        private String describe(String prefix, int times) {
            return prefix + name + times;
        }

        static String twice(String s) {
            return s + s;
        }

        String pick(String s) {
            return "string " + s;
        }

        /**
         * Both pick overloads take one reference argument, so a bare null fits either;
         * NullSentinel is what tells them apart.
         */
        String pick(Integer i) {
            return "integer " + i;
        }

        String nothing() {
            return null;
        }
    }

    interface Named {
        String name();
    }

    interface Titled extends Named {
        String title();
    }

    @Test
    public void cachesDeclaredMembersPerClass() {
        Method[] methods = ReflectKt.cachedMethods(Sample.class);
        assertArrayEquals(Sample.class.getDeclaredMethods(), methods);
        // assertSame, not just equal contents: the second call must return the very array the
        // first call cached.
        assertSame(methods, ReflectKt.cachedMethods(Sample.class));
        assertArrayEquals(Sample.class.getDeclaredFields(), ReflectKt.cachedFields(Sample.class));
        assertSame(ReflectKt.cachedFields(Sample.class), ReflectKt.cachedFields(Sample.class));
        assertArrayEquals(Sample.class.getDeclaredConstructors(), ReflectKt.cachedConstructors(Sample.class));
        assertSame(ReflectKt.cachedConstructors(Sample.class), ReflectKt.cachedConstructors(Sample.class));

        // Titled declares only title, yet the expected set also holds name from Named, so for
        // interfaces the cached methods must include inherited ones.
        Set<String> names = Arrays.stream(ReflectKt.cachedMethods(Titled.class))
                .map(Method::getName).collect(Collectors.toSet());
        assertEquals(new HashSet<>(Arrays.asList("name", "title")), names);
    }

    @Test
    public void readsInstanceStaticAndInheritedFields() {
        Sample sample = new Sample();
        assertEquals("plain", ReflectKt.getFieldValue(sample, "name", false));
        // A Class with a null instance reads the static counter; the int comes back boxed as
        // Integer 7.
        assertEquals(7, ReflectKt.readField(Sample.class, "counter", null, false));
        // With true the lookup climbs into Base; the longer overload with 2 and null also reaches
        // it, while plain false must throw.
        assertEquals("base", ReflectKt.getFieldValue(sample, "baseField", true));
        assertEquals("base", ReflectKt.getFieldValue(sample, "baseField", false, 2, null));
        assertThrows(IllegalStateException.class, () -> ReflectKt.getFieldValue(sample, "baseField", false));
        assertEquals("name", ReflectKt.findField(Sample.class, "name", null, false).getName());
    }

    @Test
    public void failedLookupsThrowIllegalState() {
        // A null name with no type is expected to throw rather than match some field.
        assertThrows(IllegalStateException.class, () -> ReflectKt.findField(Sample.class, null, null, true));
        assertThrows(IllegalStateException.class, () -> ReflectKt.getField(Sample.class, "missing", null, true));
        IllegalStateException noMethod = assertThrows(IllegalStateException.class,
                () -> ReflectKt.getMethod(Sample.class, "missing", new Class<?>[]{String.class}, true));
        // The failure message must contain the class name.
        assertTrue(noMethod.getMessage().contains(Sample.class.getName()));
        IllegalStateException noConstructor = assertThrows(IllegalStateException.class,
                () -> ReflectKt.getConstructor(Sample.class, Long.class, null));
        assertTrue(noConstructor.getMessage().contains(Sample.class.getName()));
    }

    @Test
    public void invokesMethodsWithMatchingArguments() {
        Sample sample = new Sample();
        // The boxed 2 must still match describe's int parameter.
        assertEquals("x-plain2", ReflectKt.invokeMethod(sample, "describe", new Object[]{"x-", 2}, false));
        assertEquals("abab", ReflectKt.invokeMethod(Sample.class, "twice", new Object[]{"ab"}, false));
        assertEquals("from base", ReflectKt.invokeMethod(sample, "baseMethod", new Object[0], true));
        assertEquals("from base", ReflectKt.invokeMethod(sample, "baseMethod", new Object[0], false, 4, null));
        assertThrows(IllegalStateException.class,
                () -> ReflectKt.invokeMethod(sample, "baseMethod", new Object[0], false));
        // A bare null for the int parameter is expected to find no method, since null fits no
        // primitive.
        assertThrows(IllegalStateException.class,
                () -> ReflectKt.invokeMethod(sample, "describe", new Object[]{"x-", null}, false));
        // Each sentinel names one overload's parameter type; pick receives null, and the returned
        // prefix shows which overload ran.
        assertEquals("integer null",
                ReflectKt.invokeMethod(sample, "pick", new Object[]{new NullSentinel(Integer.class)}, false));
        assertEquals("string null",
                ReflectKt.invokeMethod(sample, "pick", new Object[]{new NullSentinel(String.class)}, false));
    }

    @Test
    public void invokeRequiredRejectsNullResult() {
        assertEquals("abab", ReflectKt.<String>invokeRequired(Sample.class, "twice", new Object[]{"ab"}, false));
        // nothing returns null, which invokeRequired must turn into IllegalStateException.
        assertThrows(IllegalStateException.class,
                () -> ReflectKt.invokeRequired(new Sample(), "nothing", new Object[0], false));
    }

    @Test
    public void createsInstancesThroughMatchingConstructor() throws Exception {
        // "made" and 5 match the private (String, int) constructor; 1.5 boxes to a Double that no
        // constructor accepts.
        assertEquals("made", ReflectKt.newInstance(Sample.class, "made", 5).name);
        assertThrows(IllegalStateException.class, () -> ReflectKt.newInstance(Sample.class, 1.5));
    }

    @Test
    public void findsMembersByType() {
        Method describe = ReflectKt.getMethod(Sample.class, "describe", new Class<?>[]{String.class, int.class}, false);
        assertEquals("describe", describe.getName());
        // findMethod returns null where getMethod throws: describe takes int, and an int parameter
        // does not accept long.
        assertNull(ReflectKt.findMethod(Sample.class, "describe", new Class<?>[]{String.class, long.class}, false));
        assertNotNull(ReflectKt.findConstructor(Sample.class, String.class, int.class));
        // Only describe has two parameters, so the predicate must return the same Method object
        // that getMethod returned.
        assertSame(describe, ReflectKt.findMatchingMethod(Sample.class, false, m -> m.getParameterCount() == 2));
        Constructor<?> noArgs = ReflectKt.findConstructorMatching(Sample.class, c -> c.getParameterCount() == 0);
        assertEquals(0, noArgs.getParameterCount());
        assertEquals("amount", ReflectKt.findField(Sample.class, null, Long.class, false).getName());
        // No field's type can hold a Thread, so a search by type alone returns null instead of
        // throwing.
        assertNull(ReflectKt.findField(Sample.class, null, Thread.class, false));
    }
}
