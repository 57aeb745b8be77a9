package com.heytap.iflow.common.util;

public final class Objects {

    private Objects() {}

    public static boolean equal(Object a, Object b) {
        // Two nulls are equal and null never equals a non-null; otherwise a.equals(b) decides.
        return a == b || (a != null && a.equals(b));
    }

    public static boolean equals(Object a, Object b) {
        // Same as equal, under the name java.util.Objects uses.
        return equal(a, b);
    }

    public static <T> T requireNonNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }

    public static <T> T requireNonNull(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
        return obj;
    }

    /** A short tag naming the object by its class and identity, for logs. */
    public static String hashTag(Object obj) {
        if (obj == null) {
            return "null";
        }
        // Uses the identity hash, not hashCode, so an overridden hashCode never changes the tag.
        return obj.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(obj));
    }

    public static ToStringHelper toStringHelper(Object self) {
        // Names the runtime class, so a subclass shows its own name. self must not be null.
        return new ToStringHelper(self.getClass().getSimpleName());
    }

    public static ToStringHelper toStringHelper(String className) {
        return new ToStringHelper(className);
    }

    public static final class ToStringHelper {
        private final StringBuilder mBuilder;
        private boolean mFirst = true;

        private ToStringHelper(String className) {
            mBuilder = new StringBuilder(className).append('{');
        }

        public ToStringHelper add(String name, Object value) {
            if (!mFirst) {
                mBuilder.append(", ");
            }
            // Example: toStringHelper("A").add("x", 1).add("y", null) gives A{x=1, y=null}.
            mFirst = false;
            mBuilder.append(name).append('=').append(value);
            return this;
        }

        @Override
        public String toString() {
            return mBuilder.toString() + '}';
        }
    }
}
