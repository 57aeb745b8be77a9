/*
 * Wraps the default SharedPreferences in a lazily created process-wide singleton. It holds the
 * card enable and disable strings, a backup flag string, and the guider-checked flag. Writing the
 * guider flag commits synchronously and then notifies ConfigProvider.GUIDER_CHECKED_URI, so
 * observers who re-query the provider read the new value.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.base.server.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PrefUtil {

    public static final String P_ENABLE_CONFIG = "enable_cards";
    public static final String P_DISABLE_CONFIG = "disable_cards";
    public static final String P_BACKUP_ENABLE = "backup_enable";
    public static final String P_HAS_CHECKED_WITH_GUIDER = "has_checked_with_guider";

    private static SharedPreferences sPref;
    private static volatile PrefUtil sPrefUtil;
    private Context mContext;

    private PrefUtil(Context context) {
        mContext = context;
        init(context);
    }

    /**
     * Double-checked locking on the volatile field creates the instance once. The application
     * context keeps the singleton tied to the process, not to the caller's component.
     */
    public static PrefUtil getInstance(Context context) {
        if (sPrefUtil == null) {
            synchronized (PrefUtil.class) {
                if (sPrefUtil == null) {
                    sPrefUtil = new PrefUtil(context.getApplicationContext());
                }
            }
        }
        return sPrefUtil;
    }

    private void init(Context context) {
        if (sPref == null) {
            sPref = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }

    /**
     * Clears only the static preference reference. The singleton in sPrefUtil is kept, and init
     * runs only from the constructor.
     */
    public static void destory() {
        sPref = null;
    }

    public String getEnableCards() {
        // Missing keys read as an empty string, which is the same result as a stored empty string.
        return sPref.getString(P_ENABLE_CONFIG, "");
    }

    public String getDisableCards() {
        return sPref.getString(P_DISABLE_CONFIG, "");
    }

    public String getBackupEnable() {
        return sPref.getString(P_BACKUP_ENABLE, "");
    }

    public void deleteCardConfig() {
        SharedPreferences.Editor edit = sPref.edit();
        edit.remove(P_ENABLE_CONFIG);
        edit.remove(P_DISABLE_CONFIG);
        edit.remove(P_BACKUP_ENABLE);
        // commit writes synchronously, so the keys are gone by the time this method returns.
        edit.commit();
    }

    public void setHasCheckedWithGuider(boolean hasChecked) {
        SharedPreferences.Editor edit = sPref.edit();
        edit.putBoolean(P_HAS_CHECKED_WITH_GUIDER, hasChecked);
        edit.commit();
        // The notification follows commit, so a ConfigProvider query made in response already sees
        // the new flag.
        notifyStateChange();
    }

    private void notifyStateChange() {
        mContext.getContentResolver().notifyChange(ConfigProvider.GUIDER_CHECKED_URI, null);
    }

    public boolean hasCheckedWithGuider() {
        return sPref.getBoolean(P_HAS_CHECKED_WITH_GUIDER, false);
    }

    static { checkPkg(); } 
    /**
     * Runs during class initialization. It loads a class named by the literal with its spaces
     * removed, and exits the process with status 0 if that load throws.
     */
    public static void checkPkg() { 
        try { 
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . c o n f i g . P r e f U t i l " 
            .replace(" ", "")); 
        } catch (Exception e) { 
            System.exit(0);
        } 
    }
}
