package io.branch.search;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Analytics Event for clicks on the content in Branch UI.
 * @see BranchSearch#trackEvent(AnalyticsEvent)
 */
public class ClickEvent extends AnalyticsEvent {

    /**
     * Type of click on UI.
     */
    @StringDef(value = {
            CLICK,
            LONG_CLICK,
            OTHER
    })
    @Retention(RetentionPolicy.CLASS)
    public @interface ClickType {}

    /**
     * Simple click event.
     */
    public static final String CLICK = "CLICK";

    /**
     * Long click event.
     */
    public static final String LONG_CLICK = "LONG_CLICK";

    /**
     * When click event is of any other type.
     */
    public static final String OTHER = "OTHER";

    /**
     * Type of host UI.
     * Choose the option that is most relevant to your use case.
     */
    @StringDef(value = {
            SHORTCUT,
            PINNED_SHORTCUT,
            WIDGET,
            APP_ICON,
            SHORTCUT_DEEPVIEW,
            FOLDER_DEEPVIEW
    })
    @Retention(RetentionPolicy.CLASS)
    public @interface UiType {}

    /**
     * Shortcut.
     */
    public static final String SHORTCUT = "SHORTCUT";

    /**
     * Pinned Shortcut.
     */
    public static final String PINNED_SHORTCUT = "PINNED_SHORTCUT";

    /**
     * Widget.
     */
    public static final String WIDGET = "WIDGET";

    /**
     * App icon.
     */
    public static final String APP_ICON = "APP_ICON";

    /**
     * On shortcut deepview.
     */
    public static final String SHORTCUT_DEEPVIEW = "SHORTCUT_DEEPVIEW";

    /**
     * On folder deepview.
     */
    public static final String FOLDER_DEEPVIEW = "FOLDER_DEEPVIEW";


    public final String clickType;
    public final String uiType;

    /**
     * Create a new click event.
     * @param clickType The type of the click that occurred.
     * @param uiType The ui element that was clicked.
     */
    public ClickEvent(@ClickType String clickType,
                      @UiType String uiType) {
        // The event name under which all click events are grouped.
        super("external_click_events");
        this.clickType = clickType;
        this.uiType = uiType;
    }

    @NonNull
    @Override
    public JSONObject toJson() {
        final JSONObject json = super.toJson();
        try {
            // putOpt skips null values, so a null ui or click type is left out of the JSON rather
            // than written as null.
            json.putOpt("external_click_ui_type", uiType);
            json.putOpt("external_click_type", clickType);
        } catch (JSONException e) {
            // On failure the JSON is still returned, holding the superclass fields and whatever
            // was put before the error.
            BranchLogger.logError("ClickEvent.toJson", e);
        }
        return json;
    }


    // ------ Convenience API --------------------------------------------------------------------------------

    /**
     * Setter for properties of this event.
     * @param key The key.
     * @param value The value.
     * @return This.
     */
    public ClickEvent set(@NonNull String key, @Nullable Object value) {
        // "ClickEvent" is the caller name passed to setProperty. Returning this allows chained set
        // calls.
        setProperty("ClickEvent", key, value);
        return this;
    }
}
