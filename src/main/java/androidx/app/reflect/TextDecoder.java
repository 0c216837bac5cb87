/*
 * Forwards every decode call to a single shared XorDecoder held in a static field.
 */
package androidx.app.reflect;

/**
 * Decodes the program's hidden strings.
 */
public final class TextDecoder {
    private static final XorDecoder decoder = new XorDecoder();

    public static String decode(byte[] encoded, byte[] mask) {
        return decoder.decode(encoded, mask);
    }
}
