package androidx.app.reflect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;
import org.junit.Test;

public class ReflectKtTest {

    static class Base {
        private String baseField = "base";

        private String baseMethod() {
            return "from base";
        }
    }

    static class Sample extends Base {
        static int counter = 7;
        final String name;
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
        assertSame(methods, ReflectKt.cachedMethods(Sample.class));
        assertArrayEquals(Sample.class.getDeclaredFields(), ReflectKt.cachedFields(Sample.class));
        assertSame(ReflectKt.cachedFields(Sample.class), ReflectKt.cachedFields(Sample.class));
        assertArrayEquals(Sample.class.getDeclaredConstructors(), ReflectKt.cachedConstructors(Sample.class));
        assertSame(ReflectKt.cachedConstructors(Sample.class), ReflectKt.cachedConstructors(Sample.class));

        Set<String> names = Arrays.stream(ReflectKt.cachedMethods(Titled.class))
                .map(Method::getName).collect(Collectors.toSet());
        assertEquals(new HashSet<>(Arrays.asList("name", "title")), names);
    }

    @Test
    public void readsInstanceStaticAndInheritedFields() {
        Sample sample = new Sample();
        assertEquals("plain", ReflectKt.getFieldValue(sample, "name", false));
        assertEquals(7, ReflectKt.readField(Sample.class, "counter", null, false));
        assertEquals("base", ReflectKt.getFieldValue(sample, "baseField", true));
        assertEquals("base", ReflectKt.getFieldValue(sample, "baseField", false, 2, null));
        assertThrows(IllegalStateException.class, () -> ReflectKt.getFieldValue(sample, "baseField", false));
        assertEquals("name", ReflectKt.findField(Sample.class, "name", null, false).getName());
    }

    @Test
    public void failedLookupsThrowIllegalState() {
        assertThrows(IllegalStateException.class, () -> ReflectKt.findField(Sample.class, null, null, true));
        assertThrows(IllegalStateException.class, () -> ReflectKt.getField(Sample.class, "missing", null, true));
        IllegalStateException noMethod = assertThrows(IllegalStateException.class,
                () -> ReflectKt.getMethod(Sample.class, "missing", new Class<?>[]{String.class}, true));
        assertTrue(noMethod.getMessage().contains(Sample.class.getName()));
        IllegalStateException noConstructor = assertThrows(IllegalStateException.class,
                () -> ReflectKt.getConstructor(Sample.class, Long.class, null));
        assertTrue(noConstructor.getMessage().contains(Sample.class.getName()));
    }
}
