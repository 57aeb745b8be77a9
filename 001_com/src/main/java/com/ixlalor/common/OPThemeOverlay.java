/*
 * Picks a theme overlay style from the framework's theme configuration and applies it to a Context
 * through a single shared instance. applyThemeOverlays clears the stored overlays, lets
 * resolveThemeStyle choose a style, then calls setTheme with each stored style. The choice depends
 * on a packed long read by reflection (low 16 bits select a variant, bits 16–17 a type) and on a
 * theme version read from system properties. The reflected class name is kept in a static field
 * that both reflective lookups overwrite before use.
 */
package com.ixlalor.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;

import com.ixlalor.commonctrl.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;

public class OPThemeOverlay {
    private static final String COUI_MATERIAL_ENABLE = "coui_material_enable";
    private static final int COUI_ONLINE_FALG = 1048576;//OnlineTheme
    private static final int COUI_SINGLE_FALG = 65536;//SingleTheme
    /**
     * Versions below this number pick the compat style arrays and styles.
     */
    private static final int COMPAT_VERSION = 12000;
    private static final int COUI_CUSTOM_FALG = 131072;//CustomizedTheme
    private static final int COUI_TYPE_FALG = 0x30000;
    private static final int COUI_SELECT_FALG = 0xFFFF;
    private static final String THEME_VERSION_KEY = "ro.oplus.theme.version";

    private static final int COUI_THIRD_THEME_FLAG = 1 << 0;
    private static final int COUI_CUSTOM_THEME_FLAG = 1 << 8;
    private static final int COUI_DEFAULT_TYPE_FLAG = (1 << 21) - 1;
    private static final String WRAPPER_CLASS_NEW = "com.oplus.inner.content.res.ConfigurationWrapper";

    private static final String THEME = "theme";
    private static final String THEME_VERSION = "theme_version_metadata";
    private static final String TAG = "OPThemeOverlay";

    private static String mThemeOverlayName;

    /**
     * Maps an overlay key to a style resource id; it is iterated in ascending key order when
     * applied.
     */
    private SparseIntArray themeOverlays = new SparseIntArray();
    private static volatile OPThemeOverlay sInstance;
    /**
     * Caches the meta-data flag per package name; a cleared weak reference just causes a fresh
     * lookup.
     */
    private HashMap<String, WeakReference<Boolean>> mMetaCaches = new HashMap<String, WeakReference<Boolean>>();

    /**
     * Double-checked locking on a volatile field, so concurrent first calls create only one
     * instance.
     */
    public static OPThemeOverlay getInstance(){
        if(sInstance == null){
            synchronized (OPThemeOverlay.class){
                if(sInstance == null){
                    sInstance = new OPThemeOverlay();
                }
            }
        }
        return sInstance;
    }

    public void applyThemeOverlays(Context context) {
        // Clearing first drops any overlays set before this call, so only the freshly resolved
        // style is applied.
        this.clearThemeOverlays();
        resolveThemeStyle(context);
        for (int i = 0; i < themeOverlays.size(); i++) {
            context.setTheme(themeOverlays.valueAt(i));
        }
    }

    public boolean isCOUITheme(Context context) {
        long theme = getCOUITheme(context.getResources().getConfiguration());
        // For example 0x100000 masked with the low 21 bits equals the online flag and gives false,
        // as does 0 or any negative value.
        if (theme <= 0
                || (theme&COUI_DEFAULT_TYPE_FLAG) == COUI_ONLINE_FALG) {
            return false;
        } else {
            return true;
        }
    }

    public void setThemeOverlay(int id, int theme) {
        themeOverlays.put(id, theme);
    }

    public void clearThemeOverlays() {
        themeOverlays.clear();
    }

    public int getThemeOverlay(int id) {
        return themeOverlays.get(id);
    }

    private void resolveThemeStyle(Context context) {
        if (context == null) {
            return;
        }
        long theme = getCOUITheme(context.getResources().getConfiguration());
        int select = (int) (theme & COUI_SELECT_FALG);
        int type = (int) (theme & COUI_TYPE_FALG);
        int version = getCompatVersion();
        boolean compat = false;

        // A failed version lookup returns 0, which also counts as compat here.
        if(version < COMPAT_VERSION){
            compat = true;
        }

        // No selection and no type bits fall back to the first single style, in its compat or
        // regular form.
        if (theme == 0 || (select == 0 && type == 0)) {
            if (compat) {
                setThemeOverlay(R.id.coui_global_theme, R.style.SupportOverlay_Theme_Compat_Single_First);
            } else {
            setThemeOverlay(R.id.coui_global_theme, R.style.SupportOverlay_Oplus_Theme_Single_First);
            }
            return;
        }
        int[] attrs = {R.attr.couiThemeIdentifier};
        // Reads the identifier from the Context's current theme; 0 when the attribute is absent.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs);
        // 获取自定义属性 (整数类型)
        int item = array.getInteger(0, 0);
        if (isRejectTheme(context, item)){
            return;
        }
        int theme_res = 0;
        int theme_create_res = -1;

        // Only an exact type value matches; 0x30000 matches no branch, leaves theme_res at 0 and
        // returns below.
        if (type == COUI_CUSTOM_FALG) {
            setThemeOverlay(R.id.coui_global_theme, R.style.SupportOverlay_Oplus_Theme_Single_First);
            return;
        } else if (type == 0) {
            switch (select){
                case 1:
                    theme_res = R.array.oplus_theme_arrays_first;
                    break;
                case 2:
                    theme_res = R.array.oplus_theme_arrays_second;
                    break;
                case 3:
                    theme_res = R.array.oplus_theme_arrays_third;
                    break;
                case 4:
                    theme_res = R.array.oplus_theme_arrays_fourth;
                    break;
                default:
                    break;
            }
            // The identifier is 1-based, so an absent identifier (0) gives -1 and stops at the
            // check below.
            theme_create_res = item - 1;

        } else if (type == COUI_SINGLE_FALG) {
            // For example theme 0x10002 gives type 0x10000 and select 2, so item 2 of the single
            // array is used.
            theme_res = compat ? R.array.coui_theme_arrays_single_compat : R.array.oplus_theme_arrays_single;

            theme_create_res = select;
        }

        if (theme_res == 0 || theme_create_res == -1){
            return;
        }
        TypedArray themes = context.getResources().obtainTypedArray(theme_res);
        // Applies only the entry at the chosen index; an index past the array's end sets nothing.
        for (int i = 0; i < themes.length(); i++) {
            if (i == theme_create_res) {
                int themeid = themes.getResourceId(i, 0);
                setThemeOverlay(R.id.coui_global_theme, themeid);
                return;
            }
        }
    }

