/*
 * Keeps, in debuggable builds only, a per-key choice of server environment (release, pre-release,
 * dev, test) that callers use when picking a host. Modules register url keys with a display name
 * and group through registerUrlMap into one static map shared by all callers. The singleton made
 * by getInstance(context, rootPath) reads a JSON file under the data root that maps each key to an
 * environment number. getServerEnv and getServerHost fall back to ENV_RELEASE unless the singleton
 * exists and is enabled. The debug screen sends choices back through writeConfig, which rewrites
 * the file on the file thread and sets the updated flag.
 */
package com.heytap.browser.tools.server;

import android.content.Context;
import android.util.Pair;

import com.heytap.browser.tools.FileThread;
import com.heytap.browser.tools.NamedRunnable;
import com.heytap.browser.tools.log.LogEx;
import com.heytap.browser.tools.util.AppUtils;
import com.heytap.browser.tools.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器API地址（base url）及配置项key的映射表.
 */
public class ServerEnvConfig {
    static {checkPkg();}
    private static final String TAG = "ServerEnvConfig";

    /**
     * Stays null until the two-argument getInstance has run; the package-private getInstance()
     * returns it as is, so callers in this package check for null.
     */
    private static ServerEnvConfig sInstance;

    /**
     * Double-checked locking on the class; only the first call's context and rootPath are used,
     * and later arguments are ignored.
     */
    public static ServerEnvConfig getInstance(Context context, String rootPath) {
        if (sInstance == null) {
            synchronized(ServerEnvConfig.class) {
                if (sInstance == null) {
                    sInstance = new ServerEnvConfig(context, rootPath);
                }
            }
        }
        return sInstance;
    }

    static ServerEnvConfig getInstance() {
        return sInstance;
    }

    /**
     * Url key to display name and group, guarded by synchronizing on the map itself; readConfig
     * empties it in non-debuggable builds.
     */
    private static final Map<String, Config> sUrlMap = new HashMap<>();

    /**
     * Display name and group of one registered url key; the debug fragment builds one section per
     * distinct mGroup.
     */
    public static class Config {
        static {checkPkg();}

        public final String mName;
        public final String mGroup;

        private Config(String name, String group) {
            mName = name;
            mGroup = group;
        }

