package com.heytap.statistics.agent;

import android.content.Context;

import com.heytap.statistics.data.ExceptionBean;
import com.heytap.statistics.helper.StatExecutorHelper;
import com.heytap.statistics.storage.StatisticsDBHandler;

/** Stores a caught exception off the calling thread; it goes out with the next full upload. */
public class ExceptionAgent {

    public static void recordException(Context context, final ExceptionBean bean) {
        // Takes the application context so the queued task keeps no activity alive. Callers may
        // pass any context.
        final Context appContext = context.getApplicationContext();
        StatExecutorHelper.execute(() -> StatisticsDBHandler.addExcepiton(appContext, bean));
    }
}
