/*
 * Works out one device tag and answers feature questions by matching it against fixed sets of tag
 * constants. getDeviceTag first reads the product device property and maps known model names to
 * numeric tags. When that gives nothing, it reads the boot project codename or name, keeps
 * recognised values, and otherwise stores the Utilities.md5 value of the name. The result is
 * cached in a static field, and each predicate except isHighResolutionDevice calls getDeviceTag,
 * so whichever runs first triggers the lookup. Several predicates return false on an empty tag and
 * then test membership with a switch.
 */
package net.ixlalor.launcher.config;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

import net.ixlalor.launcher.Utilities;

public class DeviceHelper {

    private static final String TAG = "DeviceHelper";

    /**
     * These numeric tags are what the predicates below match against. The first lookup produces
     * some of them from model names, and the second keeps the listed ones when they come back as
     * project values.
     */
    public static final String DEVICE_14001 = "14001";
    public static final String DEVICE_14049 = "14049";

    public static final String DEVICE_15055 = "15055";
    public static final String DEVICE_15801 = "15801";
    public static final String DEVICE_15811 = "15811";
    public static final String DEVICE_16859 = "16859";
    public static final String DEVICE_17801 = "17801";
    public static final String DEVICE_17819 = "17819";
    public static final String DEVICE_18801 = "18801";
    public static final String DEVICE_18811 = "18811";
    public static final String DEVICE_18821 = "18821";
    public static final String DEVICE_18825 = "18825";
    public static final String DEVICE_18827 = "18827";
    public static final String DEVICE_18831 = "18831";
    public static final String DEVICE_18857 = "18857";
    public static final String DEVICE_18865 = "18865";
    public static final String DEVICE_19801 = "19801";
    public static final String DEVICE_19811 = "19811";
    public static final String DEVICE_19813 = "19813";
    public static final String DEVICE_19821 = "19821";
    public static final String DEVICE_19823 = "19823";
    public static final String DEVICE_19830 = "19830";
    public static final String DEVICE_19831 = "19831";
    public static final String DEVICE_19833 = "19833";
    public static final String DEVICE_19835 = "19835";
    public static final String DEVICE_19837 = "19837";
    public static final String DEVICE_19839 = "19839";
    public static final String DEVICE_19841 = "19841";
    public static final String DEVICE_19850 = "19850";
    public static final String DEVICE_19851 = "19851";
    public static final String DEVICE_19855 = "19855";
    public static final String DEVICE_19861 = "19861";
    public static final String DEVICE_19863 = "19863";
    public static final String DEVICE_19867 = "19867";
    public static final String DEVICE_19869 = "19869";

    /**
     * These codename tags come only from the second lookup, which keeps them unchanged; the first
     * lookup never produces them.
     */
    public static final String DEVICE_BILLIE2 = "billie2";
    public static final String DEVICE_BILLIE2T = "billie2t";
    public static final String DEVICE_BILLIE8 = "billie8";
    public static final String DEVICE_BILLIE8T = "billie8t";

    public static final String DEVICE_KEBAB = "kebab";
    public static final String DEVICE_KEBABT = "kebabt";
    public static final String DEVICE_AVICII = "avicii";

    /**
     * Unlike the numeric tags, this constant is itself a product device value, and the first
     * lookup maps it to itself.
     */
    public static final String DEVICE_20826 = "OP515AL1";

    /**
     * getDeviceTag never assigns these constants directly, so a tag equals one only when the
     * Utilities.md5 branch returns the same string. Of them, only DEVICE_E1 and DEVICE_N2 are read
     * in this class.
     */
    public static final String DEVICE_L1 = "1b908e69c96485706095ed1b37bea00a";
    public static final String DEVICE_L2 = "0be2fbc2738ae175bdc7bc5a98d908c3";
    public static final String DEVICE_L3 = "3a1b48d56e4df6756479806baa111c49";
    public static final String DEVICE_L4 = "43a721a3d8637043dc58fc413d2b42c2";
    public static final String DEVICE_L5 = "5d7969936fee5f727fe6318643d89d4b";
    public static final String DEVICE_L6 = "01059d9659c9c11c3ce4c67b58acb045";
    public static final String DEVICE_D1 = "6044f79239b53b36d87857f60b8e20e5";
    public static final String DEVICE_D2 = "35b8e3ea8ee1813079a4d5805efa4d02";
    public static final String DEVICE_E1 = "21e88735035e9a7d22e7cbc76ed7b478";
    public static final String DEVICE_N2 = "165c135f0de603b74ab9dceb1ab3a540";

