package com.heytap.iflow.business.stat;

import android.content.Context;

/**
 * Error reporter.
 */
public interface ErrorReportListener {

    /**
     * Init.
     *
     * @param context {@link Context}
     */
    boolean init(Context context);

    /**
     * Report the error.
     *
     * @param t {@link Throwable}
     */
    void reportError(Throwable t);
}
