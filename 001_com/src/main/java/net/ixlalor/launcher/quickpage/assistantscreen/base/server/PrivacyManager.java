/*
 * Keeps an in-memory map of protected packages read from a content provider, and tells listeners
 * which entries of a fixed supplier map changed state. getInstance returns a lazily created
 * singleton, and init must be called before anything else. init reads the stored switch, loads the
 * map if the switch is on, and registers two ContentObservers whose callbacks are dispatched
 * through the given Handler. The switch observer reloads or clears the map only when the stored
 * switch differs from mIsPrivacyOn, while the details observer reloads only while the switch is
 * on. Each reload passes the display names of suppliers that entered or left the map to every
 * registered listener.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.base.server;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.Constants;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.DebugLog;

public class PrivacyManager {
    private static final String AUTHORITY = "";
    private static final String TABLE_SETTINGS = "settings";
    private static final String TABLE_PP_PRIVACY_PROTECT = "";
    private static final String COLUMN_PKG_NAME = "";
    private static final String COLUMN_PROTECT_TYPE = "";
    private static final String COLUMN_MULTI_PROTECT_TYPE = "";
    private static final String COLUMN_MAIN_KEY = "key";
    private static final String COLUMN_MAIN_VALUE = "value";
    private static final Uri AUTHORITY_URI = Uri.parse("content://");
    /**
     * The settings table: isPrivacySwitchOn reads the row keyed pp_privacy_protect from it, and
     * the switch observer watches it.
     */
    private static final Uri URI_MAIN = Uri.withAppendedPath(AUTHORITY_URI, TABLE_SETTINGS);
    private static final Uri URI_PRIVARY_PROTECT =
            Uri.withAppendedPath(AUTHORITY_URI, TABLE_PP_PRIVACY_PROTECT);
    private static final String TAG = "PrivacyManager";

    /**
     * Maps a package name to its PrivacyStatus. updatePrivacyData rebuilds it, and the isApp*
     * queries read it without locking.
     */
    private ConcurrentHashMap<String, PrivacyStatus> mProtectedPkgStatusMap;
    private volatile static PrivacyManager sInstance = null;
    private Context mContext = null;
    private ArrayList<OnPrivacyChangeListener> mPrivacyChangeListener;
    /**
     * The last switch state acted on. Observer callbacks compare the stored switch with it, so a
     * notification with no real switch change does nothing.
     */
    private boolean mIsPrivacyOn = false;
    private Handler mHandler = null;
    private ContentObserver mPrivacySwitchObserver = null;
    private ContentObserver mPrivacyDetailsObserver = null;

    static {
        checkPkg();
    }

    private PrivacyManager() {
        mProtectedPkgStatusMap = new ConcurrentHashMap<>();
        mPrivacyChangeListener = new ArrayList<OnPrivacyChangeListener>();
    }

    public static PrivacyManager getInstance() {
        // Double-checked locking: the volatile field plus the second check inside the lock keep
        // concurrent first callers from creating two instances.
        if (sInstance == null) {
            synchronized (PrivacyManager.class) {
                if (sInstance == null) {
                    sInstance = new PrivacyManager();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        mPrivacySwitchObserver = new ContentObserver(mHandler) {
            static {
                checkPkg();
            }

            @Override
            public void onChange(boolean selfChange, Uri uri) {
                // The observer fires for any row under the settings table, so the switch is
                // re-read and compared. For example, a stored 1 while the flag is false turns the
                // flag on and reloads the map, but a stored 1 while the flag is true does nothing.
                final boolean isPrivacySwitchOnInDB = isPrivacySwitchOn();
                DebugLog.d(TAG, "mPrivacySwitchObserver:onChange," +
                        "isPrivacySwitchOnInDB=" + isPrivacySwitchOnInDB);

                if (isPrivacySwitchOnInDB && !mIsPrivacyOn) {
                    mIsPrivacyOn = true;
                    updatePrivacyData(true);
                } else if (!isPrivacySwitchOnInDB && mIsPrivacyOn) {
                    mIsPrivacyOn = false;
                    updatePrivacyData(false);
                }
            }

            public static void checkPkg() {
                try {
                    Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . P r i v a c y M a n a g e r $ 1 "
                            .replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        };

        mPrivacyDetailsObserver = new ContentObserver(mHandler) {
            static {
                checkPkg();
            }

            @Override
            public void onChange(boolean selfChange, Uri uri) {
                DebugLog.d(TAG, "mPrivacyDetailsObserver:onChange," +
                        "uri=" + uri + ",mIsPrivacyOn=" + mIsPrivacyOn);

                // While the switch is off, the map is kept empty, so detail changes are ignored.
                if (mIsPrivacyOn) {
                    updatePrivacyData(true);
                }
            }

            public static void checkPkg() {
                try {
                    Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . P r i v a c y M a n a g e r $ 2 "
                            .replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        };

        // The switch is read before the observers are registered, so an already-on switch fills
        // the map and notifies any listeners added before init.
        if (isPrivacySwitchOn()) {
            mIsPrivacyOn = true;
            updatePrivacyData(true);
        }

        registerPrivacyDetailsObserver();
        registerPrivacySwitchObserver();
    }

    private boolean isPrivacySwitchOn() {
        boolean isOn = false;

        Cursor cursor = null;
        try {
            // Only the string "1" in the value column counts as on. A missing row, a null cursor
            // or an exception during the query all give false.
            cursor = mContext.getContentResolver().query(URI_MAIN,
                    new String[]{COLUMN_MAIN_VALUE},
                    COLUMN_MAIN_KEY + "= ?",
                    new String[]{"pp_privacy_protect"},
                    null);
            if (null != cursor && cursor.moveToFirst()) {
                String valueString = cursor.getString(cursor.getColumnIndex(COLUMN_MAIN_VALUE));
                DebugLog.d(TAG, "isPrivacySwitchOn,value = " + valueString);
                isOn = "1".equals(valueString);
            } else {
                DebugLog.e(TAG, "cursor is null, fail to check switch status!!!");
            }
        } catch (Exception e) {
            DebugLog.e(TAG, "isPrivacySwitchOn e = " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return isOn;
    }

    private void registerPrivacySwitchObserver() {
        // notifyForDescendants is true, so a change to any URI below the settings table reaches
        // the switch observer.
        mContext.getContentResolver().registerContentObserver
                (URI_MAIN, true, mPrivacySwitchObserver);
    }

    private void unRegisterPrivacySwitchObserver() {
        mContext.getContentResolver().unregisterContentObserver(mPrivacySwitchObserver);
    }

    private void registerPrivacyDetailsObserver() {
        mContext.getContentResolver().registerContentObserver
                (URI_PRIVARY_PROTECT, true, mPrivacyDetailsObserver);
    }

    private void unRegisterPrivacyDetailsObserver() {
        mContext.getContentResolver().unregisterContentObserver(mPrivacyDetailsObserver);
    }

    public void registPrivacyChangeListener(OnPrivacyChangeListener l) {
        // Null and duplicate listeners are skipped, so each listener receives at most one callback
        // per reload.
        if (l != null && !mPrivacyChangeListener.contains(l)) {
            mPrivacyChangeListener.add(l);
        }
    }

    public void unRegistPrivacyChangeListener(OnPrivacyChangeListener l) {
        mPrivacyChangeListener.remove(l);
    }

    private void updatePrivacyData(boolean isPrivacyOn) {
        // The old keys are copied before the map is cleared, so the comparison below sees the
        // state from before this reload.
        ArrayList<String> previousPkg = new ArrayList<String>();
        ArrayList<String> changedPkgName = new ArrayList<String>();

        // record the old protect application
        if (mProtectedPkgStatusMap.size() > 0) {
            Set<String> protectedPkgs = mProtectedPkgStatusMap.keySet();
            for (String pkg : protectedPkgs) {
                previousPkg.add(pkg);
            }
        }
        if (isPrivacyOn) {
            Cursor cursor = null;
            try {
                cursor = mContext.getContentResolver().query(
                        URI_PRIVARY_PROTECT,
                        new String[]{
                                COLUMN_PKG_NAME,
                                COLUMN_PROTECT_TYPE,
                                COLUMN_MULTI_PROTECT_TYPE},
                        null,
                        null,
                        null);

                // The clear happens only after the query returns. If the query throws, the old map
                // is kept. If the cursor is null or empty, the map ends up empty.
                mProtectedPkgStatusMap.clear();
                // The getCount check makes the do-while safe, because it reads the first row
                // before it advances.
                if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        String pkgName = cursor.getString(cursor.getColumnIndex(COLUMN_PKG_NAME));
                        int protectType = cursor.getInt(cursor.getColumnIndex(COLUMN_PROTECT_TYPE));
                        int multiProtectType = cursor.getInt(cursor.getColumnIndex(COLUMN_MULTI_PROTECT_TYPE));
                        DebugLog.d(TAG, "updatePrivacyData,packageName= " + pkgName);
                        // If a package appears in several rows, it keeps the status from its last
                        // row.
                        mProtectedPkgStatusMap.put(pkgName, new PrivacyStatus(protectType, multiProtectType));
                    } while (cursor.moveToNext());
                }

            } catch (Exception e) {
                DebugLog.e(TAG, "updatePrivacyData e = " + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            mProtectedPkgStatusMap.clear();
        }

        Map<String, String> canProtectedPkg = Constants.getCanProtectedSuppliers();
        final Set<Map.Entry<String, String>> entrys = canProtectedPkg.entrySet();
        for (Map.Entry<String, String> entry : entrys) {
            final String pkgName = entry.getKey();
            final String displayName = entry.getValue();
            // A supplier counts as changed when it is in exactly one of the old and new key sets.
            // For example, old {a} and new {a, b}, with suppliers a and b, reports only b's
            // display name. Packages outside the supplier map are never reported.
            if ((!previousPkg.contains(pkgName) && mProtectedPkgStatusMap.containsKey(pkgName))
                    || (previousPkg.contains(pkgName) && !mProtectedPkgStatusMap.containsKey(pkgName))) {
                changedPkgName.add(displayName);
            }
        }

        //loop to notify listeners
        if (mPrivacyChangeListener.size() > 0 && changedPkgName.size() > 0) {
            // Each listener runs inside its own try block, so one that throws does not stop the
            // rest. Nothing is sent when no supplier changed.
            for (OnPrivacyChangeListener l : mPrivacyChangeListener) {
                try {
                    l.onProvicyChanged(changedPkgName);
                } catch (Exception e) {
                    DebugLog.e(TAG, "mPrivacyDetailsObserver,e =" + e);
                }
            }
        }
        DebugLog.d(TAG, "updatePrivacyData,mProtectedPkgList= " + mProtectedPkgStatusMap);
    }

    public boolean isAppProtected(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        // A package counts as protected whenever it is in the map, whatever its type values. An
        // empty or null name always gives false.
        return mProtectedPkgStatusMap.containsKey(packageName);
    }

    public boolean isAppHide(String packageName) {
        if(TextUtils.isEmpty(packageName)) {
            return false;
        }

        PrivacyStatus status = mProtectedPkgStatusMap.get(packageName);
        // protectType 1 is the only value treated as hidden.
        return status != null && status.protectType == 1;
    }

    public boolean isCloneAppHide(String packageName) {
        if(TextUtils.isEmpty(packageName)) {
            return false;
        }

        PrivacyStatus status = mProtectedPkgStatusMap.get(packageName);
        // Same rule as isAppHide, applied to the multiProtectType column.
        return status != null && status.multiProtectType == 1;
    }

    /**
     * Neither the singleton nor its map is reset, so the isApp* queries keep answering from the
     * last loaded data after destroy.
     */
    public void destroy() {
        mPrivacyChangeListener.clear();
        unRegisterPrivacyDetailsObserver();
        unRegisterPrivacySwitchObserver();
    }

    // Exits the process if this class cannot be found under its expected name.
    public static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . P r i v a c y M a n a g e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    public interface OnPrivacyChangeListener {
        /**
         * Computing this implicit static final field runs checkPkg when the interface is
         * initialized.
         */
        boolean begin$ = begin$();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . P r i v a c y M a n a g e r $ O n P r i v a c y C h a n g e L i s t e n e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        /**
         * Receives display names from the supplier map, not package names.
         */
        void onProvicyChanged(ArrayList<String> protectedPkgs);
    }

    /**
     * Immutable pair of the two protect-type values read from one provider row for a package.
     */
    public static class PrivacyStatus {
        public final int protectType;
        public final int multiProtectType;

        static {
            checkPkg();
        }

        PrivacyStatus(int type, int cloneType) {
            this.protectType = type;
            this.multiProtectType = cloneType;
        }

        @Override
        public String toString() {
            return "protectType:" + protectType + " multiProtectType:" + multiProtectType;
        }

        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . P r i v a c y M a n a g e r $ P r i v a c y S t a t u s "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }
}