        /**
         * Strips every space from the string and loads the class of that name; if loading throws,
         * the process exits with status 0. It runs from the static initializer, so on the first
         * use of the class.
         */
        public static void checkPkg() {
            String pkg = " c o m . h e y t a p . b r o w s e r . t o o l s . server . ServerEnvConfig $ Config ";
            try {
                Class.forName(pkg.replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * The first registration of a key wins; later calls with the same key change nothing and log
     * nothing.
     */
    public static void registerUrlMap(String urlKey, String name, String group) {
        synchronized (sUrlMap) {
            if (!sUrlMap.containsKey(urlKey)) {
                sUrlMap.put(urlKey, new Config(name, group));
                LogEx.d(TAG, "registerUrlMap key:%s, name:%s, group:%s", urlKey, name, group);
            }
        }
    }

    /**
     * Example: when enabled and the config holds key→2, hostConfig is asked for the ENV_DEV host;
     * with no instance, a disabled one or an absent key it gets ENV_RELEASE (0).
     */
    public static String getServerHost(HostConfig hostConfig, String key) {
        return hostConfig.getHost(sInstance  != null && sInstance.isEnabled()
                ? sInstance.getConfigEnv(key) : ServerEnvConstant.ENV_RELEASE);
    }

    public static int getServerEnv(String key) {
        return sInstance  != null && sInstance.isEnabled() ? sInstance.getConfigEnv(key) : ServerEnvConstant.ENV_RELEASE;
    }
    
    /**
     * Ordered (label, environment number as text) pairs that feed the fragment's list entries; not
     * synchronized, and adding the same env twice lists it twice.
     */
    private static final List<Pair<String, String>> sSupportEnvMap = new ArrayList<>();

    /**
     * Values other than the four known environments are only logged and not listed.
     */
    public static void addSupportEnv(int env) {
        switch (env) {
        case ServerEnvConstant.ENV_RELEASE:
            sSupportEnvMap.add(new Pair<>(ServerEnvConstant.ENV_RELEASE_TEXT, String.valueOf(env)));
            break;
        case ServerEnvConstant.ENV_PRE_RELEASE:
            sSupportEnvMap.add(new Pair<>(ServerEnvConstant.ENV_PRE_RELEASE_TEXT, String.valueOf(env)));
            break;
        case ServerEnvConstant.ENV_DEV:
            sSupportEnvMap.add(new Pair<>(ServerEnvConstant.ENV_DEV_TEXT, String.valueOf(env)));
            break;
        case ServerEnvConstant.ENV_TEST:
            sSupportEnvMap.add(new Pair<>(ServerEnvConstant.ENV_TEST_TEXT, String.valueOf(env)));
            break;
        default :
            LogEx.d(TAG, "addSupportEnv unsupport env:%d", env);
        }    
    }

    /**
     * When nothing was added, fills in all four environments in release, pre-release, dev, test
     * order; once anything was added, only those are shown. The returned view is read-only but
     * reflects later additions.
     */
    public static List<Pair<String, String>> getSupportEnvList() {
        if (sSupportEnvMap.size() == 0) {
            sSupportEnvMap.add(new Pair<>(ServerEnvConstant.ENV_RELEASE_TEXT, String.valueOf(ServerEnvConstant.ENV_RELEASE)));
            sSupportEnvMap.add(new Pair<>(ServerEnvConstant.ENV_PRE_RELEASE_TEXT, String.valueOf(ServerEnvConstant.ENV_PRE_RELEASE)));
            sSupportEnvMap.add(new Pair<>(ServerEnvConstant.ENV_DEV_TEXT, String.valueOf(ServerEnvConstant.ENV_DEV)));
            sSupportEnvMap.add(new Pair<>(ServerEnvConstant.ENV_TEST_TEXT, String.valueOf(ServerEnvConstant.ENV_TEST)));
        }
        return Collections.unmodifiableList(sSupportEnvMap);
    }
    
    /**
     * Resolved against the data root given to the constructor.
     */
    private static final String SERVER_CONFIG = ".debug/server.config";

    private final File mServerConfigFile;
    /**
     * Fixed at construction from whether the app is debuggable; when false, every write path
     * returns early and getUrlMap returns null.
     */
    private final boolean DEBUG;
    /**
     * Parsed config; null means disabled, and getConfigEnv then answers ENV_RELEASE.
     */
    private JSONObject mServerConfig = null;

    private static final String KEY_DEBUG_ENABLED = "debug_enabled";
    /**
     * Set by the file write and by setEnabled; the activity reads it when back is pressed.
     */
    private boolean mIsUpdated = false;

    private ServerEnvConfig(Context context, String dataRoot) {
        DEBUG = AppUtils.isAppDebuggable(context);
        LogEx.i(TAG, "env config init. debug:%b", DEBUG);
        mServerConfigFile = new File(dataRoot, SERVER_CONFIG);
        readConfig();
    }

    /**
     * Outside debug builds it empties the shared url map and returns. Otherwise it parses the file
     * if present; a null read becomes an empty string, which org.json rejects, and any parse error
     * leaves mServerConfig as it was.
     */
    public void readConfig() {
        if (!DEBUG) {
            synchronized (sUrlMap) {
                sUrlMap.clear();
                return;
            }
        }
        if (mServerConfigFile.isFile()) {
            String content = FileUtils.readFile(mServerConfigFile);
            try {
                mServerConfig = new JSONObject(null == content ? "" : content);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Deletes and then rewrites the whole file on the file thread, so the write lands after this
     * returns; a null config leaves the file deleted.
     */
    private void writeConfig(final JSONObject urlConfig) {
        if (!DEBUG) {
            return;
        }
        FileThread.runOnFileThread(new NamedRunnable("writeConfig") {
            static {checkPkg();}

            @Override
            public void execute() {
                File file = mServerConfigFile;
                if (file.exists()) {
                    file.delete();
                }
                // The .debug directory may not exist yet.
                FileUtils.makeParentDirs(file);
                if (urlConfig != null) {
                    FileUtils.writeText(file, urlConfig.toString());
                }
                mIsUpdated = true;
            }

            public static void checkPkg() {
                String pkg = " c o m . h e y t a p . b r o w s e r . t o o l s . server . ServerEnvConfig $ 1 ";
                try {
                    Class.forName(pkg.replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        });
    }

    /**
     * Null outside debug builds; otherwise a read-only view of the live shared map, so later
     * registrations show through.
     */
    public Map<String, Config> getUrlMap() {
        if (!DEBUG) {
            return null;
        }
        synchronized (sUrlMap) {
            return Collections.unmodifiableMap(sUrlMap);
        }
    }

    public boolean isUpdated() {
        return DEBUG && mIsUpdated;
    }

    /**
     * Puts the choice into the in-memory config, creating it if needed, and persists the whole
     * object; e.g. writeConfig("k", 3) on a fresh config saves {"debug_enabled":true,"k":3}.
     */
    public void writeConfig(String key, int envIndex) {
        if (!DEBUG) {
            return;
        }
        JSONObject config = getConfig();
        try {
            config.put(key, envIndex);
            writeConfig(config);
        } catch (JSONException e) {
        }
    }

    /**
     * Creating the config here also makes isEnabled return true from then on.
     */
    private JSONObject getConfig() {
        if (null == mServerConfig) {
            mServerConfig = new JSONObject();
            try {
                mServerConfig.put(KEY_DEBUG_ENABLED, Boolean.TRUE);
            } catch (JSONException e) {
            }
        }
        return mServerConfig;
    }

    /**
     * A missing key, a non-integer value or a null config gives ENV_RELEASE (0); DEBUG is not
     * checked here.
     */
    public int getConfigEnv(String key) {
        int envIndex = ServerEnvConstant.ENV_RELEASE;
        if (null != mServerConfig) {
            try {
                if (mServerConfig.has(key)) {
                    envIndex = mServerConfig.getInt(key);
                }
            } catch (JSONException e) {
            }
        }
        return envIndex;
    }
    
    public boolean isEnabled() {
        return DEBUG && null != mServerConfig;
    }
    
    /**
     * Enabling writes the current config, or a fresh one; disabling deletes the file and drops the
     * config only when the file exists. Both branches set the updated flag.
     */
    public void setEnabled(boolean enabled) {
        if (!DEBUG) {
            return;
        }
        LogEx.d(TAG, "setEnabled enabled:%b", enabled);
        if (enabled) {
            writeConfig(getConfig());
        } else if (mServerConfigFile.exists()) {
            mServerConfigFile.delete();
            mServerConfig = null;
        }
        mIsUpdated = true;
    }
    
    /**
     * Values outside 0–3 yield "Unknown".
     */
    public static String getTextForEnv(int env) {
        switch (env){
        case ServerEnvConstant.ENV_DEV :
        	return ServerEnvConstant.ENV_DEV_TEXT;
        case ServerEnvConstant.ENV_PRE_RELEASE :
        	return ServerEnvConstant.ENV_PRE_RELEASE_TEXT;
        case ServerEnvConstant.ENV_RELEASE :
        	return ServerEnvConstant.ENV_RELEASE_TEXT;
        case ServerEnvConstant.ENV_TEST :
        	return ServerEnvConstant.ENV_TEST_TEXT;
        	default:
        		return "Unknown";
        	}
    }
     
    /**
     * The same class-loading check as in Config, run from this class's static initializer.
     */
    public static void checkPkg() {
        String pkg = " c o m . h e y t a p . b r o w s e r . t o o l s . server . ServerEnvConfig ";
        try {
            Class.forName(pkg.replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }  
}
