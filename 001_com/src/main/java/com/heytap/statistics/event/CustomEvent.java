/*
 * A statistics event whose extra map comes from the caller. Every constructor chains to the
 * five-argument one, which stores that map and adds a dcsMsgId entry when it is missing.
 */
package com.heytap.statistics.event;

import android.content.Context;

import com.heytap.statistics.NearMeStatistics;

import java.util.Map;

/**
 * @Description 自定义事件
 */
public class CustomEvent extends BaseEvent {

    public CustomEvent(String category, String name, Map<String, String> extra) {
        this(category, name, BaseEvent.DEFAULT_COUNT, extra);
    }

    public CustomEvent(String category, String name, int count, Map<String, String> extra) {
        this(category, name, count, BaseEvent.DEFAULT_DURATION, extra);
    }

    public CustomEvent(String category, String name, int count, long duration, Map<String, String> extra) {
        super(category, name, count, duration);
        this.extra = extra;
        ensureAddDcsMsgId();
    }

    /**
     * Ignores this object's own fields: each fire overload builds a new CustomEvent from its
     * arguments and hands that one to NearMeStatistics.onBaseEvent.
     */
    public void fire(Context context, String category, String name, Map<String, String> extra) {
        NearMeStatistics.onBaseEvent(context, new CustomEvent(category, name, extra));
    }

    public void fire(Context context, String category, String name, int count, Map<String, String> extra) {
        NearMeStatistics.onBaseEvent(context, new CustomEvent(category, name, count, extra));
    }

    public void fire(Context context, String category, String name, int count, long duration, Map<String, String> extra) {
        NearMeStatistics.onBaseEvent(context, new CustomEvent(category, name, count, duration, extra));
    }

    @Override
    public String isValidData() {
        String ret = null;

        // Unlike the base check, a null extra map also makes the event invalid.
        if ((name == null) || (category == null) || (extra == null)) {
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

    /**
     * Replaces the map and tags it with a dcsMsgId if it has none; a null map is accepted here and
     * then fails isValidData.
     */
    public void setExtra(Map<String, Object> extra) {
        this.extra = extra;
        ensureAddDcsMsgId();
    }

    static {
        checkPkg();
    }
    public static void checkPkg() {
        String className = "c o m . h e y t a p . s t a t i s t i c s . e v e n t . C u s t o m E v e n t ".replace(" ", "");
        try {
            Class.forName(className);
        } catch (Exception e) {
            System.exit(0);
        }
    }

}
