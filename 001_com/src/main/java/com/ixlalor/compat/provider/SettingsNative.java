/*
 * Supplies settings key names, together with per-user accessors for Settings.Secure and
 * Settings.System, that work across OS builds. Each nested class fills its static key fields once,
 * in a static initializer that runs on first use of that class. The initializer picks between two
 * sets of literals by SDK level and a wrapper check against "10.14.0"; most keys are identical in
 * both sets. The get and put methods share one dispatch: SettingsWrapper on Q and later with
 * wrapper support, reflection on the hidden platform method on Q and later without it or on
 * exactly O or P, and OPRuntimeException otherwise.
 */
package com.ixlalor.compat.provider;

import android.content.ContentResolver;
import android.os.Build;
import android.provider.Settings;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.provider.SettingsWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.MethodReflection;

public class SettingsNative {
    /**
     * Holds only global-settings keys and has no accessor methods; the fields are non-final so the
     * static block below can assign them per build.
     */
    public static final class GlobalNative {
        public static String THREE_KEY_MODE;
        public static String ZEN_MODE;
        public static int ZEN_MODE_OFF;
        public static String REQUIRE_PASSWORD_TO_DECRYPT;
        public static String CALL_AUTO_RETRY;
        public static String OP_OIMC_FUNC_ANSWER_WITHOUT_UI;
        public static String MOBILE_DATA;

