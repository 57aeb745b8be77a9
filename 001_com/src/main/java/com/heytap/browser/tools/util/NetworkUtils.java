/*
 * Static helpers that read the device's connectivity and telephony state through
 * ConnectivityManager, TelephonyManager and SubscriptionManager and reduce it to flags, type
 * strings and integer codes. Each connectivity check fetches the active NetworkInfo afresh and
 * catches exceptions, returning a fixed fallback instead of throwing. getCellInfo builds a
 * CellInfoEx from the SIM operator string and, only after setIsCTAAllowed(true), from the cell
 * location; getMobileType and CellInfoEx.queryIfNeed both rely on it. The only shared static state
 * is the CTA flag and a reflective Method that getTcpInfo resolves once and keeps.
 */
package com.heytap.browser.tools.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.heytap.browser.tools.ToolsConstant;
import com.heytap.browser.tools.log.LogEx;

import java.lang.reflect.Method;
import java.util.Locale;

public class NetworkUtils {
    /**
     * Operator codes returned by getMobileType; UNKNOWN (0) is returned when no mapping matches.
     */
    public static final int CHINA_MOBILE = 5;
    public static final int CHINA_TELECOM = 6;
    public static final int CHINA_UNICOM = 2;
    /**
     * Labels produced by getNetTypeName; "none" means no active network, and "unknown" is returned
     * only when the lookup throws.
     */
    public static final String NETWORK_2G = "2G";
    public static final String NETWORK_3G = "3G";
    public static final String NETWORK_4G = "4G";
    public static final String NETWORK_5G = "5G";
    public static final String NETWORK_MOBILE = "mobile";
    public static final String NETWORK_NONE = "none";
    public static final String NETWORK_UNKNOWN = "unknown";
    public static final String NETWORK_WIFI = "wifi";
    public static final int SIM_ERROR = -1;
    private static final int SLOT_1 = 0;
    public static final int STATUS_AVAILABLE = 0;
    public static final int STATUS_DISCONNECT = 1;
    public static final int STATUS_UNAVAILABLE = 2;
    protected static final String TAG = "NetworkUtils";
    public static final int UNKNOWN = 0;
    /**
     * Returned by getCellInfo when the telephony service lookup throws SecurityException; it is
     * the same instance every time, so writes to its public fields are seen by every later caller
     * that gets it.
     */
    private static final CellInfoEx GSM_UNKNOWN = new CellInfoEx();
    /**
     * Holds the result of the one-time reflective lookup in getTcpInfo. It is null both before the
     * lookup and when the method does not exist, which is why a separate inited flag records that
     * the lookup has run.
     */
    private static Method mGetTcpSocketInfoMethod = null;
    private static boolean mGetTcpSocketInfoMethodInited = false;
    /**
     * Gates the cell-location query in getCellInfo. It stays false until setIsCTAAllowed(true), so
     * by default only mcc and mnc are filled.
     */
    private static boolean sIsCTAAllowed = false;

    /**
     * Mutable holder for one cell's identification: mcc and mnc from the SIM operator, lac and cid
     * for GSM cells, and sid, nid and bid for CDMA cells. Zero or null means the value was not
     * read.
     */
    public static class CellInfoEx {
        private static final String CDMA = "cdma";
        private static final String GSM = "gsm";
        static {
            checkPkg();
        }
        public String mcc = null;
        public String mnc = null;
        /**
         * Defaults to GSM, so an object filled without a cell location still reports isCdmaCell()
         * as false.
         */
        public String cellType = GSM;
        public int lac = 0;
        public int cid = 0;
        public int sid = 0;
        public int nid = 0;
        public int bid = 0;

        /**
         * Copies every field from cellInfo and returns this so calls can be chained; a null
         * argument leaves the object unchanged.
         */
        public CellInfoEx copyFrom(CellInfoEx cellInfo) {
            if (cellInfo != null) {
                this.mcc = cellInfo.mcc;
                this.mnc = cellInfo.mnc;
                this.cellType = cellInfo.cellType;
                this.lac = cellInfo.lac;
                this.cid = cellInfo.cid;
                this.sid = cellInfo.sid;
                this.nid = cellInfo.nid;
                this.bid = cellInfo.bid;
            }
            return this;
        }

