/*
 * Picks which XML default workspace layout the launcher loads and returns its R.xml resource id.
 * getDefaultLayoutId reads the customization type first. SW and AVG return fixed layouts, and MCL
 * chooses by device tag. Every other type chooses by software type and then by device tag. Any
 * path that breaks out of the nested switches instead of returning ends at the shared kebab layout
 * at the bottom, which acts as the general fallback. Nothing is cached, so each call reads the
 * settings and the device tag again.
 */
package net.ixlalor.launcher;

import android.util.Log;

import com.ixlalor.custom.utils.OpCustomizeSettings;

import net.ixlalor.launcher.config.DeviceHelper;

/**
 * Holds the layout lookup and keeps no state; every member is static.
 */
public class DefaultLayoutHelper {
    /**
     * Log tag built from the simple class name, so messages from every branch share one filter.
     */
    public static final String TAG = DefaultLayoutHelper.class.getSimpleName();

    /**
     * The first matching case wins, checked in the order custom type, software type, then device
     * tag, so one tag can map differently under different custom types. For example, "19861" gives
     * default_workspace_5x5_mcl_19861 under MCL but default_workspace_5x5_19863 under any other
     * custom type.
     */
    public static int getDefaultLayoutId() {
        OpCustomizeSettings.CUSTOM_TYPE customType = OpCustomizeSettings.getCustomType();
        OpCustomizeSettings.SW_TYPE swType = OpCustomizeSettings.getSwType();
        // Both settings are logged before branching, so the log shows which outer branch was
        // taken.
        Log.d(TAG, "getDefinedDeviceProfiles - swType= " + swType + ", customType= " + customType);
        // The tag is matched by exact string equality in the switches below. A null tag, like a
        // null customType or swType, would make the switch that reads it throw
        // NullPointerException.
        String lowerCaseDeviceName = DeviceHelper.getDeviceTag();
        // SW and AVG ignore the device tag; only MCL and the default branch consult it.
        switch (customType) {
            case SW:
                Log.d(TAG, "WORKSPACE_XML - custom_workspace_indian");
                return R.xml.custom_workspace_indian;
            case AVG:
                Log.d(TAG, "WORKSPACE_XML - default_workspace_5x5_avg");
                return R.xml.default_workspace_5x5_avg;
            case MCL:
                // Tags in the first group share one MCL layout, and "19861" has its own. Any other
                // tag, including ones not listed, gets the mcl_19801 layout, so this branch always
                // returns and never reaches the final fallback.
                switch (lowerCaseDeviceName) {
                    case "17801":
                    case "17819":
                    case "18801":
                    case "18811":
                    case "18821":
                    case "18825":
                    case "18827":
                    case "18831":
                    case "18857":
                    case "16859":
                        Log.d(TAG, "WORKSPACE_XML - default_workspace_5x5_mcl");
                        return R.xml.default_workspace_5x5_mcl;
                    case "19861":
                        Log.d(TAG, "WORKSPACE_XML - default_workspace_5x5_mcl_19861");
                        return R.xml.default_workspace_5x5_mcl_19861;
                    default:
                        Log.d(TAG, "WORKSPACE_XML - default_workspace_5x5_mcl_19801");
                        return R.xml.default_workspace_5x5_mcl_19801;
                }
            // Covers every custom type other than SW, AVG and MCL; here the software type decides
            // which tag table applies.
            default:
                switch (swType) {
                    case IN:
                        // Under IN, unlisted tags return the India layout. The kebab-style tags
                        // either return a dedicated layout or break out to the shared fallback at
                        // the bottom.
                        switch (lowerCaseDeviceName) {
                            // "kebab" logs, then falls into the next cases, which log again and
                            // break, so it ends at default_workspace_5x5_kebab.
                            case "kebab":
                                Log.d(TAG, "WORKSPACE_XML - default_workspace_5x5_kebab");
                                // fall through
                            case "21e88735035e9a7d22e7cbc76ed7b478":
                            case "avicii":
                                Log.d(TAG, "WORKSPACE_XML - default_workspace_5x5_kebab (AVICII/E1)");
                                break;
                            // These tags depend on Utilities.isSpencer(). When it is true the
                            // spencer variant is returned; when it is false the code breaks out
                            // and ends at default_workspace_5x5_kebab.
                            case "1b908e69c96485706095ed1b37bea00a":
                            case "0be2fbc2738ae175bdc7bc5a98d908c3":
                            case "5d7969936fee5f727fe6318643d89d4b":
                            case "3a1b48d56e4df6756479806baa111c49":
                            case "43a721a3d8637043dc58fc413d2b42c2":
                            case "01059d9659c9c11c3ce4c67b58acb045":
                                if (Utilities.isSpencer()) {
                                    Log.d(TAG, "WORKSPACE_XML - default_workspace_5x5_kebab_spencer");
                                    return R.xml.default_workspace_5x5_kebab_spencer;
                                } else {
                                    Log.d(TAG, "WORKSPACE_XML - default_workspace_5x5_kebab");
                                    break;
                                }
                            // Without this default, unlisted tags under IN would reach the kebab
                            // fallback instead of the India layout.
                            default:
                                Log.d(TAG, "WORKSPACE_XML - default_workspace_india_5x5_8");
                                return R.xml.default_workspace_india_5x5_8;
                        }
                        // Reached after a break from the inner switch; leaving the swType switch
                        // here lets control drop to the final return.
                        break;
                    default:
                        // For software types other than IN, most tags return a layout directly,
                        // and several tags share a file. For example, "16859", "17801", "17819"
                        // and "18801" all return default_workspace_5x5_before_821.
                        switch (lowerCaseDeviceName) {
                            case "19855":
                                Log.d(TAG, "WORKSPACE_XML - default_workspace_5x5_19855");
                                return R.xml.default_workspace_5x5_19855;
                            case "16859":
                                Log.d(TAG, "WORKSPACE_XML - default_workspace_5x5_before_821");
                                return R.xml.default_workspace_5x5_before_821;
                            case "17801":
                                Log.d(TAG, "WORKSPACE_XML - default_workspace_5x5_before_821");
                                return R.xml.default_workspace_5x5_before_821;
                            case "17819":
                                Log.d(TAG, "WORKSPACE_XML - default_workspace_5x5_before_821");
                                return R.xml.default_workspace_5x5_before_821;
                            case "18801":
                                Log.d(TAG, "WORKSPACE_XML - default_workspace_5x5_before_821");
                                return R.xml.default_workspace_5x5_before_821;
                            case "18811":
                                Log.d(TAG, "WORKSPACE_XML - default_workspace_5x5_18811");
                                return R.xml.default_workspace_5x5_18811;
                            case "18821":
                                Log.d(TAG, "WORKSPACE_XML - default_workspace_5x5_7");
                                return R.xml.default_workspace_5x5_7;
                            case "18825":
                                Log.d(TAG, "WORKSPACE_XML - default_workspace_5x5_18825");
                                return R.xml.default_workspace_5x5_18825;
                            case "18827":
                                Log.d(TAG, "WORKSPACE_XML - default_workspace_5x5_7");
                                return R.xml.default_workspace_5x5_7;
                            case "18831":
                                Log.d(TAG, "WORKSPACE_XML - default_workspace_5x5_18831");
                                return R.xml.default_workspace_5x5_18831;
                            case "18857":
                                Log.d(TAG, "WORKSPACE_XML - default_workspace_5x5_7");
                                return R.xml.default_workspace_5x5_7;
                            case "18865":
                                Log.d(TAG, "WORKSPACE_XML - default_workspace_5x5_7t");
                                return R.xml.default_workspace_5x5_7t;
                            case "19801":
                                Log.d(TAG, "WORKSPACE_XML - default_workspace_5x5_7t");
                                return R.xml.default_workspace_5x5_7t;
                            case "19861":
                                Log.d(TAG, "WORKSPACE_XML - default_workspace_5x5_19863");
                                return R.xml.default_workspace_5x5_19863;
                            case "19863":
                                Log.d(TAG, "WORKSPACE_XML - default_workspace_5x5_19863");
                                return R.xml.default_workspace_5x5_19863;
                            case "19811":
                                Log.d(TAG, "WORKSPACE_XML - default_workspace_5x5");
                                return R.xml.default_workspace_5x5;
                            case "19821":
                                Log.d(TAG, "WORKSPACE_XML - default_workspace_5x5");
                                return R.xml.default_workspace_5x5;
                            case "19867":
                                Log.d(TAG, "WORKSPACE_XML - default_workspace_5x5_19867");
                                return R.xml.default_workspace_5x5_19867;
                            case "5d7969936fee5f727fe6318643d89d4b":
                                Log.d(TAG, "WORKSPACE_XML - default_workspace_5x5_l2l5");
                                return R.xml.default_workspace_5x5_l2l5;
                            case "0be2fbc2738ae175bdc7bc5a98d908c3":
                                Log.d(TAG, "WORKSPACE_XML - default_workspace_5x5_l2l5");
                                return R.xml.default_workspace_5x5_l2l5;
                            // This group returns nothing itself; its break leads to the final
                            // default_workspace_5x5_kebab return. Unlike under IN, two of the tags
                            // grouped there return the l2l5 layout at their own cases above
                            // instead of joining this group.
                            case "kebab":
                            case "1b908e69c96485706095ed1b37bea00a":
                            case "3a1b48d56e4df6756479806baa111c49":
                            case "43a721a3d8637043dc58fc413d2b42c2":
                            case "01059d9659c9c11c3ce4c67b58acb045":
                                Log.d(TAG, "WORKSPACE_XML - default_workspace_5x5_kebab");
                                break;
                            // Always returns: the spencer variant when Utilities.isSpencer() is
                            // true, the plain kebabt layout otherwise.
                            case "kebabt":
                                if (Utilities.isSpencer()) {
                                    Log.d(TAG, "WORKSPACE_XML - default_workspace_5x5_kebabt_spencer");
                                    return R.xml.default_workspace_5x5_kebabt_spencer;
                                } else {
                                    Log.d(TAG, "WORKSPACE_XML - default_workspace_5x5_kebabt");
                                    return R.xml.default_workspace_5x5_kebabt;
                                }
                            // Both tags share one check. If Utilities.isMartin() is true the
                            // martin layout is returned; if it is false the code breaks to the
                            // kebab fallback.
                            case "billie2t":
                            case "billie8t":
                                if (Utilities.isMartin()) {
                                    Log.d(TAG, "WORKSPACE_XML - default_workspace_5x5_billie8t_martin");
                                    return R.xml.default_workspace_5x5_billie8t_martin;
                                } else {
                                    Log.d(TAG, "WORKSPACE_XML - default_workspace_5x5_kebab (DEFAULT)");
                                    break;
                                }
                            case "35b8e3ea8ee1813079a4d5805efa4d02":
                                Log.d(TAG, "WORKSPACE_XML - default_workspace_5x5_dre9");
                                return R.xml.default_workspace_5x5_dre9;
                            case "6044f79239b53b36d87857f60b8e20e5":
                                Log.d(TAG, "WORKSPACE_XML - default_workspace_5x5_dre8t");
                                return R.xml.default_workspace_5x5_dre8t;
                            // Unknown tags here log the tag itself and take the kebab fallback,
                            // unlike under IN, where unknown tags get the India layout.
                            default:
                                Log.d(TAG, "WORKSPACE_XML - default_workspace_5x5_kebab (DEFAULT) , device: " + lowerCaseDeviceName);
                                break;
                        }
                }
        }
        // Reached only through a break: the kebab-style tags under IN, failed spencer or martin
        // checks, and the kebab group and unknown tags for other software types.
        return R.xml.default_workspace_5x5_kebab;
    }
}
