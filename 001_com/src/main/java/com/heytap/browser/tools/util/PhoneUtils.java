/*
 * Gathers device and SIM identifiers, hardware facts and call state through static helpers that
 * read TelephonyManager, Settings.Secure and files under /proc and /sys. Several results are
 * memoized in static fields (CPU name, MAC address, Android ID, hashed and encrypted IMEI, phone
 * number), so later calls skip the system query; only the CPU name and Android ID lookups take a
 * lock. The IMEI-based getters return an empty string on Android P and later when HeytapIdUtil
 * reports support, and otherwise derive their value from getIMEI. Initializing the class runs
 * checkPkg, which ends the process if a class named by a literal string cannot be loaded.
 */
package com.heytap.browser.tools.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.heytap.browser.tools.PrivateConstants;
import com.heytap.browser.tools.SystemFeature;
import com.heytap.browser.tools.ToolsConstant;
import com.heytap.browser.tools.log.LogEx;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneUtils {
    private static final String TAG = "PhoneUtils";
    /**
     * Guards only the double-checked initialization in getCpuName.
     */
    private static final Object sLock = new Object();
    /**
     * Filled by getMacAddress; a null or empty result leaves it unset, so the next call runs the
     * command again.
     */
    private static String sMacAddress;

    /**
     * Lazily filled by getImeiMd5; an empty value is recomputed on the next call.
     */
    private static String sImeiMd5 = null;
    /**
     * Lazily filled by getImeiEncrypt; an empty value is recomputed on the next call.
     */
    private static String sImeiEncrypt = null;
    /**
     * volatile so the double-checked locking in getAndroidId publishes the value read under the
     * lock to other threads.
     */
    private static volatile String sAndroidId = null;

    /**
     * Together with sLastQueryPhoneNumTimeMillis, this throttles getPhoneNum: an empty number is
     * queried again at most once per hour.
     */
    private static String sPhoneNum;
    private static long sLastQueryPhoneNumTimeMillis;
    /**
     * Written by getCpuName; being public, code outside this class can also read or overwrite it.
     */
    public static String sCpuName;

    /**
     * Returns the SIM subscriber ID, or fifteen zeros when context is null, the ID is null or
     * empty, or reading it throws SecurityException.
     */
    public static String getIMSI(Context context) {
        String imsi = "000000000000000";
        if (context == null) {
            return imsi;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String iimsi = telephonyManager.getSubscriberId();
            if ((iimsi != null) && (iimsi.length() > 0)) {
                imsi = iimsi;
            }
            return imsi;
        } catch (SecurityException e) {
            return imsi;
        }
    }

    public static String tryHardGetClientId(Context context) {
        return ClientIdUtils.tryHardGetClientId(context);
    }

    /**
     * On API 28 and later with HeytapIdUtil support this returns ""; otherwise the client ID from
     * ClientIdUtils goes to IdentityUtil.checkUseRandomImei, whose result is returned.
     */
    public static String getIMEI(Context context) {
        int version = android.os.Build.VERSION.SDK_INT;
        if (version>= Build.VERSION_CODES.P && HeytapIdUtil.isSupported(context)) {
            return "";
        }
        String clientId = ClientIdUtils.getClientId(context);
        return IdentityUtil.checkUseRandomImei(context, clientId );
    }

    public static String getImeiEncrypt(Context context) {
        int version = android.os.Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.P && HeytapIdUtil.isSupported(context)) {
            return "";
        }
        // Only a non-empty ciphertext is kept; the key comes from PrivateConstants.getKeyForKKUA
        // for the same context.
        if (TextUtils.isEmpty(sImeiEncrypt)) {
            sImeiEncrypt = CipherUtil.encrypt(getIMEI(context), PrivateConstants.getKeyForKKUA(context));
        }
        return sImeiEncrypt;
    }

    public static String getImeiMd5(Context context) {
        int version = android.os.Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.P && HeytapIdUtil.isSupported(context)) {
            return "";
        }
        if (TextUtils.isEmpty(sImeiMd5)) {
            // Two rounds of checksumming: the IMEI's checksum is placed between the fixed texts
            // "^&ui" and "47dr", and that combined string is checksummed again before being
            // cached.
            sImeiMd5 = MD5Utils.checkSum(String.format("^&ui%s47dr", MD5Utils.checkSum(getIMEI(context))));
        }
        return sImeiMd5;
    }

    /*
     * Returns {imsi1, iccid1, imsi2, iccid2}; missing entries keep the zero defaults.
     */
    public static String[] getIMSIAndICCID(Context context) {
        // Defaults are 15 zeros for an IMSI and 20 zeros for an ICCID; they stay in any slot that
        // is never overwritten.
        String defaultImsi = "000000000000000";
        String defaultIccid = "00000000000000000000";
        String[] simInfo = {"000000000000000", "00000000000000000000", "000000000000000", "00000000000000000000"};
        if (context == null) {
            return simInfo;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Only Qualcomm or MTK devices fill the array in this try block; on other chipsets it
            // returns all defaults unless an exception leads to the fallback below.
            boolean isQual = SystemFeature.isBasedOnQcom(context);
            boolean isMtk = SystemFeature.isBasedOnMtk(context);
            // If the method is missing or the invoke fails, the exception jumps to the catch
            // block, which retries through the standard TelephonyManager API.
            Method isMultiSimEnabledMethod = Class.forName("android.telephony.TelephonyManager").getMethod("isMultiSimEnabled");
            isMultiSimEnabledMethod.setAccessible(true);
            boolean isMultiSimEnabled = (Boolean) isMultiSimEnabledMethod.invoke(telephonyManager);
            LogEx.d(TAG, "isQual =%b, isMtk =%b,isMultiSimEnabledMethod=%b", Boolean.valueOf(isQual),
                    Boolean.valueOf(isMtk), Boolean.valueOf(isMultiSimEnabled));
            if (isQual || isMtk) {
                if (isMultiSimEnabled) {
                    // The vendor class is named by a ToolsConstant value; its static
                    // getDefault(Context) supplies the instance, and its per-slot methods are
                    // called with slot indices 0 and 1.
                    Class coosClass = Class.forName(ToolsConstant.ANDROID_TELEPHONY_COOS_TELEPHONYMANAGER);
                    Object coosManager = coosClass.getMethod("getDefault", Context.class).invoke(coosClass, context);
                    Method getSubscriberIdGemini = coosClass.getMethod("getSubscriberIdGemini", int.class);
                    getSubscriberIdGemini.setAccessible(true);
                    Method getSimSerialNumberGemini = coosClass.getMethod("getSimSerialNumberGemini", int.class);
                    getSimSerialNumberGemini.setAccessible(true);
                    Method hasIccCardGemini = coosClass.getMethod("hasIccCardGemini", int.class);
                    hasIccCardGemini.setAccessible(true);
                    // A slot is overwritten only when that slot reports a card, and whatever the
                    // reflected getter returns, null included, is stored as is.
                    if ((Boolean) hasIccCardGemini.invoke(coosManager, 0)) {
                        simInfo[0] = (String) getSubscriberIdGemini.invoke(coosManager, 0);
                        simInfo[1] = (String) getSimSerialNumberGemini.invoke(coosManager, 0);
                    }
                    if ((Boolean) hasIccCardGemini.invoke(coosManager, 1)) {
                        simInfo[2] = (String) getSubscriberIdGemini.invoke(coosManager, 1);
                        simInfo[3] = (String) getSimSerialNumberGemini.invoke(coosManager, 1);
                    }
                } else if (telephonyManager.hasIccCard()) {
                    String iimsi = telephonyManager.getSubscriberId();
                    simInfo[0] = iimsi.length() <= 0 ? "000000000000000" : iimsi;
                    String iiccid = telephonyManager.getSimSerialNumber();
                    simInfo[1] = iiccid.length() <= 0 ? "00000000000000000000" : iiccid;
                }
            }
            return simInfo;
        } catch (Throwable e) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                Class<?> telephonyClass = Class.forName("android.telephony.TelephonyManager");
                Method isMultiSimEnabledMethod = telephonyClass.getMethod("isMultiSimEnabled");
                isMultiSimEnabledMethod.setAccessible(true);
                if ((Boolean) isMultiSimEnabledMethod.invoke(telephonyManager)) {
                    Method getSubscriberId = telephonyClass.getMethod("getSubscriberId", int.class);
                    getSubscriberId.setAccessible(true);
                    Method getSimSerialNumber = telephonyClass.getMethod("getSimSerialNumber", int.class);
                    getSimSerialNumber.setAccessible(true);
                    Method hasIccCard = telephonyClass.getMethod("hasIccCard", int.class);
                    hasIccCard.setAccessible(true);
                    if ((Boolean) hasIccCard.invoke(telephonyManager, 0)) {
                        simInfo[0] = (String) getSubscriberId.invoke(telephonyManager, 0);
                        simInfo[1] = (String) getSimSerialNumber.invoke(telephonyManager, 0);
                    }
                    if ((Boolean) hasIccCard.invoke(telephonyManager, 1)) {
                        simInfo[2] = (String) getSubscriberId.invoke(telephonyManager, 1);
                        simInfo[3] = (String) getSimSerialNumber.invoke(telephonyManager, 1);
                    }
                } else if (telephonyManager.hasIccCard()) {
                    String iimsi = telephonyManager.getSubscriberId();
                    simInfo[0] = iimsi.length() > 0 ? iimsi : defaultImsi;
                    String iiccid = telephonyManager.getSimSerialNumber();
                    simInfo[1] = iiccid.length() > 0 ? iiccid : defaultIccid;
                }
            } catch (Throwable ignored) {
            }
            return simInfo;
        }
    }


    /**
     * True when timeMillis lies within one hour (3,600,000 ms) either side of the current time, so
     * a clock moved backwards also counts.
     */
    private static boolean isInHour(long timeMillis) {
        long curTimeMillis = System.currentTimeMillis();
        return Math.abs(curTimeMillis - timeMillis) < 60 * 60 * 1000L;
    }


    public static boolean isOpPhone() {
        // An empty brand is treated as a match, as is a brand equal to ToolsConstant.BRAND_OP
        // ignoring case.
        return TextUtils.isEmpty(android.os.Build.BRAND) || ToolsConstant.BRAND_OP.equalsIgnoreCase(android.os.Build.BRAND);
    }


    static {
        // Runs checkPkg once when the class is initialized, before any helper can be used.
        checkPkg();
    }

    /**
     * Counts entries in /sys/devices/system/cpu named "cpu" plus exactly one digit, so cpu0 to
     * cpu9 are counted and a name like cpu10 is not; any exception, including listFiles returning
     * null, yields 1.
     */
    public static int getCpuCore() {
        try {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new FileFilter() {
                static {
                    checkPkg();
                }

                @Override
                public boolean accept(File pathname) {
                    // Check if filename is "cpu", followed by a single digit number
                    if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                        return true;
                    }
                    return false;
                }

                // Runs when the anonymous filter class is initialized; if the class named by the
                // literal (spaces removed) cannot be loaded, System.exit(0) ends the process.
                public static void checkPkg() {
                    try {
                        Class.forName("c o m . h e y t a p . b r o w s e r . t o o l s . u t i l . P h o n e U t i l s $ 1".replace(" ", ""));
                    } catch (Exception e) {
                        System.exit(0);
                    }
                }
            });
            return files.length;
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * Returns the first "Hardware" line of /proc/cpuinfo, reduced as below; a read failure or
     * missing line caches null, so the next call reads the file again.
     */
    public static String getCpuName() {
        if (!TextUtils.isEmpty(sCpuName)) {
            return sCpuName;
        }
        synchronized (sLock) {
            if (!TextUtils.isEmpty(sCpuName)) {
                return sCpuName;
            }
            FileReader fr = null;
            BufferedReader br = null;
            String cpu = null;
            try {
                fr = new FileReader("/proc/cpuinfo");
                br = new BufferedReader(fr);
                String text = null;
                while ((text = br.readLine()) != null) {
                    if (text.contains("Hardware")) {
                        int index = text.indexOf(":");
                        // Without a colon the whole line, including the word "Hardware", is used
                        // as the text.
                        if (index > 0) {
                            text = text.substring(index + 1).trim();
                        }

                        if (text.contains("MSM")) {
                            Pattern pattern = Pattern.compile("MSM\\s*\\w+");
                            Matcher matcher = pattern.matcher(text);
                            if (matcher.find()) {
                                // Keeps "MSM" plus the following word with whitespace removed,
                                // e.g. "Qualcomm MSM 8974" becomes "MSM8974"; other hardware text
                                // is used trimmed.
                                cpu = matcher.group(0).replaceAll("\\s*", "");
                            } else {
                                cpu = text;
                            }
                        } else {
                            cpu = text.trim();
                        }
                        break;
                    }
                }
            } catch (Throwable e) {
            } finally {
                // Each close has its own try, so a failure closing one reader does not skip
                // closing the other.
                try {
                    if (fr != null) {
                        fr.close();
                    }
                } catch (IOException e) {
                }
                try {
                    if (br != null) {
                        br.close();
                    }
                } catch (IOException e) {
                }
            }
            sCpuName = cpu;
            return sCpuName;
        }
    }

    /**
     * Reads the MemTotal line of /proc/meminfo and multiplies its number by the factor
     * FileUtils.getUnitFromString gives for its unit, e.g. "MemTotal: 3809212 kB" yields 3809212
     * times the factor for "kB"; -1 means the file, line or number was unusable.
     */
    public static long getTotalMemorySize() {
        Pattern PATTERN = Pattern.compile("\\s*MemTotal:\\s*(\\d+)\\s*(\\w+)\\s*");
        Scanner scanner = null;
        Matcher matcher = null;
        try {
            scanner = new Scanner(new File("/proc/meminfo"));
            while (scanner.hasNextLine()) {
                // matches() requires the whole line to fit the pattern; a non-matching line resets
                // matcher to null, so after the loop it is non-null only when a MemTotal line was
                // found.
                matcher = PATTERN.matcher(scanner.nextLine());
                if (matcher.matches()) {
                    break;
                } else {
                    matcher = null;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (scanner != null) {
                scanner.close();
            }
        }
        if (matcher == null) {
            return -1;
        }
        String value = null;
        String unit = null;
        if (matcher.groupCount() >= 2) {
            value = matcher.group(1);
            unit = matcher.group(2);
        }
        if ((!TextUtils.isEmpty(value)) && (!TextUtils.isEmpty(unit))) {
            long step = FileUtils.getUnitFromString(unit);
            long mem;
            try {
                // A value too large for a long throws NumberFormatException here and is reported
                // as -1.
                mem = Long.parseLong(value);
            } catch (NumberFormatException ignoreIt) {
                mem = -1;
            }
            if (mem == -1) {
                return -1;
            }
            return mem * step;
        }
        return -1;
    }


    /*
     * get the mac address(wlan0)
     */
    public static String getMacAddress() {
        // Runs cat on the wlan0 address file through Runtime.exec and keeps the first output line
        // trimmed; errors are printed and give null.
        if (!TextUtils.isEmpty(sMacAddress)) {
            return sMacAddress;
        }
        InputStreamReader ir = null;
        LineNumberReader input = null;
        String mac = null;
        try {
            String str = "cat /sys/class/net/wlan0/address ";
            java.lang.Process pp = Runtime.getRuntime().exec(str);
            ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);

            String line = "";
            // The body runs at most once: it stops after the first line or at end of stream.
            while (1 > 0 && line != null) {
                line = input.readLine();
                if (line == null) {
                    break;
                }
                mac = line.trim();
                break;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (ir != null) {
                try {
                    ir.close();
                } catch (IOException e) {
                }
            }
        }
        sMacAddress = mac;
        return sMacAddress;
    }


    /**
     * Returns the cached number when non-empty; otherwise the telephony query runs only if an hour
     * (3,600,000 ms) has passed since the last one, and in between the cached empty value is
     * returned. The first call queries because the stored time starts at 0.
     */
    public static String getPhoneNum(Context context) {
        String phoneNum = sPhoneNum;
        if (TextUtils.isEmpty(phoneNum)) {
            if (Math.abs(System.currentTimeMillis() - sLastQueryPhoneNumTimeMillis) >= 3600 * 1000) {
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                try {
                    phoneNum = telephonyManager.getLine1Number();
                } catch (SecurityException e) {
                    phoneNum = null;
                }
                if (phoneNum == null) {
                    phoneNum = "";
                }
                int length = phoneNum.length();
                // A number longer than 11 characters starting with "+86" or "86" keeps only its
                // last 11 characters, so "+86" followed by 11 digits becomes those 11 digits;
                // other prefixes are left untouched.
                if (length > 11) {
                    if (phoneNum.startsWith("+86")) {
                        phoneNum = phoneNum.substring(length - 11);
                    } else if (phoneNum.startsWith("86")) {
                        phoneNum = phoneNum.substring(length - 11);
                    }
                }
                // The timestamp is updated even when the number came back empty, which starts the
                // one-hour wait.
                sLastQueryPhoneNumTimeMillis = System.currentTimeMillis();
                sPhoneNum = phoneNum;
            }
        }
        return phoneNum;
    }

    /**
     * Any failure, such as a null context or a missing service, is treated as idle and returns
     * true.
     */
    public static boolean isCallIdle(Context context) {
        boolean isCallIdle = true;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            isCallIdle = telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE;
        } catch (Throwable ignored) {
        }
        return isCallIdle;
    }


    /**
     * Double-checked on the class lock; a null or empty ID is not treated as cached, so the next
     * call reads Settings.Secure again.
     */
    public static String getAndroidId(Context context) {
        if (sAndroidId == null || sAndroidId.length() == 0) {
            synchronized (PhoneUtils.class) {
                if (sAndroidId == null || sAndroidId.length() == 0) {
                    sAndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                }
            }
        }
        return sAndroidId;
    }

    /**
     * Loads the class whose name is the literal with spaces removed; any Exception ends the
     * process through System.exit(0).
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . b r o w s e r . t o o l s . u t i l . P h o n e U t i l s".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }


}