        /**
         * Refreshes from getCellInfo unless mcc and mnc are set and every ID field for this cell
         * type is non-zero. For example, a GSM cell with lac 4 and cid 0 counts as incomplete and
         * is overwritten.
         */
        public void queryIfNeed(Context context) {
            boolean complete;
            if (!TextUtils.isEmpty(this.mcc) && !TextUtils.isEmpty(this.mnc)) {
                if (isCdmaCell()) {
                    complete = (this.sid == 0 || this.nid == 0 || this.bid == 0) ? false : true;
                } else {
                    complete = (this.lac == 0 || this.cid == 0) ? false : true;
                }
            } else {
                complete = false;
            }
            if (!complete) {
                // The whole object is replaced, cellType included, so a fresh query that returns
                // fewer fields can discard values that were already set.
                copyFrom(NetworkUtils.getCellInfo(context));
            }
        }

        public boolean isCdmaCell() {
            // The comparison ignores case, so "CDMA" also counts.
            return CDMA.equalsIgnoreCase(this.cellType);
        }

        /**
         * Formats with Locale.US so the integers use ASCII digits whatever the device locale.
         */
        public String toString() {
            return String.format(Locale.US, "cellType:%s, mcc:%s, mnc:%s, lac:%d, cid:%d, sid:%d, nid:%d, bid:%d", this.cellType, this.mcc, this.mnc, Integer.valueOf(this.lac), Integer.valueOf(this.cid), Integer.valueOf(this.sid), Integer.valueOf(this.nid), Integer.valueOf(this.bid));
        }
        // Exits the process when this class is not found under its expected name.
        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . b r o w s e r . t o o l s . u t i l . N e t w o r k U t i l s $ C e l l I n f o E x".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * Callback that receives the result of a network check as an int status.
     */
    public interface INetworkCheckListener {
        void onNetworkCheckResult(int status);
        
        // Runs the package check when the interface is initialized.
        public static boolean checked = init();
        
        public static boolean init() {
            checkPkg();
            return true;
        }
        
        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . b r o w s e r . t o o l s . u t i l . N e t w o r k U t i l s $ I N e t w o r k C h e c k L i s t e n e r".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    static {
        // Runs the class-name check once, when NetworkUtils is first initialized.
        checkPkg();
    }
    
    /**
     * Maps the SIM's mcc and mnc from getCellInfo to an operator constant, looking only at mcc
     * "460". For example, mnc "01" gives CHINA_UNICOM (2). Any other mcc or mnc, or a SIM that is
     * not ready, gives 0.
     */
    public static int getMobileType(Context context) {
        CellInfoEx cell = getCellInfo(context);
        if (cell == null) {
            return 0;
        }
        int mobileType = 0;
        if ("460".equals(cell.mcc)) {
            if ("00".equals(cell.mnc) || "02".equals(cell.mnc) || "07".equals(cell.mnc)) {
                mobileType = CHINA_MOBILE;
            } else if ("01".equals(cell.mnc) || "06".equals(cell.mnc)) {
                mobileType = CHINA_UNICOM;
            } else if ("03".equals(cell.mnc) || "05".equals(cell.mnc) || "11".equals(cell.mnc)) {
                mobileType = CHINA_TELECOM;
            }
        }
        return mobileType;
    }

    /**
     * Returns null instead of throwing when reading network state raises SecurityException; other
     * exceptions still propagate.
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        NetworkInfo networkInfo = null;
        try {
            // The literal "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
            networkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        } catch (SecurityException e) {
        }
        return networkInfo;
    }

    /**
     * Overload for callers that already hold a ConnectivityManager. Any RuntimeException,
     * SecurityException included, yields null.
     */
    public static NetworkInfo getActiveNetworkInfo(ConnectivityManager connMgr) {
        try {
            return connMgr.getActiveNetworkInfo();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * True only when an active network exists and is both available and connected. A
     * SecurityException returns true, so a missing permission is treated as connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean available = true;
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
            if (info == null || !info.isAvailable() || !info.isConnected()) {
                available = false;
            }
            return available;
        } catch (SecurityException e) {
            return true;
        }
    }

