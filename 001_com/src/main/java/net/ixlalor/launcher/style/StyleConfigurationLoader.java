/*
 * Reads the bundled XML resource config_default and turns each configuration element into one
 * setting on a new StyleConfigurationInfo, then passes that object to a StyleLoaderCallback. load
 * walks the pull-parser events and hands each key and text pair to fillStyleConfigurationInfo,
 * which picks the setter by key and parses the text by the setting's type. The callback is
 * notified from a finally block, so it gets the object even when parsing stops early, holding only
 * the entries applied up to that point. Each load starts from a new object, so nothing from an
 * earlier load carries over.
 */
package net.ixlalor.launcher.style;

import android.content.Context;
import android.content.res.XmlResourceParser;

import net.ixlalor.launcher.R;

import org.xmlpull.v1.XmlPullParser;

/**
 *  Load the style configuration from the launcher configuration file.
 */
public class StyleConfigurationLoader {

    private static final String TAG = "Launcher.StyleConfigurationLoader";

    private static final boolean DEBUG = false;

    private static final String TAG_STYLE = "style";
    private static final String TAG_CONFIGURATION = "configuration";

    /**
     * Keys expected as the first attribute value of a configuration element; comparison is exact
     * and case-sensitive, so a differently cased key is ignored.
     */
    private static final String ATTR_SHOW_SEARCH_BAR = "show_search_bar";
    private static final String ATTR_SHOW_INTERNAL_CLOCK = "show_internal_clock";
    private static final String ATTR_SHOW_ALL_APPS = "show_all_apps";
    private static final String ATTR_SHOW_HOT_SEAT = "show_hot_seat";
    private static final String ATTR_SHOW_WIDGETS_BUTTON = "show_widgets_button";
    private static final String ATTR_SHOW_WIDGETS_CONFIGURABLE = "show_widgets_configurable";
    private static final String ATTR_ADD_EXTRA_WORKSPACE_ITEMS = "add_extra_workspace_items";
    private static final String ATTR_SHOW_CLEAR_BUTTON = "show_clear_button";
    private static final String ATTR_WORKSPACE_ROWS = "workspace_rows";
    private static final String ATTR_WORKSPACE_COLUMNS = "workspace_columns";
    private static final String ATTR_WORKSPACE_ALLOW_REORDERING_HOME_SCREEN = "workspace_allow_reordering_home_screen";
    private static final String ATTR_CARD_TYPE = "card_type";
    private static final String ATTR_SHOW_SEARCH_BAR_IN_OPTIONS = "show_search_bar_in_options";
    private static final String ATTR_WORKSPACE_SCREEN_SCALE_IN_OPTIONS = "workspace_screen_scale_in_options";
    private static final String ATTR_CAPTURE_ENTIRE_SCREEN = "capture_entire_screen";
    private static final String ATTR_DRAW_WALLPAPER_COLOR_MASK = "draw_wallpaper_color_mask";
    private static final String ATTR_SCROLLABLE_WALLPAPER = "scrollable_wallpaper";
    private static final String ATTR_SHOW_DYNAMIC_ICON = "show_dynamic_icon";
    private static final String ATTR_SHOW_ICON_REARRANGEMENT = "show_icon_rearrangement";
    private static final String ATTR_SHOW_STANDARD_FOLDER = "show_standard_folder";
    private static final String ATTR_DISALLOW_SAME_ICON_ON_DESKTOP = "disallow_same_icon_on_desktop";

    /**
     * Held only while one load call runs and cleared once it has been notified.
     */
    private StyleLoaderCallback mCallback = null;
    private Context mContext = null;

    /**
     * The context is used only to reach the application's resources.
     */
    StyleConfigurationLoader(Context context) {
        mContext = context;
    }

