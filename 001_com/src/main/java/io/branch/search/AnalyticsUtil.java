/*
 * Validates and copies analytics values into JSONObjects, and sorts queued connectivity maps into
 * flushable or retryable cases. loadValues merges an array of maps with a key suffix.
 * loadAnalyticsVal checks each value by its type before storing it. The four load*Value wrappers
 * call it with a tag built from the entity, so each log shows which JSON builder failed.
 * isFlushable and isRetryableQueue inspect maps keyed "api_calls" and "failures" that hold queues
 * of JSON records. Bad values are logged through BranchLogger rather than thrown, and the static
 * verbose flag is shared, mutable state.
 */
package io.branch.search;

import android.text.TextUtils;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains {@link #loadValues} helper as well as helpers for loading analytics values.
 */

public class AnalyticsUtil {

    /**
     Analytics force verbose setting.
     */
    public static boolean verbose = Defaults.DISABLED;

    /**
     * Copies the values of each map into json, appending keySuffix to every key.
     */
    public static void loadValues(
            JSONObject json,
            Map<String,?>[] extras,
            String keySuffix) {
        // Entries are written in array order, and putOpt replaces an existing key, so a later
        // map's entry overwrites an earlier one that has the same suffixed key.
        for (Map<String, ?> extra : extras) {
            for (Map.Entry<String, ?> entry : extra.entrySet()) {
                // Example: key "count" with suffix "_extra" is stored as "count_extra".
                String key = entry.getKey() + keySuffix;
                Object value = entry.getValue();
                try {
                    if ( value instanceof Collection<?>) {
                        Collection<?> valueCollection = (Collection<?>) value;
                        // Empty collections are dropped, so no empty array is ever written.
                        if (valueCollection.isEmpty()) continue;
                        // A non-empty collection is stored as a JSONArray of its elements.
                        value = new JSONArray(valueCollection);
                    } else if (!(value instanceof String)
                            && !(value instanceof Integer)
                            && !(value instanceof Long)
                            && !(value instanceof Double)
                            && !(value instanceof JSONArray)
                            && !(value instanceof JSONObject)) {
                        // Any other type, including Boolean, Float and null, is logged and skipped
                        // instead of being written.
                        BranchLogger.log("AnalyticsUtil.loadValues",
                                "loadValues() was passed a non-json-compliant structure. Should never happen");
                        continue;
                    }
                    json.putOpt(key, value);
                } catch (JSONException e) {
                    // A failed put skips only this entry; the loop goes on with the rest.
                    BranchLogger.logError("AnalyticsUtil.loadValues", e);
                }
            }
        }
    }

    public static void noOp(String ignoredErrorTitle){ return; }



    /**
     Validates value and puts it into json under key; invalid values are logged.
     */
    public static void loadAnalyticsVal(String fieldName, JSONObject json,
                                 String key, Object value) {
        try {
            // Null is turned into a JSONException so that it takes the same logging path as other
            // invalid values.
            if (value == null) {
                throw new JSONException("value cannot be null for key: " + key);
            } else {
                String simpleClassName = value.getClass().getSimpleName();
                // Dispatch is on the simple class name, so only these exact types match; anything
                // else, such as Float or Short, reaches the default branch and is rejected.
                switch (simpleClassName) {
                    case "String":
                        if (TextUtils.isEmpty((String) value)) {
                            throw new JSONException("invalid value key: " + key);
                        }
                        break;
                    case "JSONObject":
                        // A JSONObject with no keys is treated as empty and rejected.
                        if (!((JSONObject)value).keys().hasNext()) {
                            throw new JSONException("invalid value key: " + key);
                        }
                        break;
                    case "JSONArray":
                        if (((JSONArray) value).length() == 0) {
                            throw new JSONException("invalid value key: " + key);
                        }
                        break;
                    case "Integer":
                        // The Integer is widened to long so it can share the sentinel check with
                        // Long. Example: key "result_id" with -1234 passes, while -1 under any key
                        // throws.
                        long possibleY = ((Integer)value).intValue();
                        if (possibleY < 0L && !isSentinelResultId(key, possibleY)) {
                          throw new JSONException("invalid value key: " + key);
                        }
                        break;
                    case "Long":
                        long possibleX = (Long) value;
                        if (possibleX < 0L && !isSentinelResultId(key, possibleX)) {
                            throw new JSONException("invalid value key: " + key);
                        }
                        break;
                    // Booleans are accepted without any check.
                    case "Boolean":
                        break;
                    case "Double":
                        // Negative doubles are always rejected; the result_id sentinel does not
                        // apply to them.
                        if (((Double)value).doubleValue() < 0.0) {
                            throw new JSONException("invalid value key: " + key);
                        }
                        break;
                    default:
                        throw new JSONException("invalid value type ("
                                + value.getClass().getSimpleName() + ") for key: " + key);
                }
                // This line is reached only after the value has passed its type check.
                json.putOpt(key, value);
            }
        } catch (JSONException e) {
            String developerErrorMassage = e.getMessage();
            // Some JSONExceptions carry no message, so a fallback is built from the value and key.
            if (null == developerErrorMassage) developerErrorMassage =
                    "failed to report value: " + value + ", for key: " + key;
            // The tag ends with fieldName, for example the entity name plus ".getClickJson" when
            // called from loadClickValue.
            BranchLogger.logWithError(
                    "AnalyticsUtil.loadAnalyticsVal." + fieldName, developerErrorMassage, e);
        }
    }

    /**
     * Returns true for the sentinel result_id value -1234, which is allowed despite being negative.
     *
     * @param key -- String key value for current json node
     * @param possibleY -- possible result_id value
     * @return boolean
     */
    public static boolean isSentinelResultId(String key, long possibleY) {
        // Both conditions must hold, so -1234 under any other key is still rejected by
        // loadAnalyticsVal.
        return key.equals("result_id") && possibleY == -1234L;
    }

    /**
     * @param connectivity map of queued api calls and failures
     * @return false if the map has keys other than "api_calls" and "failures", or if any
     * api call is from a loggable {@link ApiChannel}; true otherwise.
     */
    public static boolean isFlushable(Map<String,ConcurrentLinkedQueue<JSONObject>> connectivity) {
        // An empty map counts as flushable.
        if ( !connectivity.isEmpty()) {

            boolean isAnyLoggable = false;

            // Only the "api_calls" and "failures" keys are allowed.
            int selectedEntryCount =
                    (connectivity.containsKey("api_calls") ? 1 : 0) +
                            (connectivity.containsKey("failures") ? 1 : 0);
            // Example: keys {"api_calls", "other"} give a count of 1 but a size of 2, so the
            // method returns false.
            if (connectivity.size() > selectedEntryCount) return false;

            ConcurrentLinkedQueue<JSONObject> updates = connectivity.get("api_calls");

            if (null != updates) {
                for (JSONObject update : updates) {
                    // The channel comes from each record's "channel" field; one loggable channel
                    // is enough to block the flush.
                    ApiChannel channel = ApiChannel.fromName(update.optString("channel"));
                    if (channel.isLoggable()) isAnyLoggable = true;
                }
            }

            if (isAnyLoggable) return false;
        }
        return true;
    }

    /**
     Refer to {@link #isFlushable}
     */
    public static boolean isRetryableQueue(Map<String, ConcurrentLinkedQueue<JSONObject>> connectivity) {
        // An empty map counts as noise and returns true.
        boolean isNoise = true;
        if (!connectivity.isEmpty()) {
            ConcurrentLinkedQueue<JSONObject> updates = connectivity.get("api_calls");
            ConcurrentLinkedQueue<JSONObject> failures = connectivity.get("failures");

            // This branch and the next two catch any key other than "api_calls" and "failures":
            // both present with size above 2, exactly one present with size above 1, or neither
            // present in a non-empty map. Each of these marks the queue as not noise.
            if (null != updates && null != failures && connectivity.size() > 2) {
                isNoise = false;
            } else if ((null != updates ^ null != failures) && connectivity.size() > 1) {
                isNoise = false;
            } else if (null == updates && null == failures && connectivity.size() > 0) {
                isNoise = false;
            } else {
                // Only the expected keys are present. The queue stays noise while every update is
                // on the ANALYTICS channel and every failure comes from one of the three listed
                // sources.
                isNoise = true;
                if (null != updates) {
                    for (JSONObject update : updates) {
                        String channel = update.optString("channel");
                        if (isNoise && ApiChannel.fromName(channel) == ApiChannel.ANALYTICS) {
                            continue;
                        }
                        // Once isNoise is false it stays false, because the continue check needs
                        // it to be true; later records cannot reset it.
                        isNoise = false;
                    }
                }
                if (null != failures) {
                    for (JSONObject failure : failures) {
                        // Failures are classified by their "source" field rather than by channel.
                        String stage = failure.optString("source");
                        if (isNoise &&
                                ("HttpPool.logAndReturnError".equals(stage) ||
                                 "BRANCH_RawSQLiteDB.update".equals(stage) ||
                                 "AnalyticsAndRetryInterceptor.intercept".equals(stage)
                                )
                                ) {
                            continue;
                        }
                        isNoise = false;
                    }
                }
            }
        }
        return isNoise;
    }


    /**
     * The same entity and value go to loadAnalyticsVal, with a ".getClickJson" suffix in the log
     * tag.
     */
    public static void loadClickValue(AnalyticsEntity analyticsEntity, JSONObject json,
                               String key, Object value) {
        loadAnalyticsVal(analyticsEntity.getFullAnalyticsEntityName() + ".getClickJson", json, key, value);
    }

    /**
     * Like loadClickValue, but the tag ends in ".getImpressionJson".
     */
    public static void loadImpressionValue(AnalyticsEntity analyticsEntity, JSONObject json,
                                    String key, Object value) {
        loadAnalyticsVal(analyticsEntity.getFullAnalyticsEntityName() + ".getImpressionJson", json, key, value);
    }

    /**
     * Like loadClickValue, but the tag ends in ".getRemovalJson".
     */
    public static void loadRemovalValue(AnalyticsEntity analyticsEntity, JSONObject json,
                                 String key, Object value) {
        loadAnalyticsVal(analyticsEntity.getFullAnalyticsEntityName() + ".getRemovalJson", json, key, value);
    }

    /**
     * Like loadClickValue, but the tag ends in ".getParseJson".
     */
    public static void loadParseValue(AnalyticsEntity analyticsEntity, JSONObject json,
                               String key, Object value) {
        loadAnalyticsVal(analyticsEntity.getFullAnalyticsEntityName() + ".getParseJson", json, key, value);
    }

}