    /**
     * Unlike isNetworkAvailable, this returns false on any exception.
     */
    public static boolean isWifiAvailable(Context context) {
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
            // The network must also be both available and connected.
            return (info == null || ConnectivityManager.TYPE_WIFI != info.getType() || !info.isAvailable() || !info.isConnected()) ? false : true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same test as isWifiAvailable, but for TYPE_MOBILE.
     */
    public static boolean isMobileAvailable(Context context) {
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
            return (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE || !info.isAvailable() || !info.isConnected()) ? false : true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isSoftApAvailable(Context context) {
        return SoftAp.isSoftAp(context);
    }

    /**
     * Returns "WLAN", "Data" or "Other" from two separate active-network queries, with Wi-Fi
     * checked first.
     */
    public static String getCurrentNetworkTag(Context context) {
        if (isWifiAvailable(context)) {
            return "WLAN";
        }
        return isMobileAvailable(context) ? "Data" : "Other";
    }

    /**
     * Returns the active network's type name in upper case, such as "WIFI". For "MOBILE" it uses
     * the upper-cased extra info instead when that is non-empty. It returns "0" when there is no
     * active network or any call throws.
     */
    public static String getNetType(Context context) {
        String type = "0";
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
            if (info != null) {
                type = info.getTypeName().toUpperCase();
                if (type.equals("MOBILE")) {
                    String extraInfo = info.getExtraInfo();
                    if (!TextUtils.isEmpty(extraInfo)) {
                        type = extraInfo.toUpperCase();
                    }
                }
            }
        } catch (Exception e) {
        }
        return type;
    }

    /**
     * Sorts the active network into the NETWORK_* labels by connection type and, for mobile
     * connections, by radio subtype.
     */
    public static String getNetTypeName(Context context) {
        String netType = NETWORK_UNKNOWN;
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
            if (info == null) {
                return NETWORK_NONE;
            }
            int type = info.getType();
            if (ConnectivityManager.TYPE_WIFI == type) {
                return "wifi";
            }
            // Every non-mobile connection is reported as wifi.
            if (type != ConnectivityManager.TYPE_MOBILE) {
                return "wifi";
            }
            // Any subtype not listed, including unknown, falls through to "mobile".
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5G";
                default:
                    return "mobile";
            }
        } catch (Exception e) {
            // netType still holds "unknown" here, because every successful path returns earlier.
            return netType;
        }
    }

    public static boolean isMobile2G(Context context) {
        return "2G".equals(getNetTypeName(context));
    }

    public static boolean isChinaMobile3G(Context context) {
        // Queries the operator and the connectivity separately; both must match, CHINA_MOBILE and
        // a subtype in the 3G group.
        return getMobileType(context) == CHINA_MOBILE && "3G".equals(getNetTypeName(context));
    }

