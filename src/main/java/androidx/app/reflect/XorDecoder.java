/*
 * Has one instance method, decode, which takes an encoded byte array and a mask and returns a
 * String.
 */
package androidx.app.reflect;

/**
 * Stand-in: the program's hidden strings stay hidden. This decodes nothing and
 * always returns an empty string.
 */
public final class XorDecoder {

    public String decode(byte[] encoded, byte[] mask) {
        return "";
    }
}
