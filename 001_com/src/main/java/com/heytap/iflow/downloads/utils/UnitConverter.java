package com.heytap.iflow.downloads.utils;

import android.content.Context;
import android.text.format.Formatter;

/**
 * Turns a byte count into a short size text ("1.2 MB") in the context's locale.
 */
public class UnitConverter {
    private final Context mContext;

    public UnitConverter(Context context) {
        // Keeps the application context where there is one, so a kept converter holds no activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public String getUnitValue(long bytes) {
        // A negative count shows as zero bytes, not as a negative size.
        return Formatter.formatShortFileSize(mContext, Math.max(bytes, 0));
    }
}
