/*
 * Implements LogInterface by passing every debug, verbose, info, warning and error call, with or
 * without a Throwable, straight to the matching android.util.Log method with the same tag and
 * message. A static initializer runs checkPkg when the class loads.
 */
package com.heytap.iflow.common.log;

public class DefaultLog implements LogInterface {
    public DefaultLog() {
        super();
    }

    @Override
    public void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    @Override
    public void d(String tag, String msg, Throwable tr) {
        android.util.Log.d(tag, msg, tr);
    }

    @Override
    public void v(String tag, String msg) {
        android.util.Log.v(tag, msg);
    }

    @Override
    public void v(String tag, String msg, Throwable tr) {
        android.util.Log.v(tag, msg, tr);
    }

    @Override
    public void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    @Override
    public void i(String tag, String msg, Throwable tr) {
        android.util.Log.i(tag, msg, tr);
    }

    @Override
    public void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
        android.util.Log.w(tag, msg, tr);
    }

    @Override
    public void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, msg, tr);
    }

    static {
        checkPkg();
    }

    /**
     * Builds a class name by removing all spaces from the literal and loads it with Class.forName.
     * Any Exception from that lookup calls System.exit(0), so the process ends during class
     * initialization.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . l o g . D e f a u l t L o g ".replace(" ",
                    ""));
        } catch (Exception ignored) {
            System.exit(0);
        }
    }
}
