/*
 * Defines the JSON key names used by the longshot code as ten static strings, set once when the
 * class loads. On Q or later with wrapper version 11.5.0 support, every key gets the same literal.
 * Otherwise each key gets its own distinct name.
 */
package com.ixlalor.compat.longshot;

import android.os.Build;

import com.ixlalor.utils.Utils;

public class LongshotUtilNative {
    /**
     * These fields are public and not final, so their values can be replaced after loading.
     */
    public static String JSON_PARAM_MOVED_DISTANCE;
    public static String JSON_PARAM_TOP;
    public static String JSON_PARAM_BOTTOM;
    public static String JSON_PARAM_TOGGLE_VISIBILITY;
    public static String JSON_PARAM_GET_CURRENT_URL;
    public static String JSON_PARAM_COULD_FIND_SCROLL_VIEW;
    public static String JSON_PARAM_ACCESSIBILITY_NODE_CLASS_NAME;
    public static String JSON_PARAM_CAN_PROVIDE_SCROLL_INFO;
    public static String JSON_PARAM_WINDOW_ID;
    public static String JSON_PARAM_VIEW_ID;

    static {
        // Unlike the method gates elsewhere, there is no O or P restriction here, so any device
        // below Q takes the else branch and gets the named keys.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport("11.5.0")) {
            JSON_PARAM_MOVED_DISTANCE = "DummyString";
            JSON_PARAM_TOP = "DummyString";
            JSON_PARAM_BOTTOM = "DummyString";
            JSON_PARAM_TOGGLE_VISIBILITY = "DummyString";
            JSON_PARAM_GET_CURRENT_URL = "DummyString";
            JSON_PARAM_COULD_FIND_SCROLL_VIEW = "DummyString";
            JSON_PARAM_ACCESSIBILITY_NODE_CLASS_NAME = "DummyString";
            JSON_PARAM_CAN_PROVIDE_SCROLL_INFO = "DummyString";
            JSON_PARAM_WINDOW_ID = "DummyString";
            JSON_PARAM_VIEW_ID = "DummyString";
        } else {
            JSON_PARAM_MOVED_DISTANCE = "moveDistance";
            JSON_PARAM_TOP = "top";
            JSON_PARAM_BOTTOM = "bottom";
            JSON_PARAM_TOGGLE_VISIBILITY = "toggleVisibility";
            JSON_PARAM_GET_CURRENT_URL = "getCurrentUrl";
            JSON_PARAM_COULD_FIND_SCROLL_VIEW = "couldFindScrollView";
            JSON_PARAM_ACCESSIBILITY_NODE_CLASS_NAME = "AccessibilityNodeClassName";
            JSON_PARAM_CAN_PROVIDE_SCROLL_INFO = "canProvideScrollInfo";
            JSON_PARAM_WINDOW_ID = "windowId";
            JSON_PARAM_VIEW_ID = "viewId";
        }
    }
}
