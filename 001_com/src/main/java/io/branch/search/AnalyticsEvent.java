package io.branch.search;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event the host app reports through the SDK, with the properties it set.
 *
 * @see BranchSearch#trackEvent(AnalyticsEvent)
 */
public abstract class AnalyticsEvent {
    @NonNull public final String eventName;
    /**
     * A concurrent map lets properties change while toJson() iterates; it holds no null values,
     * hence the removal below.
     */
    private final Map<String, Object> properties = new ConcurrentHashMap<>();

    protected AnalyticsEvent(@NonNull String eventName) {
        this.eventName = eventName;
    }

    /**
     * A null value removes the property.
     */
    protected void setProperty(@NonNull String tag, @NonNull String key, @Nullable Object value) {
        if (value == null) {
            properties.remove(key);
        } else {
            properties.put(key, value);
        }
    }

    @NonNull
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : properties.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
            // Written after the properties, so a property named "timestamp" is replaced by the
            // serialization time.
            json.put("timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            BranchLogger.logError("AnalyticsEvent.toJson", e);
        }
        return json;
    }

    /**
     * Tracks this event, or queues it until the SDK is initialized.
     */
    public boolean track() {
        return BranchSearch.trackEvent(this);
    }
}
