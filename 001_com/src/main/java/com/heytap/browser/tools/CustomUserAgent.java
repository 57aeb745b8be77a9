/*
 * Builds the identity strings a browser client sends about itself: a Mozilla-style User-Agent and
 * a "KKUA" value made of device, app, network, locale and identifier fields. getKKBrowserUAMap is
 * the core. It first lets the optional IUserAgentCallback supply override values, then fills every
 * remaining key from system properties and utility lookups. getKKBrowserUAImpl renders that map as
 * key(value); text, encrypted or plain, while getKKBrowserUAImplV2 serializes it, encrypts it with
 * CipherUtil.encryptBytesAES and Base64-encodes it behind a key-id prefix. All callers share one
 * lazily created instance, so the callback, debug flag, cached User-Agent, screen-value cache and
 * print-once flag are common state, and loading the class or its callback interface first runs a
 * class-name lookup that ends the process if it fails.
 */
package com.heytap.browser.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.heytap.browser.tools.log.LogEx;
import com.heytap.browser.tools.util.AppUtils;
import com.heytap.browser.tools.util.BoardUtil;
import com.heytap.browser.tools.util.BuuidUtil;
import com.heytap.browser.tools.util.CipherUtil;
import com.heytap.browser.tools.util.DeviceUtil;
import com.heytap.browser.tools.util.HeytapIdUtil;
import com.heytap.browser.tools.util.IdentityUtil;
import com.heytap.browser.tools.util.KKUAUtil;
import com.heytap.browser.tools.util.NetworkUtils;
import com.heytap.browser.tools.util.PhoneUtils;
import com.heytap.browser.tools.util.ScreenUtils;
import com.heytap.browser.tools.util.SystemPropertiesReflect;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 自定义标识工具类
 */
public class CustomUserAgent {
    private static final String TAG = "Identity";

    private static final String UA_FORMAT = "Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Mobile Safari/537.36 %s/%s uuid/%s";

    public static final String X_KKBROWSER_UA = "X-KKBrowser-UA";

    public static final String X_KKBROWSER_UA_V2 = "X-KKBrowser-UA-V2";

    public static final String X_SEARCH_PARAMS = "X-Search-Params";

    private static String sVersionName;
    /**
     * Declared volatile so the double-checked locking in getInstance never hands another thread a
     * reference to a partly constructed instance.
     */
    private static volatile CustomUserAgent sInstance;

    static {
        // Runs during class initialization, before getInstance can return anything, so a failed
        // lookup exits before any instance exists.
        checkPkg();
    }

    /**
     * Double-checked locking: the unsynchronized check keeps later calls lock-free, and the second
     * check inside the lock stops two racing threads from each creating an instance.
     */
    public static CustomUserAgent getInstance() {
        if (sInstance == null) {
            synchronized (CustomUserAgent.class) {
                if (sInstance == null) {
                    sInstance = new CustomUserAgent();
                }
            }
        }
        return sInstance;
    }

    public interface IUserAgentCallback {
        /**
         * Evaluated when the interface itself is initialized, so the interface's own checkPkg runs
         * at that moment; the field is true unless the lookup has already ended the process.
         */
        boolean begin$ = begin$();
        static boolean begin$() {
            checkPkg();
            return true;
        }