        static {
            // This runs once at class initialization, so the chosen keys stay fixed afterwards.
            // Only THREE_KEY_MODE and OP_OIMC_FUNC_ANSWER_WITHOUT_UI differ between the branches;
            // the other five fields get the same values either way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport("10.14.0")) {
                THREE_KEY_MODE = "DummyString";
                ZEN_MODE = "zen_mode";
                ZEN_MODE_OFF = 0;
                REQUIRE_PASSWORD_TO_DECRYPT = "require_password_to_decrypt";
                CALL_AUTO_RETRY = "call_auto_retry";
                OP_OIMC_FUNC_ANSWER_WITHOUT_UI = "DummyString";
                MOBILE_DATA = "mobile_data";
            } else {
                THREE_KEY_MODE = "three_Key_mode";
                ZEN_MODE = "zen_mode";
                ZEN_MODE_OFF = 0;
                REQUIRE_PASSWORD_TO_DECRYPT = "require_password_to_decrypt";
                CALL_AUTO_RETRY = "call_auto_retry";
                OP_OIMC_FUNC_ANSWER_WITHOUT_UI = "op_oimc_func_answer_without_ui";
                MOBILE_DATA = "mobile_data";
            }
        }
    }

    /**
     * Secure-settings keys and int values, plus per-user read and write accessors that target
     * Settings.Secure.
     */
    public static final class SecureNative {
        public static int LOCATION_MODE_ON;
        public static int LOCATION_CHANGER_SYSTEM_SETTINGS;
        public static String LOCATION_CHANGER;
        public static String ACCESSIBILITY_SHORTCUT_TARGET_SERVICE;
        public static String ACCESSIBILITY_SHORTCUT_ENABLED;
        public static String NAVIGATION_MODE;
        public static String USER_SETUP_COMPLETE;

        static {
            // Only ACCESSIBILITY_SHORTCUT_ENABLED differs between the branches. LOCATION_MODE_ON
            // (3), LOCATION_CHANGER_SYSTEM_SETTINGS (1) and the remaining keys are the same in
            // both.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport("10.14.0")) {
                LOCATION_MODE_ON = 3;
                LOCATION_CHANGER_SYSTEM_SETTINGS = 1;
                LOCATION_CHANGER = "location_changer";
                ACCESSIBILITY_SHORTCUT_TARGET_SERVICE = "accessibility_shortcut_target_service";
                ACCESSIBILITY_SHORTCUT_ENABLED = "DummyString";
                NAVIGATION_MODE = "navigation_mode";
                USER_SETUP_COMPLETE = "user_setup_complete";
            } else {
                LOCATION_MODE_ON = 3;
                LOCATION_CHANGER_SYSTEM_SETTINGS = 1;
                LOCATION_CHANGER = "location_changer";
                ACCESSIBILITY_SHORTCUT_TARGET_SERVICE = "accessibility_shortcut_target_service";
                ACCESSIBILITY_SHORTCUT_ENABLED = "accessibility_shortcut_enabled";
                NAVIGATION_MODE = "navigation_mode";
                USER_SETUP_COMPLETE = "user_setup_complete";
            }
        }

        /**
         * def is returned when the setting is absent, and userHandle selects whose settings are
         * read. This method's wrapper check takes no version, unlike the "10.14.0" check in the
         * static block, and the two are separate calls. Nothing here ties the chosen key set to
         * the accessor path.
         */
        public static int getIntForUser(ContentResolver cr, String name,
                                        int def, int userHandle) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
                return SettingsWrapper.SecureWrapper.getIntForUser(cr, name, def, userHandle);
            } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                // The int arguments are boxed through varargs yet must still be listed as
                // int.class for the lookup; the result is cast to Integer and then unboxed for the
                // return.
                return (Integer) MethodReflection.invokeMethod(
                        MethodReflection.findMethod(Settings.Secure.class, "getIntForUser", ContentResolver.class, String.class, int.class, int.class),
                        null, cr, name, def, userHandle);
            } else {
                throw new OPRuntimeException("not Supported");
            }
        }

        /**
         * The boolean from the wrapper or platform put is returned unchanged; a false result is
         * passed back, not turned into an exception.
         */
        public static boolean putIntForUser(ContentResolver cr, String name,
                                            int value, int userHandle) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
                return SettingsWrapper.SecureWrapper.putIntForUser(cr, name, value, userHandle);
            } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                return (boolean) MethodReflection.invokeMethod(
                        MethodReflection.findMethod(Settings.Secure.class, "putIntForUser", ContentResolver.class, String.class, int.class, int.class),
                        null, cr, name, value, userHandle);
            } else {
                throw new OPRuntimeException("not Supported");
            }
        }

        /**
         * Unlike getIntForUser there is no default argument, so an absent setting comes back as
         * whatever the chosen path returns, typically null.
         */
        public static String getStringForUser(ContentResolver cr, String name,
                                              int userHandle) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
                return SettingsWrapper.SecureWrapper.getStringForUser(cr, name, userHandle);
            } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                return (String) MethodReflection.invokeMethod(
                        MethodReflection.findMethod(Settings.Secure.class, "getStringForUser", ContentResolver.class, String.class, int.class),
                        null, cr, name, userHandle);
            } else {
                throw new OPRuntimeException("not Supported");
            }
        }

        /**
         * The lookup lists String.class for the value, so the reflective path binds only to the
         * platform overload that takes a String value.
         */
        public static boolean putStringForUser(ContentResolver cr,
                                               String name, String value, int userHandle) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
                return SettingsWrapper.SecureWrapper.putStringForUser(cr, name, value, userHandle);
            } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()) || Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                return (boolean) MethodReflection.invokeMethod(
                        MethodReflection.findMethod(Settings.Secure.class, "putStringForUser", ContentResolver.class, String.class, String.class, int.class),
                        null, cr, name, value, userHandle);
            } else {
                throw new OPRuntimeException("not Supported");
            }
        }
    }

    /**
     * Mirrors SecureNative for Settings.System: one build-dependent key and four per-user
     * accessors whose reflective lookups target Settings.System.
     */
    public static final class SystemNative {
        public static String OP_CAMERA_NOTCH_IGNORE;

        static {
            // OP_CAMERA_NOTCH_IGNORE is the only key here, and it gets a different literal on the
            // wrapper branch; like the other static blocks, it is fixed at first class use.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport("10.14.0")) {
                OP_CAMERA_NOTCH_IGNORE = "DummyString";
            } else {
                OP_CAMERA_NOTCH_IGNORE = "op_camera_notch_ignore";
            }
        }

        /**
         * value and userHandle are both int, so swapping them would still compile. The order cr,
         * name, value, userHandle must match the platform signature on both paths.
         */
        public static boolean putIntForUser(ContentResolver cr, String name, int value,
                                            int userHandle) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
                return SettingsWrapper.SystemWrapper.putIntForUser(cr, name, value, userHandle);
            } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport())
                    || Build.VERSION.SDK_INT == Build.VERSION_CODES.P
                    || Build.VERSION.SDK_INT == Build.VERSION_CODES.O
            ) {
                return (boolean) MethodReflection.invokeMethod(
                        MethodReflection.findMethod(Settings.System.class, "putIntForUser", ContentResolver.class, String.class, int.class, int.class),
                        null, cr, name, value, userHandle);
            } else {
                throw new OPRuntimeException("not Supported");
            }

        }

        /**
         * The Object result is cast directly to int, which unboxes through Integer, whereas the
         * Secure version casts to Integer first; both yield the same value.
         */
        public static int getIntForUser(ContentResolver cr, String name, int def,
                                        int userHandle) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
                return SettingsWrapper.SystemWrapper.getIntForUser(cr, name, def, userHandle);
            } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport())
                    || Build.VERSION.SDK_INT == Build.VERSION_CODES.P
                    || Build.VERSION.SDK_INT == Build.VERSION_CODES.O
            ) {
                return (int) MethodReflection.invokeMethod(
                        MethodReflection.findMethod(Settings.System.class, "getIntForUser", ContentResolver.class, String.class, int.class, int.class),
                        null, cr, name, def, userHandle);
            } else {
                throw new OPRuntimeException("not Supported");
            }
        }

        /**
         * Follows the same dispatch as putIntForUser, with the value matched by String.class in
         * the reflective lookup.
         */
        public static boolean putStringForUser(ContentResolver cr, String name, String value,
                                               int userHandle) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
                return SettingsWrapper.SystemWrapper.putStringForUser(cr, name, value, userHandle);
            } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport())
                    || Build.VERSION.SDK_INT == Build.VERSION_CODES.P
                    || Build.VERSION.SDK_INT == Build.VERSION_CODES.O
            ) {
                return (boolean) MethodReflection.invokeMethod(
                        MethodReflection.findMethod(Settings.System.class, "putStringForUser", ContentResolver.class, String.class, String.class, int.class),
                        null, cr, name, value, userHandle);
            } else {
                throw new OPRuntimeException("not Supported");
            }

        }

        /**
         * Reads the String stored for userHandle. As in every accessor here, level 27 and levels
         * below 26 reach the throw.
         */
        public static String getStringForUser(ContentResolver cr, String name, int userHandle) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
                return SettingsWrapper.SystemWrapper.getStringForUser(cr, name, userHandle);
            } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport())
                    || Build.VERSION.SDK_INT == Build.VERSION_CODES.P
                    || Build.VERSION.SDK_INT == Build.VERSION_CODES.O
            ) {
                return (String) MethodReflection.invokeMethod(
                        MethodReflection.findMethod(Settings.System.class, "getStringForUser", ContentResolver.class, String.class, int.class),
                        null, cr, name, userHandle);
            } else {
                throw new OPRuntimeException("not Supported");
            }
        }
    }
}