    /**
     * This cached tag is shared by every predicate. Only a non-empty value stops the lookup from
     * running again, so an empty result is recomputed on the next call.
     */
    private static String sDevice;

    /**
     * Returns the cached tag, or runs a two-stage lookup when none is cached. Example: a product
     * device of "P7819" becomes DEVICE_17819 in the first stage, which is non-empty, so the second
     * stage is skipped and "17819" is cached.
     */
    public static String getDeviceTag(){
        // An empty tag counts as not yet computed, and that includes a previous call that ended
        // with an empty tag.
        if (TextUtils.isEmpty(sDevice)) {
            try {
                // SystemProperties is not public API, so it is reached by reflection. Any failure
                // jumps to the catch below.
                Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
                java.lang.reflect.Method get = SystemProperties.getDeclaredMethod("get", String.class);
                Object invoke = get.invoke(null, "ro.product.device");
                sDevice = (String) invoke;
                // A null or empty property falls back to Build.DEVICE, so the switch has a value
                // to match.
                if (TextUtils.isEmpty(sDevice)) {
                    sDevice = Build.DEVICE;
                }
                Log.d(TAG, "getDeviceTag: " + sDevice);

                // Matching is exact and case-sensitive, so names that differ only in case land in
                // different cases. Several spellings can share one tag, e.g. "SS9863TUSG" ends as
                // DEVICE_19863. This stage can produce DEVICE_14001, DEVICE_14049, DEVICE_15055
                // and DEVICE_20826, which the second stage never keeps.
                switch (sDevice) {
                    case "ONEPLUS":
                        sDevice = DEVICE_14001;
                        break;

                    case "OnePlus":
                    case "SUM":
                        sDevice = DEVICE_15055;
                        break;

                    case "OnePlus2":
                        sDevice = DEVICE_14049;
                        break;

                    case "OnePlus3":
                        sDevice = DEVICE_15801;
                        break;
                    case "OnePlus3T":
                        sDevice = DEVICE_15811;
                        break;
                    case "OnePlus5":
                        sDevice = DEVICE_16859;
                        break;
                    case "OnePlus5T":
                    case "P7801":
                        sDevice = DEVICE_17801;
                        break;
                    case "OnePlus6":
                    case "P7819":
                        sDevice = DEVICE_17819;
                        break;
                    case "OnePlus6T":
                    case "P8801":
                        sDevice = DEVICE_18801;
                        break;
                    case "OnePlus6TSingle":
                    case "P8811":
                        sDevice = DEVICE_18811;
                        break;
                    case "OnePlus7Pro":
                    case "SS8821":
                        sDevice = DEVICE_18821;
                        break;
                    case "OP7ProNRSpr":
                    case "SS8825":
                        sDevice = DEVICE_18825;
                        break;
                    case "OnePlus7ProNR":
                    case "SS8827":
                        sDevice = DEVICE_18827;
                        break;
                    case "OnePlus7ProTMO":
                    case "SS8831":
                        sDevice = DEVICE_18831;
                        break;
                    case "OnePlus7":
                    case "SS8857":
                        sDevice = DEVICE_18857;
                        break;
                    case "OnePlus7T":
                    case "SS8865":
                        sDevice = DEVICE_18865;
                        break;
                    case "OnePlus7TPro":
                    case "SS9801":
                        sDevice = DEVICE_19801;
                        break;
                    case "OnePlus8Pro":
                    case "SS9811":
                        sDevice = DEVICE_19811;
                        break;
                    case "OnePlus8":
                    case "SS9821":
                        sDevice = DEVICE_19821;
                        break;
                    case "OnePlus8TMO":
                    case "SS9855":
                        sDevice = DEVICE_19855;
                        break;
                    case "OnePlus8VZW":
                    case "SS9867":
                        sDevice = DEVICE_19867;
                        break;
                    case "OnePlus7TProNR":
                    case "SS9861":
                        sDevice = DEVICE_19861;
                        break;
                    case "OnePlus7TTMO":
                    case "SS9863":
                    case "SS9863TUS":
                    case "SS9863TUSG":
                        sDevice = DEVICE_19863;
                        break;
                    case DEVICE_20826:
                        sDevice = DEVICE_20826;
                        break;
                    // Unknown names are cleared rather than kept, and the empty string is what
                    // sends control into the second stage below.
                    default:
                        Log.w(TAG, "[getDeviceTag] unexpected device tag " + sDevice);
                        sDevice = "";
                        break;
                }
            } catch (Exception e) {
                Log.w(TAG, "[getDeviceTag] unexpected exception with device " + sDevice, e);
            }

            // The second stage runs whenever the first left the tag empty, either through its
            // default case or through an exception thrown before anything was assigned.
            if (TextUtils.isEmpty(sDevice)) {
                try {
                    Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
                    Method get = systemPropertiesClass.getDeclaredMethod("get", String.class);
                    // The codename is tried first, and the project name only when the codename is
                    // null or empty; Build.DEVICE is the last resort.
                    sDevice = (String) get.invoke(null, "ro.boot.project_codename");
                    if (sDevice == null || sDevice.length() == 0) {
                        sDevice = (String) get.invoke(null, "ro.boot.project_name");
                        Log.d(TAG, "get device code from name");
                    }
                    if (TextUtils.isEmpty(sDevice)) {
                        sDevice = Build.DEVICE;
                    }

                    // -1 means the value is not recognised. Each recognised value gets a number
                    // from 0 to 34, and the next switch uses only that number.
                    int reTag = -1;
                    // This switch is also exact and case-sensitive. Numeric values that only the
                    // first stage produces, such as "14001", are not listed here, so as project
                    // values they fall to the default.
                    switch (sDevice) {
                        case DEVICE_15801:
                            reTag = 0;
                            break;
                        case DEVICE_15811:
                            reTag = 1;
                            break;
                        case DEVICE_16859:
                            reTag = 2;
                            break;
                        case DEVICE_17801:
                            reTag = 3;
                            break;
                        case DEVICE_17819:
                            reTag = 4;
                            break;
                        case DEVICE_18801:
                            reTag = 5;
                            break;
                        case DEVICE_18811:
                            reTag = 6;
                            break;
                        case DEVICE_18821:
                            reTag = 7;
                            break;
                        case DEVICE_18825:
                            reTag = 8;
                            break;
                        case DEVICE_18827:
                            reTag = 9;
                            break;
                        case DEVICE_18831:
                            reTag = 10;
                            break;
                        case DEVICE_18857:
                            reTag = 11;
                            break;
                        case DEVICE_18865:
                            reTag = 12;
                            break;
                        case DEVICE_19801:
                            reTag = 13;
                            break;
                        case DEVICE_19811:
                            reTag = 14;
                            break;
                        case DEVICE_19813:
                            reTag = 15;
                            break;
                        case DEVICE_19821:
                            reTag = 16;
                            break;
                        case DEVICE_19823:
                            reTag = 17;
                            break;
                        case DEVICE_19830:
                        case DEVICE_19831:
                        case DEVICE_19833:
                        case DEVICE_19850:
                        case DEVICE_19851:
                            reTag = 18;
                            break;
                        case DEVICE_19835:
                            reTag = 19;
                            break;
                        case DEVICE_19837:
                            reTag = 20;
                            break;
                        case DEVICE_19839:
                            reTag = 21;
                            break;
                        case DEVICE_19841:
                            reTag = 22;
                            break;
                        case DEVICE_19855:
                            reTag = 23;
                            break;
                        case DEVICE_19861:
                            reTag = 24;
                            break;
                        case DEVICE_19863:
                            reTag = 25;
                            break;
                        case DEVICE_19867:
                            reTag = 26;
                            break;
                        case DEVICE_19869:
                            reTag = 27;
                            break;

                        case DEVICE_AVICII:
                            reTag = 28;
                            break;
                        case DEVICE_BILLIE2:
                            reTag = 31;
                            break;

                        case DEVICE_BILLIE8:
                            reTag = 32;
                            break;

                        case DEVICE_BILLIE2T:
                            reTag = 29;
                            break;
                        case DEVICE_BILLIE8T:
                            reTag = 30;
                            break;

                        case DEVICE_KEBAB:
                            reTag = 33;
                            break;
                        case DEVICE_KEBABT:
                            reTag = 34;
                            break;
                        default:
                            break;
                    }
                    // Every number from 0 to 34 keeps the tag as read; only -1 reaches the
                    // default. Example: codename "19835" gives 19 and is stored as "19835", while
                    // an unlisted name is replaced by its Utilities.md5 value.
                    switch (reTag) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                        case 17:
                        case 18:
                        case 19:
                        case 20:
                        case 21:
                        case 22:
                        case 23:
                        case 24:
                        case 25:
                        case 26:
                        case 27:
                        case 28:

                        case 31:
                        case 32:

                        case 29:
                        case 30:
                        case 33:
                        case 34:
                            Log.d(TAG, "[getDeviceTag] get project name: " + sDevice);
                            break;
                        default:
                            Log.d(TAG, "[getDeviceTag] unexpected project name: " + sDevice);
                            // Unknown names are stored in this form, which is the form the
                            // DEVICE_L, D, E and N constants are compared against.
                            sDevice = Utilities.md5(sDevice);
                            break;
                    }
                } catch (Exception e) {
                    Log.w(TAG, "[getProjectName] unexpected exception", e);
                    sDevice = DEVICE_19811;
                }
            }
        }

