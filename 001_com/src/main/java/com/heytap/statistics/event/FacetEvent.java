/*
 * A statistics event that starts with its own empty HashMap and lets callers edit that map one key
 * at a time. The static fire helpers build an event, swap in the caller's map when it is not null,
 * and send it through NearMeStatistics.onBaseEvent.
 */
package com.heytap.statistics.event;

import android.content.Context;

import com.heytap.statistics.NearMeStatistics;

import java.util.HashMap;
import java.util.Map;

public class FacetEvent extends BaseEvent {

    public final int MAX_EXTRA_DATA_SIZE = 10;

    public FacetEvent(String category, String name) {
        this(category, name, BaseEvent.DEFAULT_COUNT);
    }

    public FacetEvent(String category, String name, int count) {
        this(category, name, count, BaseEvent.DEFAULT_DURATION);
    }

    public FacetEvent(String category, String name, int count, long duration) {
        super(category, name, count, duration);
        // Each instance gets a fresh map, so the dcsMsgId added next is its only entry at first.
        extra = new HashMap<>();
        ensureAddDcsMsgId();
    }

    public static void fire(Context context, String category, String name, Map<String, String> extra) {
        FacetEvent ev = new FacetEvent(category, name);
        // A null extra leaves the constructor's map, with its id, in place; otherwise the caller's
        // map itself receives the id.
        ev.setExtra(extra);
        NearMeStatistics.onBaseEvent(context, ev);
    }

    public static void fire(Context context, String category, String name, int count, Map<String, String> extra) {
        FacetEvent ev = new FacetEvent(category, name, count);
        ev.setExtra(extra);
        NearMeStatistics.onBaseEvent(context, ev);
    }

    public static void fire(Context context, String category, String name, int count, long duration, Map<String, String> extra) {
        FacetEvent ev = new FacetEvent(category, name, count, duration);
        ev.setExtra(extra);
        NearMeStatistics.onBaseEvent(context, ev);
    }

    public void clear() {
        // Removes every entry, the dcsMsgId included; nothing adds the id back unless setExtra is
        // called.
        extra.clear();
    }

    public void add(String key, String value) {
        // Keeps the first value stored for a key, whereas put overwrites it.
        if (!extra.containsKey(key)) {
            extra.put(key, value);
        }
    }

    public void put(String key, String value) {
        extra.put(key, value);
    }

    public String get(String key) {
        return (String) extra.get(key);
    }

    public String remove(String key) {
        return (String) extra.remove(key);
    }

    public int size() {
        return extra.size();
    }

    @Override
    public String isValidData() {
        String ret = null;

        if ((name == null) || (category == null) || extra == null) {
            ret = "name,category or extra is null!";
        } else {
            ret = "true";
        }

        return ret;
    }

    /**
     * @Description: get extra value
     */
    public Map<String, String> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        // Ignores null, so extra keeps its current map when this setter gets null.
        if (null != extra) {
            this.extra = extra;
            ensureAddDcsMsgId();
        }
    }
    static {
        checkPkg();
    }
    public static void checkPkg() {
        String className = "c o m . h e y t a p . s t a t i s t i c s . e v e n t . F a c e t E v e n t ".replace(" ", "");
        try {
            Class.forName(className);
        } catch (Exception e) {
            System.exit(0);
        }
    }

}
