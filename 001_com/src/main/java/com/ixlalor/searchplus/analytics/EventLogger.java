/*
 * Defines the analytics contract: two logEvent forms that return an int status, plus nested holder
 * classes of event names, parameter keys and string-coded values for each feature area. MDMLogger
 * and QMDMLogger pass an event name and a String-to-String map onward, which is why every name,
 * key and value here is a String. Interface fields are implicitly public static final, so the
 * explicit modifiers on some of them change nothing.
 */
package com.ixlalor.searchplus.analytics;

import java.util.Map;

public interface EventLogger {

    /**
     * MDMLogger passes this to the tracker constructor, and QMDMLogger sends it under the "appid"
     * key of its extra data.
     */
    String TRACKER_ID = "YOUR_TRACKER_ID";

    /**
     * Status codes returned by logEvent: 0 when the event was handed on, -1 when sending was
     * refused or threw.
     */
    public static final int RESULT_SUCCESS = 0;

    public static final int RESULT_FAIL = -1;


    /**
     * The shown implementations catch failures and return RESULT_FAIL rather than throwing.
     */
    public int logEvent(String eventName, Map<String, String> values);

    /**
     * Single-pair form; QMDMLogger wraps the pair in a one-entry map and sends it, while MDMLogger
     * returns RESULT_SUCCESS without sending anything.
     */
    public int logEvent(String eventName, String key, String value);

    /**
     * Keys for the Searchplus_search event plus short numeric codes. The codes repeat across
     * groups (TYPING, IN_HOUSE_APP and SHELF are all "0"), so a code only means something next to
     * the key it is sent with.
     */
    public static class Search {

        public static final String EVENT_NAME = "Searchplus_search";

        public static final String COUNT_SESSIONS_LABEL = "search_sessions";

        public static final String COUNT_RESULTS_LABEL = "search_results";

        public static final String VALUE_SEARCH_INGRESS = "search_ingress";

        public static final String LAUNCHER = "2";

        public static final String MICROPHONE = "1";

        public static final String TYPING = "0";

        public static final String VALUE_CHARACTERS_LABEL = "search_characters";

        public static final String VALUE_SEARCH_RESULTS_TYPES = "search_results_types";

        public static final String IN_HOUSE_APP = "0";

        public static final String WAREHOUSE_APP = "1";

        public static final String VALUE_RESULT_CLICK_LABEL = "search_result_clicks";

        public static final String VALUE_SEARCH_TYPE_LABEL = "search_type";

        public static final String CLICK_MORE_LABEL = "Search_more";

        public static final String NOTIFICATION = "1";

        public static final String SHELF = "0";
    }

    /**
     * Keys for the Searchplus_settings event; each literal is passed through logEvent as-is, so
     * editing a spelling changes the key that receives data.
     */
    public static class Settings {

        public static final String EVENT_NAME = "Searchplus_settings";

        public static final String CLICK_DRAWER_LABEL = "button_drawer";

        public static final String SWITCH_TIPS_LABEL = "button_tips";

        public static final String SWITCH_DISPLAY_NOTIFICATION_LABEL =
                "button_display_notiification";

        public static final String SWITCH_ONEPLUS_APPS_LABEL = "button_oneplus_apps";

        public static final String SWITCH_INSTALLED_APPS_LABEL = "button_other_Installed_Apps";

        public static final String SWITCH_NON_INSTALLED_APPS_LABEL = "button_Apps_Not_yet_Installed";

        public static final String CLICK_ABOUT_LABEL = "click_about";

        public static final String CLICK_FEEDBACK_LABEL = "click_feedback";

        public static final String SWITCH_SCOUT_STATE = "button_enable_disable_Scout";

    }

    /**
     * Keys for the permissions event, one per permission switch.
     */
    public static class Permission {

        public static final String EVENT_NAME = "searchplus_permissions";

        public static final String SWITCH_STORAGE_LABEL = "user_permission_storage";

        public static final String SWITCH_CONTACTS_LABEL = "user_permission_contacts";

        public static final String SWITCH_MESSAGES_LABEL = "user_permission_messages";

        public static final String SWITCH_LOCATION_LABEL = "user_permission_location";
    }

    /**
     * The tip codes are "0" for DATA_TIP, "1" for PERMISSION_TIP and "2" for EDUCATIONAL_TIP; they
     * are not in declaration order.
     */
    public static class Tips {

        public static final String EVENT_NAME = "searchplus_tips";

        public static final String VALUE_TIP_SHOWN_LABEL = "no_tips_shown";

        public static final String PERMISSION_TIP = "1";

        public static final String DATA_TIP = "0";

        public static final String EDUCATIONAL_TIP = "2";
    }

    public static class Filter {

        public static final String EVENT_NAME = "searchplus_filters";

        public static final String COUNT_FILTER_LABEL = "Filter_click";

        public static final String COUNT_FILTER_SCROLL_LABEL = "Filter_scroll";
    }

    public static class SearchOption {

        public static final String EVENT_NAME = "searchplus_threedots_click";

        public static final String VALUE_THREE_DOTS_CLICK = "three_dots_click";
    }

    public static class SearchOptionClick {

        public static final String EVENT_NAME = "searchplus_threedots_option";

        public static final String VALUE_SEARCHPLUS_OPTION = "three_dots_option_chosen_searchplus";


        public static final String COUNT_LAUNCHER_OPTION = "setup_scout_option_chosen";

        public static final String COUNT_ENABLE_SCOUT = "enable_scout_option_chosen";
    }

    public static class Introduction {

        public static final String EVENT_NAME = "searchplus_introduction_blue_tip";

        public static final String VALUE_INTRODUCTION_CHOICE = "introduction_choice";

        public static final String COUNT_INTRODUCTION_SCREEN_DISPLAYED = "introduction_screen_displayed";
    }

    public static class Consent {

        public static final String EVENT_NAME = "searchplus_consent";

        public static final String VALUE_CONSENT = "Consent";
    }

    public static class ConsentSource {

        public static final String EVENT_NAME = "searchplus_consent_source";

        public static final String VALUE_CONSENT_SOURCE = "consent_source";
    }

    /**
     * Both constants hold the same string, so the event name also serves as its parameter key.
     */
    public static class OnBoarding {

        public static final String EVENT_NAME = "searchplus_onboarding_screen_visible";

        public static final String VALUE_ONOBARDING_LAUNCH_FROM =
                "searchplus_onboarding_screen_visible";
    }

    /**
     * Shared values: ON and OFF are words, while ACCEPT and REJECT are the codes "1" and "0".
     */
    public static class Values {

        public static final String ON = "On";

        public static final String OFF = "Off";

        public static final String ACCEPT = "1";

        public static final String REJECT = "0";
    }
}