        // The value returned here is what every predicate below switches on.
        return sDevice;
    }

    /**
     * Returns false for an empty tag and for the five listed tags. Any other tag, including a
     * Utilities.md5 value, yields true.
     */
    public static boolean isShouldVibrateDevices() {
        final String device = getDeviceTag();
        if (TextUtils.isEmpty(device)) {
            Log.w(TAG, "isShouldVibrateDevices, empty string");
            return false;
        }
        switch (device) {
            case DEVICE_16859:
            case DEVICE_17801:
            case DEVICE_17819:
            case DEVICE_18801:
            case DEVICE_18811:
                Log.d(TAG, "isShouldVibrateDevices: false");
                return false;
            default:
                break;
        }
        return true;
    }

    /**
     * This is a deny-list: the listed tags return false, and everything else returns true,
     * including unknown devices stored as Utilities.md5 values. Example: DEVICE_19821 is not
     * listed, so it returns true.
     */
    public static boolean isAtLeastOP8DeviceVersion() {
        final String device = getDeviceTag();
        if (TextUtils.isEmpty(device)) {
            Log.w(TAG, "isAtLeastOP8DeviceVersion, empty string");
            return false;
        }
        try {
            switch (device) {
                case DEVICE_14001:
                case DEVICE_14049:
                case DEVICE_15055:
                case DEVICE_15801:
                case DEVICE_15811:
                case DEVICE_16859:
                case DEVICE_17801:
                case DEVICE_17819:
                case DEVICE_18801:
                case DEVICE_18811:
                case DEVICE_18821:
                case DEVICE_18825:
                case DEVICE_18827:
                case DEVICE_18831:
                case DEVICE_18857:
                case DEVICE_18865:
                case DEVICE_19801:
                case DEVICE_19830:
                case DEVICE_19831:
                case DEVICE_19833:
                case DEVICE_19850:
                case DEVICE_19851:
                case DEVICE_19861:
                case DEVICE_19863:
                    Log.d(TAG, "isAtLeastOP8DeviceVersion: this= " + device + " , is at least OP8: false");
                    return false;
                default:
                    break;
            }
            Log.d(TAG, "isAtLeastOP8DeviceVersion: this= " + device + " , is at least OP8: true");
            return true;
        } catch (NumberFormatException nfe) {
            Log.w(TAG, "isAtLeastOP8DeviceVersion: " + nfe.getMessage());
            nfe.printStackTrace();
        }

        return false;
    }

    /**
     * Returns true only when both checks pass: the tag is one of four constants and Build.MODEL is
     * one of two model names. Example: tag "19821" with model "IN2021" gives true, while the same
     * tag with any other model gives false.
     */
    public static boolean isOP8IndiaDeviceVersion() {
        boolean isOpIndiaDevice = false;
        boolean isIndiaModel = false;

        final String device = getDeviceTag();
        if (TextUtils.isEmpty(device)) {
            Log.w(TAG, "isOP8IndiaDeviceVersion, empty string");
            return false;
        }
        try {
            // index only records which of the four tags matched; any value from 0 to 3 counts the
            // same.
            int index = -1;
            switch (device) {
                case DEVICE_19811:
                    index = 0;
                    break;
                case DEVICE_19821:
                    index = 1;
                    break;
                case DEVICE_19835:
                    index = 2;
                    break;
                case DEVICE_19839:
                    index = 3;
                    break;
                default:
                    break;
            }
            if (index == 0 || index == 1 || index == 2 || index == 3) {
                isOpIndiaDevice = true;
                Log.d(TAG, "isOP8IndiaDeviceVersion: this= " + device + " , is OP8 indiaDevice: true");
            }
        } catch (NumberFormatException nfe) {
            Log.w(TAG, "isOP8IndiaDeviceVersion: " + nfe.getMessage());
            nfe.printStackTrace();
        }
        // The model check runs whatever the tag result, and the two outcomes are only combined at
        // the return.
        String model = Build.MODEL;
        Log.w(TAG, "isOP8IndiaDeviceVersion: model=" + model);
        switch (model) {
            case "IN2011":
            case "IN2021":
                Log.d(TAG, "isOP8IndiaDeviceVersion: modelResult= "+true);
                isIndiaModel = true;
                break;
            default:
                break;
        }
        return isOpIndiaDevice && isIndiaModel;
    }

    /**
     * This is an allow-list: the listed numeric and codename tags return true. The kebab tags,
     * DEVICE_19811, and every unlisted or Utilities.md5 tag return false.
     */
    public static boolean isWallpaperThumbnailSampleDevice() {

        final String device = getDeviceTag();
        if (TextUtils.isEmpty(device)) {
            Log.w(TAG, "isWallpaperThumbnailSampleDevice, empty string");
            return false;
        }
        try {
            switch (device) {
                case DEVICE_14001:
                case DEVICE_14049:
                case DEVICE_15055:
                case DEVICE_15801:
                case DEVICE_15811:
                case DEVICE_16859:
                case DEVICE_17801:
                case DEVICE_17819:
                case DEVICE_18801:
                case DEVICE_18811:
                case DEVICE_18821:
                case DEVICE_18825:
                case DEVICE_18827:
                case DEVICE_18831:
                case DEVICE_18857:
                case DEVICE_18865:
                case DEVICE_19801:
                case DEVICE_19830:
                case DEVICE_19831:
                case DEVICE_19833:
                case DEVICE_19850:
                case DEVICE_19851:
                case DEVICE_19861:
                case DEVICE_19863:
                case DEVICE_AVICII:
                case DEVICE_BILLIE2:
                case DEVICE_BILLIE2T:
                case DEVICE_BILLIE8:
                case DEVICE_BILLIE8T:
                    Log.d(TAG, "isWallpaperThumbnailSampleDevice: this= " + device + " , should sample: true");
                    return true;
                default:
                    break;
            }
            Log.d(TAG, "isWallpaperThumbnailSampleDevice: this= " + device + " , should sample: false");
            return false;
        } catch (NumberFormatException nfe) {
            Log.w(TAG, "isWallpaperThumbnailSampleDevice: " + nfe.getMessage());
            nfe.printStackTrace();
        }

        return false;
    }



    /**
     * An allow-list of two tags; any unknown or Utilities.md5 tag returns false.
     */
    public static boolean is8998Devices(){
        final String device = getDeviceTag();
        if (TextUtils.isEmpty(device)) {
            Log.w(TAG, "is8998Devices, empty string");
            return false;
        }

        switch (device) {
            case DEVICE_16859:
            case DEVICE_17801:
                Log.d(TAG, "is8998Devices: this= " + device + " , is 8998: true");
                return true;

            default:
                break;
        }
        Log.d(TAG, "is8998Devices: this= " + device + " , is 8998: false");
        return false;
    }

    /**
     * An allow-list of three tags; any tag outside them, including DEVICE_16859, returns false.
     */
    public static boolean isSDM845Devices(){
        final String device = getDeviceTag();
        if (TextUtils.isEmpty(device)) {
            Log.w(TAG, "isSDM845Devices, empty string");
            return false;
        }

        switch (device) {
            case DEVICE_17819:
            case DEVICE_18801:
            case DEVICE_18811:
                Log.d(TAG, "isSDM845Devices: this= " + device + " , is SDM845: true");
                return true;

            default:
                break;
        }
        Log.d(TAG, "isSDM845Devices: this= " + device + " , is SDM845: false");
        return false;
    }

    /**
     * This is a deny-list: the twelve listed tags return false, and the rest return true, such as
     * DEVICE_18825, DEVICE_18865 or a Utilities.md5 tag.
     */
    public static boolean isIndiaSkuSupports(){
        final String device = getDeviceTag();
        if (TextUtils.isEmpty(device)) {
            Log.w(TAG, "isIndiaSkuSupports, empty string");
            return false;
        }

        switch (device) {
            case DEVICE_14001:
            case DEVICE_14049:
            case DEVICE_15055:
            case DEVICE_15801:
            case DEVICE_15811:
            case DEVICE_16859:
            case DEVICE_17801:
            case DEVICE_17819:
            case DEVICE_18801:
            case DEVICE_18811:
            case DEVICE_18857:
            case DEVICE_18821:
                Log.d(TAG, "isIndiaSkuSupports: this= " + device + " , is SKU: false");
                return false;
            default:
                break;
        }

        Log.d(TAG, "isIndiaSkuSupports: this= " + device + " , is SKU: true");
        return true;
    }

    /**
     * Because equals is called on the constant, a null tag gives false instead of throwing.
     */
    public static boolean isBillie2() {
        final String device = getDeviceTag();
        return DEVICE_BILLIE2.equals(device) || DEVICE_BILLIE2T.equals(device);
    }

    /**
     * Each of the four billie codename tags can only come from the second lookup, so this is false
     * whenever the first lookup found a model name.
     */
    public static boolean isBillieDevice() {
        final String device = getDeviceTag();
        return DEVICE_BILLIE2.equals(device) || DEVICE_BILLIE2T.equals(device)
                || DEVICE_BILLIE8.equals(device) || DEVICE_BILLIE8T.equals(device);
    }

    /**
     * Returns true for the DEVICE_E1 tag or for any of the four billie tags.
     */
    public static boolean isSquareCornerAnimDevices(){
        return DEVICE_E1.equals(getDeviceTag()) || isBillieDevice();
    }

    public static boolean isN2Device() {
        return DEVICE_N2.equals(getDeviceTag());
    }

    /** QHD and above: the short side of the display has at least 1440 pixels. */
    public static boolean isHighResolutionDevice() {
        android.util.DisplayMetrics metrics = android.content.res.Resources.getSystem().getDisplayMetrics();
        // Taking the shorter side makes the answer the same in portrait and landscape. A 1080 x
        // 2400 screen gives 1080, so false, while 1440 x 3200 gives 1440, so true.
        return Math.min(metrics.widthPixels, metrics.heightPixels) >= 1440;
    }
}