    public int getCompatVersion() {
        int result = 0;
        try {
            Method method = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            String version = (String) method.invoke(null, THEME_VERSION_KEY);
            // An empty property leaves result at 0 and triggers the fallback property below.
            if (!TextUtils.isEmpty(version)) {
                result = Integer.parseInt(version.trim());
            }
            if(result == 0){
                String compatVersion = (String) method.invoke(null, COUICompatUtil.getInstance().getThemeVerisonName());
                if(!TextUtils.isEmpty(compatVersion)) {
                    result = Integer.parseInt(compatVersion.trim());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getCompatVersion e: "+e);
        }
        return result;
    }

    public long getCOUITheme(Configuration configuration) {
        Object instance = null;
        // Prefers the framework wrapper class when it loads; otherwise takes the class name from
        // COUICompatUtil.
        if (canReachFrameworkWrapper()) {
            mThemeOverlayName =  WRAPPER_CLASS_NEW;
        } else {
            mThemeOverlayName = COUICompatUtil.getInstance().getConfigurationName();
        }
        long result = 0;
        try {
            Class<?> clazz = Class.forName(mThemeOverlayName);
            // The instance only proves the class can be built; getMaterialColor is invoked
            // statically with a null receiver.
            instance = clazz.getDeclaredConstructor().newInstance();
            if (instance != null) {
                Method method = clazz.getMethod("getMaterialColor", Configuration.class);
                result = (Long) method.invoke(null, configuration);
            }
        } catch (Exception e) {
            Log.e(TAG, "getCOUITheme e: "+e);
        }
        return result;
    }

    private boolean isCOUIEnable(Context context) {
        Boolean enable = null;
        // The package name is the cache key, so Contexts of one package share the result.
        WeakReference<Boolean> value = mMetaCaches.get(context.getPackageName());
        if (value != null) {
            enable = value.get();
        }
        if (enable != null) {
            return enable;
        }
        boolean enabled = false;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                enabled = appInfo.metaData.getBoolean(COUI_MATERIAL_ENABLE);
            }
            // The cache entry is written only after a successful lookup; a missing package returns
            // false uncached.
            mMetaCaches.put(context.getPackageName(), new WeakReference<Boolean>(enabled));
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "isOPEnable e: "+e);
        }
        return enabled;
    }

    private boolean isRejectTheme(Context context, int themeidentChanged) {
        boolean reject = false;
        Configuration configuration = context.getResources().getConfiguration();
        if (configuration == null){
            return reject;
        }
        Object instance = null;
        if (canReachFrameworkWrapper()) {
            mThemeOverlayName = WRAPPER_CLASS_NEW;
        } else {
            mThemeOverlayName = COUICompatUtil.getInstance().getConfigurationName();
        }
        long result = 0;
        try {
            Class<?> clazz = Class.forName(mThemeOverlayName);
            instance = clazz.getDeclaredConstructor().newInstance();
            if (instance != null) {
                // Fetches the changed-theme flags the same way getCOUITheme fetches the theme,
                // returning 0 on failure.
                Method method = clazz.getMethod("getThemeChangedFlags", Configuration.class);
                result = (Long) method.invoke(null, configuration);
            }
        } catch (Exception e) {
            Log.e(TAG, "isRejectTheme e: "+e);
        }
        // Rejects only when flag bit 0 or bit 8 is set, the identifier is exactly 1, the color
        // resource differs from the literal compared here, and night mode is off.
        reject = (((result&0x01) == 0 && (result&COUI_CUSTOM_THEME_FLAG) == 0) || (themeidentChanged != 1 || context.getResources().getColor(R.color.oplusGreenTintControlNormal) == 0xFF2EC84E)? false : true)
                && (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES;
        return reject;
    }

    private boolean canReachFrameworkWrapper() {
        try{
            // Loading succeeds only when the framework wrapper is on the classpath; any exception
            // means false.
            Class.forName("com.oplus.inner.content.res.ConfigurationWrapper");
        }catch (Exception e){
            return false;
        }
        return true;
    }
}
