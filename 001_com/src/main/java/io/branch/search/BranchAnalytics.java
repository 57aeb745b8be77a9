package io.branch.search;

import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.functions.Function0;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects the SDK's analytics of one window (logs, errors, events, clicks, impressions) while the
 * user is opted in. A window ends when its upload is flushed.
 */
public class BranchAnalytics {
    private static final String TAG = "BranchAnalytics";

    /**
     * Receives a finished diagnostics payload.
     */
    public interface PayloadCallback {
        void onPayload(JSONObject payload);
    }

    @NonNull private static final String sessionId = UUID.randomUUID().toString();
    @NonNull public static volatile String windowId = UUID.randomUUID().toString();
    @Nullable private static BranchAnalytics instance;

    @NonNull private final BranchSearchInternal branch;
    @NonNull private final ImpressionManager impressionManager;
    private volatile boolean optedIn;
    /** Events of the open window, keyed by kind. */
    private volatile JSONObject window = new JSONObject();
    /** Impression events of the open window, keyed by window id. */
    @NonNull final ConcurrentHashMap<String, Set<String>> impressions = new ConcurrentHashMap<>();

    public BranchAnalytics(@NonNull BranchSearchInternal branch) {
        this.branch = branch;
        this.impressionManager = new ImpressionManager(branch);
        this.optedIn = branch.configuration != null && !branch.configuration.isOptedOut();
        instance = this;
    }

    @Nullable
    public static BranchAnalytics getInstance() {
        return instance;
    }

    @NonNull
    public static String getSessionId() {
        return sessionId;
    }

    public void setOptedIn(boolean optedIn) {
        this.optedIn = optedIn;
        if (!optedIn) {
            window = new JSONObject();
            impressions.clear();
            impressionManager.reset();
        }
    }

    public boolean isEnabled() {
        return optedIn;
    }

    public boolean getSessionAnalyticsEnabled() {
        return optedIn;
    }

    /**
     * Appends json to the window's list under key; nothing is kept while opted out.
     */
    private synchronized void append(@NonNull String key, @NonNull JSONObject json) {
        if (!optedIn) return;
        try {
            JSONArray array = window.optJSONArray(key);
            if (array == null) {
                array = new JSONArray();
                window.put(key, array);
            }
            array.put(json);
        } catch (JSONException e) {
            Log.e(TAG, "append " + key, e);
        }
    }

    private JSONObject entry(String tag, String message, @Nullable Throwable error, @Nullable Map<String, String> params) {
        JSONObject json = new JSONObject();
        try {
            json.put("source", tag);
            json.putOpt("message", message);
            if (error != null) {
                json.put("exception", error.getClass().getSimpleName() + ": " + error.getMessage());
            }
            if (params != null && !params.isEmpty()) {
                json.put("params", new JSONObject(params));
            }
            json.put("timestamp", System.currentTimeMillis());
        } catch (JSONException ignored) {
        }
        return json;
    }

    public void logWithTag(@NonNull String tag, @NonNull String message) {
        Log.d(TAG, tag + ": " + message);
        append("logs", entry(tag, message, null, null));
    }

    public void logWithTagAndParams(@NonNull String tag, @NonNull String message, @NonNull Map<String, String> params) {
        Log.d(TAG, tag + ": " + message + " " + params);
        append("logs", entry(tag, message, null, params));
    }

    public void logError(@NonNull String tag, @NonNull Throwable error) {
        logErrorWithTag(tag, String.valueOf(error.getMessage()), error);
    }

    public void logErrorWithTag(@NonNull String tag, @NonNull String message, @NonNull Throwable error) {
        Log.e(TAG, tag + ": " + message, error);
        append("failures", entry(tag, message, error, null));
    }

    public void logErrorWithParams(@NonNull String tag, @NonNull String message, @NonNull Throwable error, @NonNull Map<String, String> params) {
        Log.e(TAG, tag + ": " + message + " " + params, error);
        append("failures", entry(tag, message, error, params));
    }

    public void logErrorWithTagAndParams(@NonNull String tag, @NonNull Throwable error, @NonNull Map<String, String> params) {
        logErrorWithParams(tag, String.valueOf(error.getMessage()), error, params);
    }

    /**
     * Client-only JSON is logged on the device and never uploaded.
     */
    public void logJson(String description, JSONObject json, boolean clientOnly) {
        if (clientOnly) {
            Log.d(TAG, description + ": " + json);
        } else {
            append(description, json);
        }
    }

    public void trackEvent(@NonNull String name, @NonNull JSONObject json, boolean clientOnly) {
        logJson(name, json, clientOnly);
    }

    @NonNull
    public Boolean trackAnalyticsEvent(@NonNull AnalyticsEvent event) {
        if (!optedIn) return false;
        append(event.eventName, event.toJson());
        return true;
    }

    public void trackEntity(@NonNull AnalyticsEntity entity, String viewId) {
        trackEntityWithData(entity, viewId, null);
    }

    /**
     * A click: the entity's click event with the view it happened on and any extra data.
     */
    public void trackEntityWithData(@NonNull AnalyticsEntity entity, String viewId, @Nullable JSONObject additionalEventData) {
        JSONObject json = entity.getClickJson();
        if (json == null) return;
        try {
            json.putOpt("view_id", viewId);
            json.putOpt("extra_data", additionalEventData);
        } catch (JSONException ignored) {
        }
        append("clicks", json);
    }

    public void trackQueryHintClick(@NonNull BranchQueryHint hint) {
        trackEntity(hint, "query_hint");
    }

    public void trackSuggestionClick(@NonNull BranchAutoSuggestion suggestion) {
        trackEntity(suggestion, "autosuggest");
    }

    public void trackImpressions(@NonNull View view, @NonNull AnalyticsEntity entity) {
        if (!optedIn) return;
        impressionManager.trackView(view, entity);
    }

    /**
     * Records that the entity was seen in the open window; its encounters are attached when the
     * window is flushed.
     */
    public void addImpression(@NonNull AnalyticsEntity entity) {
        JSONObject json = entity.getImpressionJson();
        if (!optedIn || json == null) return;
        Set<String> set = impressions.get(windowId);
        if (set == null) {
            set = ConcurrentHashMap.newKeySet();
            Set<String> previous = impressions.putIfAbsent(windowId, set);
            if (previous != null) set = previous;
        }
        set.add(json.toString());
    }

    /**
     * Ends the window that was uploaded: its events are dropped and a new window opens.
     */
    public synchronized void flush(@NonNull String uploadedWindowId) {
        if (uploadedWindowId.equals(windowId)) {
            window = new JSONObject();
            windowId = UUID.randomUUID().toString();
        }
        impressions.remove(uploadedWindowId);
    }

    /**
     * Ends a window whose upload failed: the events in the unsent body go back into the open
     * window.
     */
    public synchronized void flush(@NonNull String failedWindowId, @NonNull Function0<String> body) {
        flush(failedWindowId);
        String sent = body.invoke();
        if (sent == null) return;
        try {
            JSONObject old = new JSONObject(sent);
            JSONArray keys = old.names();
            for (int i = 0; keys != null && i < keys.length(); i++) {
                JSONArray events = old.optJSONArray(keys.getString(i));
                for (int j = 0; events != null && j < events.length(); j++) {
                    JSONObject event = events.optJSONObject(j);
                    if (event != null) append(keys.getString(i), event);
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "flush", e);
        }
    }
}
