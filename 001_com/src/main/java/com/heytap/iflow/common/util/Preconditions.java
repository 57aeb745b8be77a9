/*
 * Static argument checks that throw NullPointerException, IllegalArgumentException or
 * IllegalStateException. checkNotNull returns its reference so it can be used inline. Only the
 * overload that takes a message builds any text, through format, and it does so only when the
 * check fails.
 */
package com.heytap.iflow.common.util;

public class Preconditions {

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference, String errorMessageTemplate,
            Object... errorMessageArgs) {
        if (reference == null) {
            throw new NullPointerException(format(errorMessageTemplate, errorMessageArgs));
        }
        return reference;
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    /**
     * Replaces each "%s" in order with the next argument's string form and leaves every other
     * specifier as literal text. A null template becomes "null", and a null args array becomes one
     * marker argument. For example, format("a=%s b=%s", 1) gives "a=1 b=%s", and format("x=%s", 1,
     * 2, 3) gives "x=1 [2, 3]".
     */
    static String format(String template, Object... args) {
        template = String.valueOf(template);  // null -> "null"
        if (args == null) {
            args = new Object[]{"(Object[])null"};
        }

        // The extra 16 characters per argument only sets the builder's starting capacity; longer
        // output still grows it.
        StringBuilder builder = new StringBuilder(template.length() + 16 * args.length);
        int templateStart = 0;
        int i = 0;
        while (i < args.length) {
            int placeholderStart = template.indexOf("%s", templateStart);
            if (placeholderStart == -1) {
                break;
            }
            builder.append(template, templateStart, placeholderStart);
            builder.append(args[i++]);
            // Skips the two characters of the "%s" just replaced, so the next search starts after
            // it.
            templateStart = placeholderStart + 2;
        }
        builder.append(template, templateStart, template.length());

        // if we run out of placeholders, append the extra args in square braces
        if (i < args.length) {
            builder.append(" [");
            builder.append(args[i++]);
            while (i < args.length) {
                builder.append(", ");
                builder.append(args[i++]);
            }
            builder.append(']');
        }

        return builder.toString();
    }

    /**
     * Loads this class by its name with the spaces removed and exits the process with status 0 if
     * the lookup throws.
     */
    @CheckPackageClassName
    public static void checkPkg() {
        String clsPath = "c o m . h e y t a p . i f l o w . c o m m o n . u t i l . P r e c o n d i t i o n s"
                .replace(" ", "");
        try {
            Class.forName(clsPath);
        } catch (Exception ex) {
            System.exit(0);
        }
    }

    static {
        checkPkg();
    }
}
