package net.ixlalor.launcher;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;

/**
 * Settings related utilities: the tables and calls of {@link LauncherProvider}.
 */
public class LauncherSettings {

    /**
     * LauncherProvider builds its change notification uris from this authority.
     */
    public static final String AUTHORITY = "net.ixlalor.launcher.settings";

    /** Columns required on table of items that hold an intent. */
    public interface BaseLauncherColumns {
        String _ID = "_id";
        String TITLE = "title";
        String INTENT = "intent";
        /**
         * itemType holds the ITEM_TYPE_ values, which are stored in rows, so they must not be
         * renumbered.
         */
        String ITEM_TYPE = "itemType";
        String PROFILE_ID = "profileId";

        /** The item is an application launched by its launcher activity. */
        int ITEM_TYPE_APPLICATION = 0;
        /** The item is a shortcut an app installed. */
        int ITEM_TYPE_SHORTCUT = 1;
    }

    /** Items on the workspace and the hotseat. */
    public static final class Favorites implements BaseLauncherColumns {

        public static final String TABLE_NAME = "favorites";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

        /**
         * These names must match the favorites columns created in LauncherProvider.
         */
        public static final String CONTAINER = "container";
        /**
         * setHomeScreen replaces only rows in CONTAINER_DESKTOP.
         */
        public static final int CONTAINER_DESKTOP = -100;
        public static final int CONTAINER_HOTSEAT = -101;

        public static final String SCREEN = "screen";
        public static final String CELLX = "cellX";
        public static final String CELLY = "cellY";
        public static final String SPANX = "spanX";
        public static final String SPANY = "spanY";
        public static final String APPWIDGET_ID = "appWidgetId";
        public static final String APPWIDGET_PROVIDER = "appWidgetProvider";

        public static final int ITEM_TYPE_FOLDER = 2;
        public static final int ITEM_TYPE_APPWIDGET = 4;
        public static final int ITEM_TYPE_DEEP_SHORTCUT = 6;

        /**
         * The id segment makes the provider select only that row, as _id=<id> joined by AND to any
         * selection.
         */
        public static Uri getContentUri(long id) {
            return Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME + "/" + id);
        }
    }

    /** The cards of the Shelf; a row's _id is its position there. */
    public static final class QuickPage {

        public static final String TABLE_NAME = "quickPage";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

        /** Calls that shift the positions around an inserted, removed or moved row. */
        public static final String METHOD_UPDATE_ID_FOR_INSERT = "update_quickpage_item_id_for_insert";
        public static final String METHOD_UPDATE_ID_FOR_REMOVE = "update_quickpage_item_id_for_remove";
        public static final String METHOD_MOVE_ID = "move_quickpage_item_id";

        /**
         * Here the id is a Shelf position, which the shift calls change, so a uri built earlier
         * can name another row later.
         */
        public static Uri getContentUri(long id) {
            return Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME + "/" + id);
        }
    }

    /** The apps launched from the drawer's search, with how often and when. */
    public static final class RecentSearchApps {

        public static final String TABLE_NAME = "recentSearchApps";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

        public static final String COMPONENT_KEY = "componentKey";
    }

    /** Widgets other apps asked to add to or remove from the Shelf, queued until it syncs them. */
    public static final class ExternalWidget {

        public static final String AUTHORITY = "net.ixlalor.launcher.externalwidget";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/widgets");
    }

    /** A projection map in which each column stands for itself. */
    public static class ProjectionMap<T> extends java.util.HashMap<T, T> {
        public void add(T column) {
            put(column, column);
        }
    }

    /** Methods of {@link LauncherProvider#call}. */
    public static final class Settings {

        /**
         * call ignores this uri's path; the method string alone picks the action.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/settings");

        public static final String METHOD_LOAD_DEFAULT_FAVORITES = "load_default_favorites";
        public static final String METHOD_CREATE_EMPTY_DB = "create_empty_db";
        public static final String METHOD_SET_HOME_SCREEN = "set_home_screen";
        public static final String METHOD_SET_EXTRACTED_COLORS_AND_WALLPAPER_ID =
                "set_extracted_colors_and_wallpaper_id_setting";

        /**
         * Passes no extras, so it suits only methods that read none: load_default_favorites and
         * create_empty_db.
         */
        public static Bundle call(ContentResolver cr, String method) {
            return cr.call(CONTENT_URI, method, null, null);
        }
    }
}
