/*
 * Shared string and integer constants: intent extra keys, activity request codes, method names,
 * intent actions, privacy-notice parameters, and keys and values used with events.
 */
package com.ixlalor.searchplus.app;

public class Constants {
    public static class Extras {
        /**
         * Search result from search plus container to home screen
         */
        public static final String SEARCH_RESULT = "searchplus:search_result";

        /**
         * Search query from home screen to search plus container
         */
        public static final String SEARCH_DATA = "searchplus:search_data";

        public static final String LAUNCH_FROM = "searchplus:launch_from";

        /**
         * A plain key, distinct from EXTRA_PACKAGE_NAME below, which uses the platform's intent
         * extra name. The two keys are not interchangeable, so a sender and a reader must use the
         * same one.
         */
        public static final String PACKAGE_NAME = "package_name";

        public static final String NON_GRANTED_PERMISSION = "non_granted_permission";

        public static final String USER_CONSENT_AGREE = "user_consent_agree";
        /**
         * The fragment id that the subSetting needs to show;
         * if there is no such key, the subSetting itself is shown.
         */
        public static final String SETTING_SHOW_FRAGMENT = ":settings:show_fragment";
        public static final String SETTING_FRAGMENT_ARG_KEY = ":settings:fragment_args_key";
        /**
         * The title of the subSetting be shown .
         */
        public static final String SETTING_SHOW_FRAGMENT_TITLE = ":settings:show_fragment_title";
        /**
         * The metric values need change with the subSetting .
         */
        public static final String SETTING_SOURCE_METRICS_CATEGORY = ":settings:source_metrics";
        /**
         * Use constant as other app.
         * {@link android.content.Intent#EXTRA_PACKAGE_NAME}
         */
        public static final String EXTRA_PACKAGE_NAME = "android.intent.extra.PACKAGE_NAME";

    }

    /**
     * Each request code must stay distinct from the others so that a returned result can be
     * matched to the request that started it.
     */
    public static class RequestCode {

        public static final int LAUNCH_VOICE = 100;

        public static final int USER_CONSENT = 101;

        public static final int MANAGE_ALL_FILES = 102;
    }

    /**
     * The string values are compared literally by whatever handles them. Renaming a field is
     * harmless, but changing a value changes which method is invoked.
     */
    public static class ProvideCallMethods {

        public static final String SEARCH_SETTINGS_METHOD = "op_query_keyword";

        public static final String SEARCH_CITY_METHOD = "method_search_city";

        public static final String GET_WEATHER_METHOD = "method_get_weather";

        public static final String GET_WEATHER_BY_LOCATION_METHOD = "method_get_weather_by_location";
    }

    public static class SettingsActions {
        /**
         * The first is the platform's standard action for an app's details screen, which is given
         * the app as a package: data URI.
         */
        public static final String APPLICATION_DETAILS_SETTINGS_ACTION = "android.settings.APPLICATION_DETAILS_SETTINGS";
        public static final String SEARCH_RESULT_TRAMPOLINE_ACTION = "com.android.settings.SEARCH_RESULT_TRAMPOLINE";
        public static final String SETTINGS_EXTERNAL_SEARCH_ACTION = "com.android.settings.intelligence.externalsearch";
    }

    public static class PrivacyPolicy {
        public static final String OPLEGAL_NOTICES_ACTION = "android.oem.intent.action.OP_LEGAL";
        public static final String KEY_NOTICES_TYPE = "op_legal_notices_type";
        public static final int KEY_PRIVACE_POLICY_TYPE = 3;
        public static final String KEY_FROM_SETTINGS = "key_from_settings";
        /**
         * A format template: the %s is filled by String.format to build the full URI.
         */
        public static final String LOCAL_URL = "searchplus://userconsent/%s";
    }

    public static class BranchConstants {
        public static final String KEY_ENTER_DRAWER = "ENTER_DRAWER";
        public static final String KEY_SDK_INIT = "SDK_INIT";
        public static final String KEY_OPT_IN = "OPT-IN";

        public static final String VALUE_SWIPE_UP = "SWIPE_UP";
        public static final String VALUE_SEARCH_BAR = "SEARCH_BAR";

    }
}
