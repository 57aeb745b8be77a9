/*
 * Holds debug-only switches backed by a properties file named debug.config. DEBUG is read by
 * reflection from a BuildConfig class when this class loads. When DEBUG is false the file is never
 * loaded, every getter returns false or its default, and every setter does nothing. The fast-gap
 * and Hypnus flags are cached in fields at construction, while other keys are read from the file
 * on each call.
 */
package com.heytap.iflow.common;

import com.heytap.iflow.common.util.PropertiesFile;
import com.heytap.iflow.common.util.StringUtils;

public class DebugConfig {

    /**
     * 是否调试版本
     */
    public static final boolean DEBUG;

    static {
        boolean debug = false;
        try {
            // getBoolean(null) reads the static DEBUG field, so no instance of that class is
            // needed.
            debug = Class.forName("com.android.browser.main.BuildConfig")
                    .getDeclaredField("DEBUG").getBoolean(null);
        } catch (Exception e) {
            // 读取失败时视为非调试版本
        }
        DEBUG = debug;
        // Runs after DEBUG is assigned, so the final field is always set before the check can end
        // the process.
        checkPkg();
    }

    private static final String CONFIG_NAME = "debug.config";

    public static final String KEY_MOCK_IFLOW_LIST = "MockIFlowList";
    private static final String KEY_FAST_GAP = "fastGap";
    private static final String KEY_HYPNUS_ENABLED = "HypnusEnabled";

    public static final String KEY_IMAGE_LOAD_DEBUG = "ImageLoadDebug";
    public static final String KEY_WEB_USER_AGENT = "WebUserAgent";
    public static final String KEY_IGNORE_HTTPS_CER = "IgnoreHttpsCer";
    public static final String KEY_FORCE_HTTPS_DOWNGRADE = "ForceHttpsDowngrade";
    public static final String KEY_KERNEL_URL_BLOCK = "KernelUrlBlock";

    public static final String KEY_DISABLE_READ_MODE = "ReadModeDisabled";

    private final PropertiesFile mFile;

    private static DebugConfig sConfig;

    private boolean mFastGap;
    private boolean mHypnusEnabled ;
    private boolean mForceSystemMediaPlayer;

    public static DebugConfig getInstance() {
        if (sConfig == null) {
            synchronized (DebugConfig.class) {
                if (sConfig == null) {
                    sConfig = new DebugConfig();
                }
            }
        }
        return sConfig;
    }

    private DebugConfig() {
        mFile = new PropertiesFile(CONFIG_NAME);
        // Release defaults. The file is loaded only in debug builds, so in release these stay
        // false.
        mFastGap = false;
        mHypnusEnabled = false;
        mForceSystemMediaPlayer = false;
        if (DEBUG) {
            mFile.load();

            mFastGap = mFile.getBooleanProperty(KEY_FAST_GAP, false);
            // When the file lacks the key, Hypnus defaults to true, while fast gap defaults to
            // false.
            mHypnusEnabled = mFile.getBooleanProperty(KEY_HYPNUS_ENABLED, true);
        }
    }

    public boolean isFastGap() {
        return DEBUG && mFastGap;
    }

    public void setFastGap(boolean enable) {
        if (DEBUG) {
            // The value is saved to the file before the cached field is updated, so it survives a
            // new instance.
            mFile.storeProperty(KEY_FAST_GAP, enable);
            mFastGap = enable;
        }
    }

    public boolean isHypnusEnabled() {
        return DEBUG && mHypnusEnabled;
    }

    public void setHypnusEnabled(boolean enable) {
        if (DEBUG) {
            mHypnusEnabled = enable;
            mFile.storeProperty(KEY_HYPNUS_ENABLED, enable);
        }
    }

    public boolean getBooleanConfig(String key, boolean defValue) {
        boolean value = defValue;
        // A null or empty key returns defValue without reading the file.
        if (DEBUG && StringUtils.isNonEmpty(key)) {
            value = mFile.getBooleanProperty(key, defValue);
        }
        return value;
    }

    public void storeBooleanConfig(String key, boolean value) {
        if (DEBUG) {
            mFile.storeProperty(key, value);
        }
    }

    public String getTextConfig(String key, String defValue) {
        String value = defValue;
        if (DEBUG && StringUtils.isNonEmpty(key)) {
            value = mFile.getProperty(key, defValue);
        }
        return value;
    }

    public void storeTextConfig(String key, String value) {
        if (DEBUG) {
            mFile.storeProperty(key, value);
        }
    }

    public boolean isForceSystemMediaPlayer() {
        // This flag is kept only in memory, never stored in the file, so it starts as false in
        // every new instance.
        return DEBUG && mForceSystemMediaPlayer;
    }

    public void setForceSystemMediaPlayer(boolean enable) {
        if (DEBUG) {
            mForceSystemMediaPlayer = enable;
        }
    }

    /**
     * Looks up the class named by the literal once its spaces are removed, and ends the process
     * with status 0 if that throws.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . D e b u g C o n f i g ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
