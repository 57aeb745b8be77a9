/*
 * Constants for search categories, item types, result types and package names, plus a mapping from
 * EventBus event codes to analytics values. The contacts, SMS and dialer package names are chosen
 * by OS level when the class is first loaded.
 */
package com.ixlalor.searchplus.app;

import android.os.Build;

public final class MetaData {
    public static final int SETTINGS_SUPPORTED_VERSION = 30;

    public static final int WEATHER_SUPPORTED_VERSION = 20740;
    /**
     * Translates an EventBus event code into its analytics number through a switch over the
     * EventType constants. Codes without a case, such as ITEM_CLICK, VIEW_MORE_CLICK and
     * TURN_ON_NETWORK, keep the default of -1. For example, OPEN_APP (12) returns 8 and
     * APPLY_FILTER (3) returns 0, so 0 is a real result and not "unmapped".
     */
    public static int getAnalyticalValueForResult(int resultType) {


        int analyticalValue = -1;
        switch (resultType) {
            case EventBus.EventType.CLOSE_TIP:
                analyticalValue = 3;
                break;
            case EventBus.EventType.DISMISS_TIP:
                analyticalValue = 2;
                break;
            case EventBus.EventType.SEARCH_TIP:
                analyticalValue = 6;
                break;
            case EventBus.EventType.TURN_ON_GPS :
                analyticalValue = 5;
                break;
            case EventBus.EventType.CLEAR_FILTER:
                analyticalValue = 1;
                break;
            case EventBus.EventType.ASK_PERMISSION :
                analyticalValue = 4;
                break;
            case EventBus.EventType.RECORD_CLICK:
                analyticalValue = 7;
                break;
            case EventBus.EventType.OPEN_APP:
                analyticalValue = 8;
                break;
            case EventBus.EventType.OPEN_SHORTCUT:
                analyticalValue = 9;
                break;
            case EventBus.EventType.APPLY_FILTER:
                analyticalValue = 0;
                break;
        }
        return analyticalValue;
    }

    /**
     * Declared as an inner, non-static class, but it holds only compile-time constants, so
     * MetaData.Category.APPS needs no instance. Category numbers overlap the SearchItem and
     * SearchResultType numbers, so a value means nothing without knowing which set it came from.
     */
    public class Category {
        public static final int APPS = 1;
        public static final int AUTO_COMPLETE = 2;
        public static final int IN_HOUSE_APP_CONTENT = 3;
        public static final int WAREHOUSE_APP_CONTENT = 4;
        public static final int WEB_APP_CONTENT = 5;
        public static final int SEARCH_ENGINE = 7;
        public static final int FILTER = 8;
        public static final int TIPS = 9;
        public static final int CUSTOM_NON_CONTENT = 10;
    }

    /**
     * Item codes run from 1 to 18 with no gaps. AUTO_COMPLETE is 2 here and in Category, but 1 in
     * SearchResultType.
     */
    public class SearchItem {
        public static final int RECENT = 1;
        public static final int AUTO_COMPLETE = 2;
        public static final int DEVICE_APP = 3;
        public static final int SHORTCUT = 4;

        public static final int FILTER = 5;
        public static final int CALCULATOR = 6;
        public static final int WEATHER = 7;

        public static final int CONTACT = 8;
        public static final int SMS = 9;

        public static final int NOTE = 10;
        public static final int FILE = 11;

        public static final int SETTINGS = 12;

        public static final int WAREHOUSE_APP = 13;

        public static final int SEARCH_ENGINE = 14;

        public static final int DATA_TIP = 15;

        public static final int EDUCATION_TIP = 16;

        public static final int PERMISSION_TIP = 17;

        public static final int LOCATION_TIP = 18;

    }

    public class SearchEnginePackage {
        public static final String CHROME = "com.android.chrome";
        public static final String MAPS = "com.google.android.apps.maps";
        public static final String PLAY_STORE = "com.android.vending";
    }

    public class SearchResultType {
        public static final int AUTO_COMPLETE = 1;

        public static final int WEATHER = 2;
        public static final int CALCULATOR = 3;

        public static final int GRID = 4;
        public static final int VERTICAL_LIST = 5;
        public static final int HORIZONTAL_LIST = 6;

        public static final int TIPS = 8;

        public static final int CUSTOM_TYPE = 100;
    }

    public static class InHouseAppPackageName {
        public static final String WEATHER_APP = "net.ixlalor.weather";
        public static final String NOTE_APP = "com.ixlalor.note";
        public static final String FILE_APP = "com.ixlalor.filemanager";
        public static final String SETTINGS_APP = "com.android.settings";
        public static final String SETTINGS_INTELLIGENCE_APP = "com.android.settings.intelligence";
        public static final String CALCULATOR_APP = "com.ixlalor.calculator";

        public static final String LAUNCHER_APP = "net.ixlalor.launcher";

        public static final String GOOGLE_CONTACTS_APP = "com.google.android.contacts";

        /**
         * Unlike the other entries, this is a fully qualified class name rather than a package
         * name.
         */
        public static final String INSTALLED_INFO_APP = "com.android.settings.applications.InstalledAppDetails";

        /**
         * SDK_INT is read once, at class initialization. Contacts and SMS switch to the first name
         * from Q (API 29) up, but the dialer switches only from R (API 30) up. So on an API 29
         * device, contacts and SMS use the first name while the dialer still uses
         * com.android.dialer.
         */
        public static final String CONTACTS_APP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? "com.ixlalor.contacts" : "com.android.contacts";

        public static final String SMS_APP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ?  "com.ixlalor.mms" : "com.android.mms";
        public static final String DIALER_APP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? "com.ixlalor.dialer" : "com.android.dialer";
    }

}
