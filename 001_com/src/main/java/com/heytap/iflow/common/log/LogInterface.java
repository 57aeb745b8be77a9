package com.heytap.iflow.common.log;

/**
 * Where {@link Log} writes: one method per level, with and without a throwable.
 */
public interface LogInterface {
    /**
     * Every level has both forms, so an implementation must supply all ten methods.
     */
    void d(String tag, String msg);

    void d(String tag, String msg, Throwable tr);

    void v(String tag, String msg);

    void v(String tag, String msg, Throwable tr);

    void i(String tag, String msg);

    void i(String tag, String msg, Throwable tr);

    void w(String tag, String msg);

    void w(String tag, String msg, Throwable tr);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable tr);
}
