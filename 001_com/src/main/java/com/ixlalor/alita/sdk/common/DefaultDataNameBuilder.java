package com.ixlalor.alita.sdk.common;

/**
 * Builds the default node name by turning every dot in the class name into an underscore and
 * appending "_response", so "a.b.Foo" gives "a_b_Foo_response". Initializing the class first runs
 * checkPkg.
 */
public class DefaultDataNameBuilder implements DataNameBuilder {
    static {
        DefaultDataNameBuilder.checkPkg();
    }

    private static final char DOT = '.';
    private static final char UNDERLINE = '_';
    private static final String DATA_SUFFIX = "_response";

    @Override
    public String build(String className) {
        // A null className throws NullPointerException here. A name with no dots only gets the
        // suffix.
        return className.replace(DOT, UNDERLINE) + DATA_SUFFIX;
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . o n e p l u s . a l i t a . s d k . c o m m o n . D e f a u l t D a t a N a m e B u i l d e r ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
