/*
 * Runs four reflective calls on the nested Greeter and prints each result: building it through its
 * private constructor, calling a private method, reading an instance field and reading a static
 * field.
 */
import androidx.app.reflect.ReflectKt;

/** Calls ReflectKt on a small class of its own: a private constructor, a private method and two fields. */
public class ReflectExample {

    static class Greeter {
        static String language = "en";
        private final String name;

        private Greeter(String name) {
            this.name = name;
        }

        private String greet(Integer times) {
            return "hello " + name + " x" + times;
        }
    }

    public static void main(String[] args) throws Exception {
        Greeter greeter = ReflectKt.newInstance(Greeter.class, "reflect");
        // Greeter does not override toString, so this prints the class name and a hash code.
        System.out.println("created: " + greeter);
        // The boxed Integer 2 matches greet's Integer parameter exactly.
        System.out.println("greet: " + ReflectKt.invokeMethod(greeter, "greet", new Object[]{2}, false));
        System.out.println("name: " + ReflectKt.getFieldValue(greeter, "name", false));
        // The Class object itself, not an instance, is passed to read the static field.
        System.out.println("language: " + ReflectKt.getFieldValue(Greeter.class, "language", false));
    }
}
