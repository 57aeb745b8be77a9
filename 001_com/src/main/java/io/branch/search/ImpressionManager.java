/*
 * Tracks how much of each view is on screen, and for how long, and turns that into impression
 * data. trackView attaches an ImpressionTracker per view. addEncounter opens a new encounter for
 * an impression id, updateArea raises its visible fraction, and endEncounter closes it.
 * loadEncounters later joins stored impression JSON with those encounters, closing any still open,
 * and writes UnifiedImpressionRecord rows through the manager's localInterface. Both maps are
 * static, so every ImpressionManager shares them.
 */
package io.branch.search;

import android.view.View;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImpressionManager {
    public final BranchSearchInternal manager;
    // Map of views sending impressions
    public static Map<View, ImpressionTracker> viewImpressions = new WeakHashMap<>();
    /**
     * Guards puts into the weak view map, since WeakHashMap is not thread-safe on its own.
     */
    public static final Object viewLock = new Object();

    // Map of individual encounters with each view in the viewMap.
    public static Map<Integer, List<AnalyticsEntity.Encounter>> encounterMap = new ConcurrentHashMap<>();
    /**
     * Held while adding encounters and while copying a list for loading, so a reader never copies
     * a list in the middle of an append.
     */
    public static final Object encounterLock = new Object();

    public ImpressionManager(BranchSearchInternal manager) {
        this.manager = manager;
    }

    /**
     * Returns null when there are no encounters for the id; otherwise returns whether the latest
     * encounter reached exactly full visibility, an area of 1.0.
     */
    public Boolean isFullyVisible(int impressionId) {
        if (!encounterMap.containsKey(impressionId)) {
            return null;
        }
        List<AnalyticsEntity.Encounter> list = encounterMap.get(impressionId);
        if (list == null || list.isEmpty()) {
            return null;
        }
        return Float.compare(list.get(list.size() - 1).area, 1.0f) == 0;
    }

    /**
     * Maps each batch id to its set of impression JSON strings and returns, for each batch id, the
     * impressions that had encounters, each with an added encounters array. Impressions without
     * encounters are left out, but every batch still gets an entry, even if it is empty.
     */
    public ConcurrentHashMap<String, List<JSONObject>> loadEncounters(ConcurrentHashMap<String, Set<String>> impressionsJson) {
        ConcurrentHashMap<String, List<JSONObject>> resultsToSubmit = new ConcurrentHashMap<>();
        for (Map.Entry<String, Set<String>> entry : impressionsJson.entrySet()) {
            String batchId = entry.getKey();
            Set<String> values = entry.getValue();
            List<UnifiedImpressionRecord> ui = new ArrayList<>();
            List<JSONObject> impressions = new ArrayList<>();
            for (String value : values) {
                try {
                    JSONObject valueJSON = new JSONObject(value);
                    List<AnalyticsEntity.Encounter> encounters;
                    synchronized (encounterLock) {
                        // Encounters are keyed by the hash code of the stored JSON string. The
                        // list is copied under the lock, but the Encounter objects are shared with
                        // the map, so ending one here also ends it there.
                        encounters = encounterMap.get(value.hashCode());
                        if (encounters != null) {
                            encounters = new ArrayList<>(encounters);
                        }
                    }
                    if (encounters != null && !encounters.isEmpty()) {
                        JSONArray encounterArray = new JSONArray();
                        for (AnalyticsEntity.Encounter e : encounters) {
                            // Open encounters are closed at the current time before they are
                            // serialized and recorded.
                            if (!e.hasEnded()) {
                                e.end(System.currentTimeMillis());
                            }
                            encounterArray.put(e.toJson());
                            // One unified row is built per encounter. A missing request_id or
                            // result_id throws, and the catch skips that impression.
                            ui.add(new UnifiedImpressionRecord(valueJSON.getString("request_id"), valueJSON.getInt("result_id"),
                                    valueJSON.optString("entity_id"),
                                    e.area,
                                    e.startTime,
                                    e.duration
                            ));
                        }
                        valueJSON.put("encounters", encounterArray);
                        impressions.add(valueJSON);
                    }
                } catch (JSONException je) {
                    manager.analytics.logError("BranchImpressionTracking.loadEncounters", je);
                }
            }
            resultsToSubmit.put(batchId, impressions);
            // The rows for a whole batch are written in one call, after all of its impressions
            // have been processed.
            manager.localInterface.updateItems(ui);
        }
        return resultsToSubmit;
    }

    /**
     * Ends every tracked view's impression before dropping all encounters; the views themselves
     * remain in viewImpressions.
     */
    public void reset() {
        for (ImpressionTracker v : viewImpressions.values()) {
            v.endImpression();
        }
        encounterMap.clear();
    }

    /**
     * Marks an impression's encounter as ended at time endTime. If an encounter is not
     * attributed to the impression id, no action is taken.
     */
    public void endEncounter(int impressionId, long endTime) {
        List<AnalyticsEntity.Encounter> encounters = encounterMap.get(impressionId);
        if (encounters != null) {
            // Only the latest encounter is checked, and one that has already ended keeps its first
            // end time.
            AnalyticsEntity.Encounter e = encounters.get(encounters.size() - 1);
            if (!e.hasEnded()) {
                e.end(endTime);
            }
        }
    }

    public void removeView(View v) {
        viewImpressions.remove(v);
    }

    /**
     * Sets up tracking for the view if not already tracked, otherwise starts a new impression on it.
     */
    public void trackView(View v, AnalyticsEntity analyticsEntity) {
        // A view seen for the first time gets its own tracker; a known view reuses its tracker for
        // the new entity.
        if (!viewImpressions.containsKey(v)) {
            ImpressionTracker newTracker;
            newTracker = new ImpressionTracker(v, analyticsEntity, this);
            synchronized (viewLock) {
                viewImpressions.put(v, newTracker);
            }
        } else {
            viewImpressions.get(v).startImpression(analyticsEntity);
        }
    }

    /**
     * Adds an encounter for a view that just became visible.
     */
    public void addEncounter(AnalyticsEntity analyticsEntity, float currentArea) {
        synchronized (encounterLock) {
            // The impression is registered with analytics and the encounter is recorded under the
            // same lock.
            manager.analytics.addImpression(analyticsEntity);
            List<AnalyticsEntity.Encounter> encounters = encounterMap.get(analyticsEntity.getImpressionId());
            // The first encounter for an id starts a new list and later ones append to it, so the
            // last element is always the newest.
            if (encounters == null) {
                encounters = new LinkedList<>();
            }
            encounters.add(analyticsEntity.initEncounter(currentArea));
            encounterMap.put(analyticsEntity.getImpressionId(), encounters);
        }
    }

    /**
     * Updates the maximum amount of view on the latest encounter.
     * @return true only if the area was raised to the view being fully on screen.
     */
    public boolean updateArea(int impressionId, float maxArea) {
        // Example: with a latest area of 0.4, a maxArea of 0.7 stores 0.7 and returns false. A
        // later 1.0 stores 1.0 and returns true, and another 1.0 returns false because the area is
        // not raised.
        List<AnalyticsEntity.Encounter> encounters = encounterMap.get(impressionId);
        if (encounters != null) {
            AnalyticsEntity.Encounter e = encounters.get(encounters.size() - 1);
            // Update with largest known moment in view.
            if (e.area < maxArea) {
                e.area = maxArea;
                if (Float.compare(maxArea, 1.0f) == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Ends the impression of every tracked view that currently has one.
     */
    public void flushVisibleViews() {
        for (ImpressionTracker v : viewImpressions.values()) {
            if (v.hasImpression()) {
                v.endImpression();
            }
        }
    }

}
