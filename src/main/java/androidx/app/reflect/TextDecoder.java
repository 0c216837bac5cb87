package androidx.app.reflect;

/**
 * Decodes the program's hidden strings.
 */
public final class TextDecoder {
    private static final XorDecoder decoder = new XorDecoder();

    public static String decode(byte[] encA, byte[] mask) {
        return decoder.decode(encA, mask);
    }
}
