package io.branch.search;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * An analytics event that can be used for anything.
 * @see BranchSearch#trackEvent(AnalyticsEvent)
 */
public class CustomEvent extends AnalyticsEvent {

    /**
     * Constructor.
     */
    public CustomEvent() {
        // Every CustomEvent shares this one event name; set() properties tell them apart.
        super("custom_events");
    }

    /**
     * Setter for properties of this event.
     * @param key The key.
     * @param value The value.
     * @return This.
     */
    public CustomEvent set(@NonNull String key, @Nullable Object value) {
        // "CustomEvent" is the caller name passed to setProperty. Returning this allows chaining.
        setProperty("CustomEvent", key, value);
        return this;
    }
}