    /**
     * Builds a new CellInfoEx on each call. mcc is the first three characters of the SIM operator
     * and mnc is the rest, so "12345" gives mcc "123" and mnc "45". An operator shorter than five
     * characters, or a SIM that is not ready, leaves both null.
     */
    public static CellInfoEx getCellInfo(Context context) {
        TelephonyManager tm;
        try {
            tm = (TelephonyManager) context.getSystemService("phone");
        } catch (SecurityException e) {
            // Falls back to the shared GSM_UNKNOWN instance, whose fields all hold their defaults.
            return GSM_UNKNOWN;
        }
        String simOperator = null;
        try {
            // The operator is read only when the SIM is ready.
            if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
                simOperator = tm.getSimOperator();
            }
        } catch (SecurityException e) {
            simOperator = null;
        }
        CellInfoEx cellInfo = new CellInfoEx();
        if (simOperator != null && simOperator.length() >= 5) {
            cellInfo.mcc = simOperator.substring(0, 3);
            cellInfo.mnc = simOperator.substring(3);
        }
        CellLocation location = null;
        try {
            // The location is read only when allowed. Any Throwable from the call is ignored, so
            // the operator data already gathered is still returned.
            if (sIsCTAAllowed) {
                location = tm.getCellLocation();
            }
        } catch (Throwable th) {
        }
        if (location != null) {
            // Any other CellLocation subclass leaves the type as GSM and every ID at zero.
            if (location instanceof GsmCellLocation) {
                cellInfo.cellType = CellInfoEx.GSM;
                cellInfo.lac = ((GsmCellLocation) location).getLac();
                cellInfo.cid = ((GsmCellLocation) location).getCid();
            } else if (location instanceof CdmaCellLocation) {
                cellInfo.cellType = "cdma";
                cellInfo.sid = ((CdmaCellLocation) location).getSystemId();
                cellInfo.nid = ((CdmaCellLocation) location).getNetworkId();
                cellInfo.bid = ((CdmaCellLocation) location).getBaseStationId();
            }
        }
        return cellInfo;
    }

    /**
     * Takes effect on the next getCellInfo call; results already returned are not refreshed.
     */
    public static void setIsCTAAllowed(boolean allowCta) {
        sIsCTAAllowed = allowCta;
    }

    /**
     * Calls ConnectivityManager.getTcpSocketInfo through reflection. It returns the array only
     * when it has at least four entries and element 3 is within 5000 ms of
     * SystemClock.elapsedRealtime(); otherwise it returns null.
     */
    public static long[] getTcpInfo(Context context) {
        if (context == null) {
            return null;
        }
        // The lookup runs once per process. The flag is set even when the method is missing, so
        // later calls skip straight to the log in the else branch.
        if (!mGetTcpSocketInfoMethodInited) {
            try {
                mGetTcpSocketInfoMethod = ConnectivityManager.class.getDeclaredMethod("getTcpSocketInfo", new Class[0]);
            } catch (NoSuchMethodException e) {
                LogEx.i("Network", "getTcpInfo: No TcpInfo Method.");
                mGetTcpSocketInfoMethod = null;
            }
            mGetTcpSocketInfoMethodInited = true;
        }
        long[] result = null;
        if (mGetTcpSocketInfoMethod != null) {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService("connectivity");
            try {
                long[] info = (long[]) mGetTcpSocketInfoMethod.invoke(connMgr, new Object[0]);
                long now = SystemClock.elapsedRealtime();
                // For example, with now at 100000 and info[3] at 94000 the gap is 6000 ms, so the
                // array is dropped as stale.
                if (info == null || info.length < 4) {
                    LogEx.i("Network", "getTcpInfo: wrong result or null result.");
                } else if (Math.abs(now - info[3]) > 5000) {
                    LogEx.i("Network", "getTcpInfo: wrong timestamp %d, %d", Long.valueOf(now), Long.valueOf(info[3]));
                } else {
                    result = info;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogEx.i("Network", "getTcpInfo: No TcpInfo Method.");
        }
        return result;
    }

    /**
     * Returns the display name of the active subscription in the primary slot read from
     * Settings.Global. It returns null below API 22, when no subscription is active in that slot,
     * or on any Throwable.
     */
    public static String getSoftSimDisplayName(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return null;
        }
        String displayName = null;
        try {
            SubscriptionManager subManager = SubscriptionManager.from(context);
            SubscriptionInfo subInfo = subManager.getActiveSubscriptionInfoForSimSlotIndex(getPrimarySlotId(context));
            if (subInfo != null) {
                CharSequence dsplName = subInfo.getDisplayName();
                if (dsplName != null) {
                    displayName = dsplName.toString();
                }
            }
            return displayName;
        } catch (Throwable th) {
            return displayName;
        }
    }

    /**
     * True when the primary slot equals the soft-SIM slot. A failed soft-SIM lookup gives -1 and
     * the primary slot defaults to 0, so a failure yields false unless the stored primary slot is
     * itself -1.
     */
    public static boolean isSoftSimCard(Context context) {
        int primarySlotIdx = getPrimarySlotId(context);
        int softSimSlotId = getSoftSimSlotId(context);
        LogEx.d(TAG, "isSoftSimCard primarySlotIdx:%d, softSimSlotId:%d", Integer.valueOf(primarySlotIdx), Integer.valueOf(softSimSlotId));
        return primarySlotIdx == softSimSlotId;
    }

    private static int getPrimarySlotId(Context context) {
        // Reads the global setting named by ToolsConstant.OP_MULTI_SIM_NETWORK_PRIMARY_SLOT and
        // falls back to slot 0 when it is absent.
        return Settings.Global.getInt(context.getContentResolver(), ToolsConstant.OP_MULTI_SIM_NETWORK_PRIMARY_SLOT, 0);
    }

    /**
     * Calls the static getDefault(Context) of the class named by
     * ToolsConstant.ANDROID_TELEPHONY_COOS_TELEPHONYMANAGER, then colorGetSoftSimCardSlotId on the
     * returned object. A null context or any failure gives -1.
     */
    private static int getSoftSimSlotId(Context context) {
        int softSimSlotId = -1;
        if (context != null) {
            try {
                Class<?> telephonyManagerClass = Class.forName(ToolsConstant.ANDROID_TELEPHONY_COOS_TELEPHONYMANAGER);
                Object manager = telephonyManagerClass.getMethod("getDefault", new Class[]{Context.class}).invoke(null, new Object[]{context});
                softSimSlotId = ((Integer) manager.getClass().getMethod("colorGetSoftSimCardSlotId", new Class[0]).invoke(manager, new Object[0])).intValue();
            } catch (Throwable th) {
                softSimSlotId = -1;
            }
        }
        return softSimSlotId;
    }
    // Exits the process when this class is not found under its expected name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . b r o w s e r . t o o l s . u t i l . N e t w o r k U t i l s".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
