package io.branch.search;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * Where SDK parts log errors and JSON events for analytics.
 */
public interface AnalyticsLogger {
    void logErrorWithTag(@NonNull String tag, @NonNull String message, @NonNull Throwable error);

    /**
     * clientOnly marks JSON that stays in the device log and is not uploaded.
     */
    void logJson(String description, JSONObject json, boolean clientOnly);
}
