/*
 * Holds shared string keys for intents, view callbacks and config, plus the card tables for the
 * single configured card, expressage. Array getters return clones, so callers cannot change the
 * static arrays. Map getters return the live static maps, so any change a caller makes is seen by
 * every other caller. The protected-supplier, layout and dependent-supplier maps start empty here.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.base.utils;

import java.util.HashMap;
import java.util.Map;

import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.ui.ExpressageCardView;

public class Constants {
    public static final String DEFAULT_TRAVEL_LANGUAGE = "zh-rCN";
    public static final String VIEW_CALLBACK_RELOAD_BITMAP = "news_reload_bitmap";
    public static final String VIEW_CALLBACK_NEWS_LINK = "news_link";
    public static final String VIEW_CALLBACK_ASYN = "call_asyn";
    public static final String VIEW_CALLBACK_CALL = "phone call";
    public static final String VIEW_CALLBACK_SEARCH_CAR = "search car call";
    public static final String VIEW_CALLBACK_DELETE_ITEM = "delete item";
    public static final String VIEW_CALLBACK_VIEW_DETAIL = "view_details";

    public static final String INTENT_EXTRA_IS_MAIN = "isMain";
    public static final String EXTRA_LINK_NEWS_UUID = "news_uuid";
    public static final String EXTRA_RELOAD_PATH = "reload_path";
    public static final String EXTRA_TEL_NUM = "tel_num";
    public static final String EXTRA_TRAVEL_START = "travel_start";
    public static final String EXTRA_TRAVEL_END = "travel_end";
    public static final String EXTRA_TRAVEL_DATE = "travel_date";
    public static final String EXTRA_TRAVEL_CODE = "travel_code";
    public static final String EXTRA_SELECT_STATION = "select_station";
    public static final String EXTRA_SUB_TYPE = "sub_type";
    public static final String EXTRA_MATCH_KEY = "match_key";

    public static final String MODULES_KEY = "assistcards";
    public static final String MARK_ITEM_KEY = "mark";
    public static final String MARK_BOTTOM_VIEW_KEY = "bottom_view";
    public static final String MARK_TOP_VIEW_KEY = "top_view";
    public static final String ASSISTRESULT_KEY = "assistresult";

    /**
     * Switch values are stored as the strings "1" and "0", not as booleans.
     */
    public static final String ON = "1";
    public static final String OFF = "0";
    public static final int FAST_CLICK_DELAY_TIME = 1000;

    public static final String MUDULE_DATA_ACTION_SUFFIX = "_action";

    /**
     * The separator used to split config list strings.
     */
    public static final String CONFIG_LIST_SEPERATOR = ",";
    public static final String SORT_WEIGHT_KEY = "assistcards_sort_weight";
    public static final String EXPRESSAGE_CARD = "expressage";
    public static final String EXPRESSAGE_VIEW_TYPE = "expressage_view_type";

    /**
     * VIEWTYPES lists the keys that VIEWCLASSES maps to view classes, so a new view type needs an
     * entry in both.
     */
    private static final String[] VIEWTYPES = {EXPRESSAGE_VIEW_TYPE};
    private static final String[] CONFIG_CARDS = {EXPRESSAGE_CARD};
    /**
     * Element 0 matches eleven consecutive digits and captures the first three and the last four.
     * Element 1 masks the middle four, so "13812345678" becomes "138****5678".
     */
    private static final String[] TEL_REGEX_ARRAY = {"(\\d{3})\\d{4}(\\d{4})", "$1****$2"};
    /**
     * Maps a card name to the Android permission names that the card needs. It is filled in the
     * static block below.
     */
    private static final Map<String, String[]> CARDS_PERMISSIONS = new HashMap<String, String[]>();

    static {
        CARDS_PERMISSIONS.put(EXPRESSAGE_CARD,
                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_SMS",
                        "android.permission.CALL_PHONE"});
    }

    private static final Map<String, String> CAN_PROTECTED_SUPPLIERS = new HashMap<>();
    private static final Map<String, Class> VIEWCLASSES = new HashMap<String, Class>();

    static {
        VIEWCLASSES.put(EXPRESSAGE_VIEW_TYPE, ExpressageCardView.class);
    }

    private static final Map<String, Integer> VIEWLAYOUTS = new HashMap<String, Integer>();
    private static final Map<String, String> DEPENDENT_SUPPLIERS = new HashMap<String, String>();

    static {
        checkPkg();
    }

    /**
     * Cloning the array keeps callers from rewriting the shared one. A shallow copy is enough
     * because Strings cannot be changed.
     */
    public static String[] getConfigCards() {
        return CONFIG_CARDS.clone();
    }

    /**
     * Returns the live map, not a copy, so the permission arrays inside it can also be changed by
     * callers.
     */
    public static Map<String, String[]> getCardsPermissions() {
        return CARDS_PERMISSIONS;
    }

    public static Map<String, String> getCanProtectedSuppliers() {
        return CAN_PROTECTED_SUPPLIERS;
    }

    public static Map<String, Class> getViewClasses() {
        return VIEWCLASSES;
    }

    public static Map<String, Integer> getViewLayouts() {
        return VIEWLAYOUTS;
    }

    public static String[] getViewTypes() {
        return VIEWTYPES.clone();
    }

    // first element for regex of phone number;
    // second element for replacement of phone number
    public static String[] getTelRegexArray() {
        return TEL_REGEX_ARRAY.clone();
    }

    public static Map<String, String> getDependentSuppliers() {
        return DEPENDENT_SUPPLIERS;
    }

    // Exits the process if this class cannot be found under its original name.
    public static void checkPkg() {
        try {
            String pkgName = "n e t .o n e p l u s .l a u n c h e r .q u i c k p a g e .a s s i s t a n t s c r e e n .b a s e .u t i l s .C o n s t a n t s";
            Class.forName(pkgName.replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