        public static void checkPkg() {
            try {
                // Spaces are removed before the lookup, so the name passed to Class.forName
                // contains the '$' that separates the nested interface from its outer class; any
                // exception ends the process with status 0.
                Class.forName("c o m . h e y t a p . b r o w s e r . t o o l s . C u s t o m U s e r A g e n t $ I U s e r A g e n t C a l l b a c k ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        /**
         * Receives a fresh empty map on every getKKBrowserUAMap call; a non-null value put for a
         * key replaces the computed value, and keys that method does not compute are copied into
         * the result unchanged.
         */
        void onCustomValues(Map<KKUAUtil.Key, String> values);

        String getGitVersion(Context context);

        boolean isNightMode(Context context);

        boolean isNoImageMode(Context context);

        String getFakeSystemLanguage(Context context);

        double getLongitude(Context context);

        double getLatitude(Context context);

        String getInstantAppVersion(Context context);

        String getOpAccountName(Context context);

        String getNewsSource(Context context);
    }

    /**
     * Built on the first getUserAgent call and reused after that; it is rebuilt only while it is
     * null or empty.
     */
    private String mUserAgent;
    private boolean mDebug = false;
    /**
     * When null, getKKBrowserUAMap skips every callback-only key (OP_ACCOUNT, NM, IM, IV, GL, REV,
     * NS) and reads SL straight from the system property.
     */
    private IUserAgentCallback mCallback;

    /**
     * Initial capacity 3<<1 = 6. It only ever holds "pixel" and "density", each computed on first
     * use and never cleared, so every later call returns the first measurement.
     */
    private final Map<String, String> mValueCache = new HashMap<>(
            3<<1);

    /**
     * Shared by the encrypted V1 path and the V2 path, so only the first of them to run logs its
     * result, once per process.
     */
    private boolean mPrinted = false;

    private CustomUserAgent() {
    }

    public void setDebug(boolean debug) {
        this.mDebug = debug;
    }

    public void setIdentityCallback(IUserAgentCallback callback) {
        this.mCallback = callback;
    }


    //分辨率
    private String getPixel(Context context) {
        String key = "pixel";
        String value = mValueCache.get(key);
        if (TextUtils.isEmpty(value)) {
            int[] size = ScreenUtils.getScreenSize(context);
            // The width and height from ScreenUtils are joined with '*', for example 1080 and 2400
            // give "1080*2400".
            value = size[0] + "*" + size[1];
            mValueCache.put(key, value);
        }
        return value;
    }

    //密度
    private String getDensity(Context context) {
        String key = "density";
        String value = mValueCache.get(key);
        if (TextUtils.isEmpty(value)) {
            float density = context.getResources().getDisplayMetrics().density;

            int[] size = ScreenUtils.getScreenSize(context);
            // The int size is divided by the float density and rounded, for example 1080/2.75 =
            // 392.7 → 393 and 2400/2.75 = 872.7 → 873, giving "393*873".
            int width = Math.round(size[0] / density);
            int height = Math.round(size[1] / density);

            value = width + "*" + height;
            mValueCache.put(key, value);
        }
        return value;
    }

    //区域
    private String getRegion() {
        return SystemPropertiesReflect.get(ToolsConstant.PERSIST_SYS_OP_REGION);
    }

    //内部版本号 制造商
    private String getBoard() {
        return BoardUtil.getBoard();
    }

    //通信运营商
    private String getMobileProvider(Context context) {
        // This default is returned when there is no subscriber ID, its prefix matches none of the
        // checks below, or permission is denied.
        String providerName = "unknown";
        try {
            // imsi, 获取用户IMSI
            // IMSI：是区别移动用户的标志，储存在SIM卡中，可用于区别移动用户的有效信息。
            // IMSI由MCC、MNC 组成，其中MCC为移动国家号码，由3位数字组成，唯一地识别移动客户所属的国家，
            // 我国为460；MNC为网络id，由2位数字组成，用于识别移动客户所归属的移动网络，
            // 其中中国移动为00和02，中国联通为01，中国电信为03；MSIN为移动客户识别码，
            // 采用等长11位数字构成。唯一地识别国内GSM移动通信网中移动客户。
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String subscriberId = telephonyManager.getSubscriberId();
            if (subscriberId != null) {
                // The first five digits are the MCC (460) followed by the two-digit MNC, so a
                // prefix check is enough to pick the network.
                if (subscriberId.startsWith("46000") || subscriberId.startsWith("46002")) {
                    // 中国移动
                    providerName = "China Mobie";
                } else if (subscriberId.startsWith("46001")) {
                    // 中国联通
                    providerName = "China Unicom";
                } else if (subscriberId.startsWith("46003")) {
                    // 中国电信
                    providerName = "China Telecom";
                }
            }

        } catch (SecurityException e) {
        }

        return providerName;
    }

    //通信运营商名
    private String getMobileProviderOperator(Context context) {
        String operator = "unknown Operator";
        try {
            if (context != null) {
                // The CU check comes first, so if both checks report true the Unicom value wins; a
                // null context keeps the default.
                if (SystemFeature.isCuVersion(context)) {
                    operator = "China Unicom Operator";
                } else if (SystemFeature.isCtVersion(context)) {
                    operator = "China Telecom Operator";
                }
            }
        } catch (SecurityException e) {
        }

        return operator;
    }

    public final String getKKBrowserUA(Context context) {
        return getKKBrowserUAImpl(context, true, false);
    }

    public final String getKKBrowserUA(Context context, boolean sync) {
        return getKKBrowserUAImpl(context, true, sync);
    }

    public final String getKKUAForDebug(Context context) {
        // Uses the unencrypted text and puts a line break after each ';', so each key(value) entry
        // shows on its own line.
        return getKKBrowserUAImpl(context, false, false).replaceAll(";", ";\n");
    }

    public final String getKKBrowserUAV2(Context context) {
        return getKKBrowserUAImplV2(context, false);
    }

    public final String getKKBrowserUAV2(Context context, boolean sync) {
        return getKKBrowserUAImplV2(context, sync);
    }

    public Map<KKUAUtil.Key, String> getKKBrowserUAMap(Context context, boolean sync) {
        Map<KKUAUtil.Key, String> map = new HashMap<>();
        Map<KKUAUtil.Key, String> customValues = new HashMap<>();
        if (mCallback != null) {
            mCallback.onCustomValues(customValues);
        }
        // Each remove takes the override out of customValues so the final loop does not copy it
        // again. A missing override comes back as null and falls back to the computed value, while
        // a non-null one, even an empty string, replaces it.
        String bv = customValues.remove(KKUAUtil.Key.BV);
        map.put(KKUAUtil.Key.BV, bv == null? AppUtils.getVersionName(context): bv);             //客户端版本
        String bvc = customValues.remove(KKUAUtil.Key.BVC);
        map.put(KKUAUtil.Key.BVC, bvc == null? String.valueOf(AppUtils.getClientVersionCode(context)): bvc);      //客户端版本号
        String bc = customValues.remove(KKUAUtil.Key.BC);
        map.put(KKUAUtil.Key.BC, bc == null? DeviceUtil.getPhoneBrand(context) :bc);        //手机品牌
        String dv = customValues.remove(KKUAUtil.Key.DV);
        map.put(KKUAUtil.Key.DV, dv == null? Build.MODEL: dv);          //手机型号
        String ov = customValues.remove(KKUAUtil.Key.OV);
        // No separator is added, so release "13" becomes "Android13".
        map.put(KKUAUtil.Key.OV, ov == null? "Android" + Build.VERSION.RELEASE: ov);          //操作系统版本
        String cov = customValues.remove(KKUAUtil.Key.COV);
        map.put(KKUAUtil.Key.COV, cov == null? SystemFeature.getCoOSVersionText(context): cov);         //coros版本
        String cov_c = customValues.remove(KKUAUtil.Key.COVC);
        map.put(KKUAUtil.Key.COVC, cov_c == null? String.valueOf(SystemFeature.getCoOSVersionCode(context)): cov_c);       //coros版本号
        String rv = customValues.remove(KKUAUtil.Key.RV);
        map.put(KKUAUtil.Key.RV, rv == null? Build.DISPLAY: rv);         //系统版本
        String pi = customValues.remove(KKUAUtil.Key.PI);
        map.put(KKUAUtil.Key.PI, pi == null? getPixel(context): pi);           //分辨率
        String ss = customValues.remove(KKUAUtil.Key.SS);
        map.put(KKUAUtil.Key.SS, ss == null? getDensity(context): ss);           //密度
        String nt = customValues.remove(KKUAUtil.Key.NT);
        map.put(KKUAUtil.Key.NT, nt ==  null? NetworkUtils.getNetTypeName(context): nt);     //网络类型
        String imei = customValues.remove(KKUAUtil.Key.IMEI);
        map.put(KKUAUtil.Key.IMEI, imei == null? PhoneUtils.getIMEI(context): imei);     //IMEI
        String mp = customValues.remove(KKUAUtil.Key.MP);
        map.put(KKUAUtil.Key.MP, mp == null? getMobileProvider(context): mp);     //通信运营商
        String mpo = customValues.remove(KKUAUtil.Key.MPO);
        map.put(KKUAUtil.Key.MPO, mpo == null? getMobileProviderOperator(context): mpo);     //通信运营商
        String r = customValues.remove(KKUAUtil.Key.R);         //系统地区分区
        map.put(KKUAUtil.Key.R, r == null? DeviceUtil.getRegion(context): r);         //系统地区分区
        String br = customValues.remove(KKUAUtil.Key.BR);
        map.put(KKUAUtil.Key.BR, br == null? getBoard(): br);     //board
        String aid = customValues.remove(KKUAUtil.Key.AID);
        map.put(KKUAUtil.Key.AID, aid == null? PhoneUtils.getAndroidId(context): aid);     //androidId
        String ouid = customValues.remove(KKUAUtil.Key.OUID);    //UidhelperClient
        map.put(KKUAUtil.Key.OUID, ouid == null? HeytapIdUtil.getHeytapId(context, 1): ouid);
        String duid = customValues.remove(KKUAUtil.Key.DUID); //UidhelperClient
        map.put(KKUAUtil.Key.DUID, duid == null? HeytapIdUtil.getHeytapId(context, 2): duid);
        String buuid = customValues.remove(KKUAUtil.Key.BUUID); //BUUID
        map.put(KKUAUtil.Key.BUUID, buuid == null? BuuidUtil.getBuuid(): buuid);
        String pkg = customValues.remove(KKUAUtil.Key.PKG);      //包名
        map.put(KKUAUtil.Key.PKG, pkg == null? context.getPackageName(): pkg);     //包名
        String pcba = customValues.remove(KKUAUtil.Key.PCBA);     //主板串号
        map.put(KKUAUtil.Key.PCBA, pcba == null? SystemFeature.getGsmSerial(context): pcba);
        String uuid = customValues.remove(KKUAUtil.Key.UUID);
        // sync picks IdentityUtil.getUuidSync over getUuid. The key is stored only when the result
        // is non-empty, so a missing UUID leaves no UUID entry rather than an empty value.
        if (uuid == null) {
            if (sync) {
                uuid = IdentityUtil.getUuidSync(context);
            } else {
                uuid = IdentityUtil.getUuid(context);
            }
        }
        if (isNonEmpty(uuid)) {
            map.put(KKUAUtil.Key.UUID, uuid);     //UUID
        }

        if (mCallback != null) {
            String opName = customValues.remove(KKUAUtil.Key.OP_ACCOUNT);
            map.put(KKUAUtil.Key.OP_ACCOUNT, opName == null? mCallback.getOpAccountName(context): opName);
            String nm = customValues.remove(KKUAUtil.Key.NM);  //夜间模式
            map.put(KKUAUtil.Key.NM, nm == null? (mCallback.isNightMode(context) ? "1" : "0"): nm);
            String im = customValues.remove(KKUAUtil.Key.IM);   //无图模式
            map.put(KKUAUtil.Key.IM, im == null? (mCallback.isNoImageMode(context) ? "1" : "0"): im);
            String sl = customValues.remove(KKUAUtil.Key.SL);         //系统语言环境
            if (sl == null) {
                sl = mCallback.getFakeSystemLanguage(context);
                // An empty result from the callback is treated like no result, so the
                // persist.sys.locale property is used instead.
                if (sl == null || sl.length() == 0) {
                    sl = SystemPropertiesReflect.get("persist.sys.locale");
                }
            }
            map.put(KKUAUtil.Key.SL, sl);
            String iv = customValues.remove(KKUAUtil.Key.IV);
            if (iv == null) {
                iv = mCallback.getInstantAppVersion(context);
            }
            if (isNonEmpty(iv)) {
                map.put(KKUAUtil.Key.IV, iv);     // 即时应用版本号
            }
            String gl = customValues.remove(KKUAUtil.Key.GL);
            if (gl == null) {
                // Joins the two doubles with '-', for example 116.4 and 39.9 give "116.4-39.9".
                gl = String.format(Locale.US, "%s-%s",
                        mCallback.getLongitude(context), mCallback.getLatitude(context));
            }
            if (isNonEmpty(gl)) {
                map.put(KKUAUtil.Key.GL, gl); // longitude-latitude
            }
            String rev = customValues.remove(KKUAUtil.Key.REV);
            if (rev == null) {
                rev = mCallback.getGitVersion(context);
            }
            if (isNonEmpty(rev)) {
                map.put(KKUAUtil.Key.REV, rev); // git
            }

            String ns = customValues.remove(KKUAUtil.Key.NS);
            if (ns == null) {
                ns = mCallback.getNewsSource(context);
            }
            if (isNonEmpty(ns)) {
                map.put(KKUAUtil.Key.NS, ns); // newsSource
            }

        } else {
            String sl = customValues.remove(KKUAUtil.Key.SL);  //系统语言环境
            map.put(KKUAUtil.Key.SL, sl == null? SystemPropertiesReflect.get("persist.sys.locale"): sl);
        }

        // Whatever remains are callback entries for keys not handled above; entries with a null
        // key or a null value are dropped instead of copied.
        if (!customValues.isEmpty()) {
            for (KKUAUtil.Key key : customValues.keySet()) {
                if (key == null) {
                    continue;
                }
                String value = customValues.get(key);
                if (value != null) {
                    map.put(key, value);
                }
            }
        }

        return map;
    }

    private String getKKBrowserUAImpl(Context context, boolean encrypt, boolean sync) {
        Map<KKUAUtil.Key, String> values = getKKBrowserUAMap(context, sync);

        StringBuilder builder = new StringBuilder();
        // The map is a HashMap, so the order of key(value); entries follows its iteration order
        // and is not fixed.
        for(Map.Entry<KKUAUtil.Key, String> entry : values.entrySet()){
            builder.append(entry.getKey());
            builder.append("(");
            builder.append(entry.getValue());
            builder.append(");");
        }
        String plain = builder.toString().trim();
        String value;
        if (encrypt) {
            // The key comes from PrivateConstants for this context; the plain branch below builds
            // the same string without encrypting it.
            value = CipherUtil.encrypt(plain, PrivateConstants.getKeyForKKUA(context));
        } else {
            value = builder.toString().trim();
        }

        // Only encrypted output is logged, and only if neither this path nor the V2 path has
        // logged before.
        if ((encrypt) && (!mPrinted)) {
            mPrinted = true;
            LogEx.i(TAG, "kkua: %s", value);
        }

        return value;
    }

    private String getKKBrowserUAImplV2(Context context, boolean sync) {
        byte[] plain = KKUAUtil.serialize(getKKBrowserUAMap(context, sync));

        Pair<Integer, String> pair = PrivateConstants.getV2KeyForKKUA(context);
        // With no V2 key available the method returns an empty string and does not encrypt or log
        // anything.
        if (pair == null) {
            return "";
        }
        byte[] output = CipherUtil.encryptBytesAES(plain, pair.second.getBytes());
        // The result is the prefix CipherUtil.int2Len2String builds from the key's integer id,
        // followed by the ciphertext in URL-safe Base64 with no padding and no line breaks.
        String value = CipherUtil.int2Len2String(pair.first) + Base64.encodeToString(output, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        if (!mPrinted) {
            mPrinted = true;
            LogEx.i(TAG, "kkua: %s", value);
        }
        return value;
    }

    /**
     * name is only used when the string is built, so later calls with a different name still get
     * the first cached User-Agent.
     */
    public final String getUserAgent(Context context, String name) {
        if (!isNonEmpty(mUserAgent)) {
            mUserAgent = createUserAgent(context, name);
        }
        if (mDebug) {
            LogEx.d(TAG, "UserAgent: %s", mUserAgent);
        }
        return mUserAgent;
    }

    @SuppressLint("DefaultLocale")
    private static String createUserAgent(Context context, String name) {
        // The default locale supplies the language tag, for example language "zh" with country
        // "CN" gives "zh-cn", so the bracket part reads like "13; zh-cn; MODEL Build/ID".
        Locale locale = Locale.getDefault();
        StringBuilder buffer = new StringBuilder();
        buffer.append(Build.VERSION.RELEASE);
        buffer.append("; ");
        String language = locale.getLanguage();
        if (language != null) {
            buffer.append(language);
            String country = locale.getCountry();
            if (country != null) {
                buffer.append("-");
                buffer.append(country.toLowerCase());
            }
        } else {
            buffer.append("en");
        }
        buffer.append("; ");
        buffer.append(Build.MODEL);
        String id = Build.ID;
        // " Build/" plus the build ID is appended only when the ID is non-empty.
        if (id.length() > 0) {
            buffer.append(" Build/");
            buffer.append(id);
        }

        // The four %s slots take the bracketed Android description, the caller's name, the app
        // version name and the UUID from IdentityUtil.getUuid, in that order.
        return String.format(
                "Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Mobile Safari/537.36 %s/%s uuid/%s",
                buffer.toString(),
                name,
                AppUtils.getVersionName(context),
                IdentityUtil.getUuid(context));
    }

    private static boolean isNonEmpty(CharSequence cs) {
        return cs != null && cs.length() > 0;
    }

    /* Exits the process if this class can no longer be found under its original name */
    public static void checkPkg() {
        try {
            // Spaces are removed before Class.forName; if the lookup throws, the process exits
            // with status 0.
            Class.forName("c o m . h e y t a p . b r o w s e r . t o o l s . C u s t o m U s e r A g e n t ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