    /**
     * Runs synchronously: the callback is invoked on the calling thread before this method
     * returns.
     */
    public void load(StyleLoaderCallback callback) {
        mCallback = callback;
        // A key missing from the file leaves the constructor default in place for that setting.
        StyleConfigurationInfo styleConfiguration = new StyleConfigurationInfo();
        XmlResourceParser parser = null;

        try {
            XmlResourceParser xml =
                    mContext.getResources().getXml(R.xml.config_default);

            parser = xml;
            // Starts from the parser's current event and advances with next until END_DOCUMENT;
            // elements other than configuration are passed over.
            int eventType = xml.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String start = xml.getName();
                        switch (start) {
                            case StyleConfigurationLoader.TAG_CONFIGURATION:
                                // Takes the attribute at index 0 whatever its name, so the key has
                                // to be the element's first attribute.
                                String type = xml.getAttributeValue(0);
                                // nextText returns the element's text and leaves the parser on its
                                // end tag, so the next call to next moves past that element.
                                String value = xml.nextText();
                                fillStyleConfigurationInfo(styleConfiguration, type, value);
                                break;
                        }
                        break;
                }
                eventType = xml.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The callback is notified once per load and then dropped, so this loader keeps no
            // reference to it between loads.
            if (mCallback != null) {
                mCallback.onStyleConfigurationLoaded(styleConfiguration);
                mCallback = null;
            }
            // The parser is closed only after the callback has received the result.
            if (parser != null) {
                parser.close();
            }
        }
    }

    /**
     * Tests the key against each constant in turn and applies only the first match; unknown keys
     * are ignored, and a repeated key overwrites the earlier value. Boolean.parseBoolean returns
     * true only for "true" in any case, so "yes" or "1" give false. Parse failures for numbers
     * propagate to load.
     */
    private void fillStyleConfigurationInfo(StyleConfigurationInfo styleConfiguration, String type, String value){
        if (ATTR_SHOW_SEARCH_BAR.equals(type)) {
            styleConfiguration.setShowSearchBar (Boolean.parseBoolean(value));
        } else if (ATTR_SHOW_INTERNAL_CLOCK.equals(type)) {
            styleConfiguration.setShowInternalClock (Boolean.parseBoolean(value));
        } else if (ATTR_SHOW_ALL_APPS.equals(type)) {
            styleConfiguration.setShowAllApps (Boolean.parseBoolean(value));
        } else if (ATTR_SHOW_HOT_SEAT.equals(type)) {
            styleConfiguration.setShowHotSeat (Boolean.parseBoolean(value));
        } else if (ATTR_WORKSPACE_ROWS.equals(type)) {
            // Integer.parseInt does not trim, so text such as " 5" with surrounding whitespace
            // throws and stops the load.
            styleConfiguration.setWorkspaceRows(Integer.parseInt(value));
        } else if (ATTR_WORKSPACE_COLUMNS.equals(type)) {
            styleConfiguration.setWorkspaceColumns(Integer.parseInt(value));
        } else if (ATTR_CARD_TYPE.equals(type)) {
            // Stored as raw text; matching to a card type happens when getCardType is called.
            styleConfiguration.setCardType (value);
        } else if (ATTR_SHOW_SEARCH_BAR_IN_OPTIONS.equals(type)) {
            styleConfiguration.setShowSearchBarInOptions (Boolean.parseBoolean(value));
        } else if (ATTR_WORKSPACE_SCREEN_SCALE_IN_OPTIONS.equals(type)) {
            // Float.parseFloat tolerates surrounding whitespace, unlike the integer parses above.
            styleConfiguration.setWorkspaceScreenScaleInOptions (Float.parseFloat(value));
        } else if (ATTR_SHOW_WIDGETS_BUTTON.endsWith(type)) {
            styleConfiguration.setShowWidgetsButton (Boolean.parseBoolean(value));
        } else if (ATTR_SHOW_CLEAR_BUTTON.equals(type)) {
            styleConfiguration.setShowClearButton (Boolean.parseBoolean(value));
        } else if (ATTR_CAPTURE_ENTIRE_SCREEN.equals(type)) {
            styleConfiguration.setCaptureEntireScreen (Boolean.parseBoolean(value));
        } else if (ATTR_DRAW_WALLPAPER_COLOR_MASK.equals(type)) {
            styleConfiguration.setDrawWallpaperColorMask (Boolean.parseBoolean(value));
        } else if (ATTR_SCROLLABLE_WALLPAPER.equals(type)) {
            styleConfiguration.setScrollableWallpaper (Boolean.parseBoolean(value));
        } else if (ATTR_ADD_EXTRA_WORKSPACE_ITEMS.equals(type)) {
            styleConfiguration.setAddExtraWorkspaceItems (Boolean.parseBoolean(value));
        } else if (ATTR_SHOW_DYNAMIC_ICON.equals(type)) {
            styleConfiguration.setShowDynamicIcon (Boolean.parseBoolean(value));
        } else if (ATTR_SHOW_ICON_REARRANGEMENT.equals(type)) {
            styleConfiguration.setShowIconRearrangement (Boolean.parseBoolean(value));
        } else if (ATTR_SHOW_STANDARD_FOLDER.equals(type)) {
            styleConfiguration.setShowStandardFolderIconShape (Boolean.parseBoolean(value));
        } else if (ATTR_WORKSPACE_ALLOW_REORDERING_HOME_SCREEN.equals(type)) {
            styleConfiguration.setWorkspaceAllowReorderingHomeScreen (Boolean.parseBoolean(value));
        } else if (ATTR_SHOW_WIDGETS_CONFIGURABLE.equals(type)) {
            styleConfiguration.setShowWidgetsConfigurable (Boolean.parseBoolean(value));
        } else if (ATTR_DISALLOW_SAME_ICON_ON_DESKTOP.equals(type)) {
            styleConfiguration.setDisallowSameIconOnDesktop (Boolean.parseBoolean(value));
        }
    }
}
