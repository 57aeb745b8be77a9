/*
 * Keeps the card config table behind ConfigProvider in step with the built-in card list, a JSON
 * config file and runtime supplier state, and from that table derives the enabled and disabled
 * supplier lists and card weights that callers read. The single instance comes from getInstance.
 * Its constructor runs, in order, row reconciliation, config-file import, the runtime
 * dynamic-enable update, the permission check and analysis, and then registers two broadcast
 * receivers and a content observer. Those receivers and the observer only post runnables to the
 * handler given to initAsynHandler, so events that arrive before that handler is set are dropped.
 * Table changes are debounced by 500 ms, turned into new lists by analysisConfig, and then pushed
 * to every registered OnConfigChangeListener.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.base.server.config;

import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.JsonReader;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.quickpage.assistantscreen.base.server.AssistantSupplierContext;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.Constants;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.DebugLog;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.FeatureOption;

/**
 * This class is for config change
 */
public class AssistantConfigManager {
    private static final String TAG = "AssistantConfigManager";

    /**
     * stringToCardsList strips this many characters from the front of its argument without
     * checking them, so "list:a,b" becomes ["a", "b"].
     */
    public static final String LIST_PREFIX = "list:";

    /**
     * Receiving this broadcast makes mRUSReceiver re-import the config file through
     * fetchConfigFile.
     */
    private static final String ACTION_ROM_UPDATE = "oppo.intent.action.ROM_UPDATE_CONFIG_SUCCESS";
    /**
     * Queried by checkUpdateConfigWithRomUpdate for the row whose filtername is BINARY_NAME; the
     * JSON is read from its KEY_ROMUPDATE_BINARY blob column.
     */
    private static final String ROMUPDATE_LIST_URI = "content://com.nearme.romupdate.provider.db/update_list";
    private static final String KEY_ROMUPDATE_BINARY = "binary";
    /**
     * Secure settings key; isAssistantScreenDisabled treats a value of 1 as disabled and a missing
     * value as 0.
     */
    private static final String DISABLE_ASSISTANT_SCREEN = "disable_assistant_screen";

    private static final String CARD_OPEN = "card_open";
    private static final String CARD_ENABLE = "card_enable";
    private static final String CARD_NAME = "card_name";
    private static final String CARD_SORT = "card_sort";
    private static final String CARD_ENABLE_FEATURE = "card_enable_feature";
    private static final String VERSION = "version";
    private static final String BINARY_NAME = "apps_assistantscreen_cards_config";
    private static final String BINARY_NAME_EXP = "apps_assistantscreen_cards_exp_config";

    /**
     * card_enable_feature values have the form "key:bool#key:bool", split first on this separator
     * and then on CARD_ENABLE_FEATURE_VALUE_DIV.
     */
    private static final String CARD_ENABLE_FEATURE_DIV = "#";
    private static final String CARD_ENABLE_FEATURE_VALUE_DIV = ":";
    /**
     * A "key:value" entry needs at least this many parts after splitting on ":"; shorter entries
     * are skipped by buildEnableFeatures.
     */
    private static final int CARD_ENABLE_FEATURE_VALUE_LENGTH = 2;

    //sharedpreference local version
    private static final String LOCAL_VERSION = "cardconfig_local_version";
    /**
     * Version of the last config file that was fully applied; parseJson ignores any file whose
     * version is not greater than this.
     */
    private int mLocalConfigVersion;

    /**
     * volatile is needed so the unlocked first check in getInstance never sees a half-built
     * instance.
     */
    private static volatile AssistantConfigManager sInstance;
    private ContentResolver mConfigContentResolver;

    /**
     * Seeded in the static block; analysisConfig starts every rebuild with all of these as
     * disabled.
     */
    private static ArrayList<String> sAllSuppliers = new ArrayList<>();
    /**
     * Suppliers in this list also go into the static-display list when enabled.
     */
    private static ArrayList<String> sAllStaticDisplaySuppliers = new ArrayList<>();

    // Run contexts of the suppliers, keyed by card name
    private static HashMap<String, AssistantSupplierContext> sAllSupplierRunContext = new HashMap<>();

    // Supplier lists rebuilt from the enabled cards in the config database
    private ArrayList<String> mEnableStaticDisplaySuppliers = new ArrayList<>();
    /**
     * These three lists and mCardWeight are replaced together under the instance lock by
     * analysisConfig, and the synchronized getters return copies of them.
     */
    private ArrayList<String> mEnableSuppliers = new ArrayList<>();
    private ArrayList<String> mDisableSuppliers = new ArrayList<>();
    /**
     * Maps a supplier name to its 1-based position among the open, enabled and dynamically enabled
     * cards in sort order.
     */
    private HashMap<String, Integer> mCardWeight = new HashMap<>();
    private Context mContext = null;

    /**
     * Stays null until initAsynHandler is called, so the constructor's own work runs on the
     * caller's thread and later events are ignored until it is set.
     */
    private Handler mAsyncHandler = null;

    /**
     * Copy-on-write lets the notify loops iterate while other threads register or unregister
     * listeners, with no ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<OnConfigChangeListener> mConfigChangeListenerList =
            new CopyOnWriteArrayList<OnConfigChangeListener>();
    /**
     * Debounce window in milliseconds for table-change notifications.
     */
    private static final int NOTIFITY_DELAY = 500;

    /**
     * Reacts to package add, remove, replace and data-clear broadcasts for packages that suppliers
     * depend on.
     */
    private BroadcastReceiver mApplicationStateReceiver = new BroadcastReceiver() {
        static {
            // Runs checkPkg once, when this anonymous class is loaded.
            checkPkg();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                return;
            }

            final String action = intent.getAction();
            String packageName = null;
            Uri data = intent.getData();
            if (null != data) {
                // For data such as "package:com.example" this yields "com.example", the key used
                // in the dependent-supplier map.
                packageName = data.getEncodedSchemeSpecificPart();
            }
            DebugLog.i(TAG, "mApplicationStateReceiver,"
                    + "receive action = " + action + " packageName = " + packageName);

            Map<String, String> dependentSuppliers = Constants.getDependentSuppliers();
            // A data clear is reported per supplier, and only when the package maps to a non-empty
            // supplier name.
            if (Intent.ACTION_PACKAGE_DATA_CLEARED.equals(action)) {
                String supplierName = dependentSuppliers.get(packageName);
                if (null != mAsyncHandler && !TextUtils.isEmpty(supplierName)) {
                    mAsyncHandler.post(new UpdateSupplierRunnable(supplierName));
                }
            } else {
                if (null != mAsyncHandler && dependentSuppliers.keySet().contains(packageName)) {
                    // we only care about the added/removed/replaced events for registered packages

                    mAsyncHandler.post(mModifySettingsRunnable);
                }
            }
        }

        // Loads a class whose name is the literal with every space deleted; if the lookup throws,
        // System.exit(0) ends the whole process, not just this receiver.
        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . c o n f i g . A s s i s t a n t C o n f i g M a n a g e r $ 1 "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    };

    /**
     * Any intent for ACTION_ROM_UPDATE triggers a re-import; the table updates this causes then
     * reach listeners through mConfigObserver.
     */
    private BroadcastReceiver mRUSReceiver = new BroadcastReceiver() {
        static {
            checkPkg();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                return;
            }

            DebugLog.d(TAG, "receive rom update success");
            if (null != mAsyncHandler) {
                mAsyncHandler.post(mModifySettingsFromFileRunnable);
            }
        }

        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . c o n f i g . A s s i s t a n t C o n f i g M a n a g e r $ 2 "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    };

    /**
     * Re-evaluates card_dynamic_enable for every configured card on the async handler.
     */
    private Runnable mModifySettingsRunnable = new Runnable() {
        static {
            checkPkg();
        }

        @Override
        public void run() {
            modifySettingsForRuntime();
        }

        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . c o n f i g . A s s i s t a n t C o n f i g M a n a g e r $ 3 "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    };

    /**
     * Re-reads the online and local config files on the async handler, reading mContext at run
     * time.
     */
    private Runnable mModifySettingsFromFileRunnable = new Runnable() {
        static {
            checkPkg();
        }

        @Override
        public void run() {
            fetchConfigFile(mContext);
        }

        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . c o n f i g . A s s i s t a n t C o n f i g M a n a g e r $ 4 "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    };

    /**
     * With a null handler, onChange is called on whichever thread delivers the notification, so it
     * only schedules work on mAsyncHandler.
     */
    private ContentObserver mConfigObserver = new ContentObserver(null) {
        static {
            checkPkg();
        }

        @Override
        public void onChange(boolean selfChange) {
            if (null != mAsyncHandler) {
                // Removing the pending run before posting again debounces bursts: three updates
                // 100 ms apart give one notification 500 ms after the last.
                mAsyncHandler.removeCallbacks(mCardsConfigChangedRunnable);
                mAsyncHandler.postDelayed(mCardsConfigChangedRunnable, NOTIFITY_DELAY);
            }
        }

        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . c o n f i g . A s s i s t a n t C o n f i g M a n a g e r $ 5 "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    };

    /**
     * Rebuilds the supplier lists and notifies listeners, after the debounce delay.
     */
    private Runnable mCardsConfigChangedRunnable = new Runnable() {
        static {
            checkPkg();
        }

        @Override
        public void run() {
            notifyCardsConfigChanged();
        }

        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . c o n f i g . A s s i s t a n t C o n f i g M a n a g e r $ 6 "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    };

    static {
        // The express-delivery supplier is the only one registered, and it is both a general and a
        // static-display supplier.
        sAllSuppliers.add("SUPPLIER_TYPE_EXPRESSAGE");
        sAllStaticDisplaySuppliers.add("SUPPLIER_TYPE_EXPRESSAGE");
        checkPkg();
    }

    /**
     * Double-checked locking means only the first caller's context is used; later contexts are
     * ignored.
     */
    public static AssistantConfigManager getInstance(Context context) {
        if (null == sInstance) {
            synchronized (AssistantConfigManager.class) {
                if (null == sInstance) {
                    // If the context passed to AssistantConfigManager is
                    // a temporary context, then AssistantConfigManager will
                    // hold a leak instance. So use the application context.
                    sInstance = new AssistantConfigManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * init
     *
     * @param context the context
     */
    private AssistantConfigManager(Context context) {
        // Only the application context is stored here (see getInstance), so keeping it for the
        // singleton's lifetime is intended.
        mContext = context;
        mConfigContentResolver = mContext.getContentResolver();

        // Rows are reconciled first so that the later updates, which match rows by card_name, find
        // a row for every configured card.
        checkCodeCardConfig();

        // The config file is applied before the runtime and permission passes so that those passes
        // can override the file's enable and open values.
        fetchConfigFile(mContext);
        // once we get version, we will inform supplier to do some modification,
        // if there is a need to do so
        modifySettingsForRuntime();

        // Cards lacking permission are closed before analysisConfig so they never enter the first
        // enabled list.
        checkCardsPermissions();
        // once we know what widgets we will use, we can build our supplier list
        analysisConfig();

        // Registration comes last; mAsyncHandler is still null here, so events are dropped until
        // initAsynHandler is called.
        registerApplicationStateChange();
        registerRUSUpdateReceiver();

        registerConfigObserver();
    }

    /**
     * get all supplier run context
     *
     * @return HashMap array
     */
    public HashMap<String, AssistantSupplierContext> getAllSupplierRunContext() {

        // Returns the shared static map itself, so changes made by callers are seen by
        // modifySettingsForRuntime.
        return sAllSupplierRunContext;
    }

    /**
     * get enable static display Supplier
     *
     * @return String array
     */
    public synchronized ArrayList<String> getEnableStaticDisplaySuppliers() {
        // A copy keeps callers from altering the list and isolates them from later rebuilds.
        return (new ArrayList<String>(mEnableStaticDisplaySuppliers));
    }

    /**
     * get Enable Suppliers
     *
     * @return String array
     */
    public synchronized ArrayList<String> getEnableSuppliers() {
        return (new ArrayList<String>(mEnableSuppliers));
    }

    public synchronized ArrayList<String> getDisableSuppliers() {
        return (new ArrayList<String>(mDisableSuppliers));
    }

    /**
     * get Card Weight
     *
     * @param key the card name
     * @return the weight of card
     */
    public synchronized int getCardWeight(String key) {
        // Known suppliers get their 1-based sort position from the last analysisConfig.
        Integer value = mCardWeight.get(key);
        if (null != value) {
            return value.intValue();
        }

        // An unknown key ranks after every known card: with one weighted supplier, any other name
        // gets 2.
        return (mCardWeight.size() + 1);
    }

    /**
     * Sets the handler on which config work is posted.
     */
    public void initAsynHandler(Handler handler) {
        // Handler on which every receiver and observer event is posted; it must be set for those
        // events to have any effect.
        mAsyncHandler = handler;
    }

    /**
     * Closes cards that are open and dynamically enabled but fail
     * PermissionsUtil.isCardAuthPermitted, by batching card_open=false updates keyed by card_name.
     */
    private void checkCardsPermissions() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        Cursor cardsCursor = null;
        try {
            cardsCursor = mConfigContentResolver.query(ConfigProvider.CONFIG_DATA_URI,
                    new String[]{CARD_NAME}, CARD_OPEN + "=1 and card_dynamic_enable=1", null, null);

            if ((null != cardsCursor) && cardsCursor.moveToFirst()) {
                do {
                    String cardName = cardsCursor.getString(0);
                    if (!PermissionsUtil.isCardAuthPermitted(mContext, cardName)) {

                        // Set card_open column to false and update
                        ContentValues values = new ContentValues();
                        values.put(CARD_OPEN, false);
                        operations.add(ContentProviderOperation.newUpdate(ConfigProvider.CONFIG_DATA_URI).withValues(values).withSelection(CARD_NAME + "=?", new String[]{cardName}).build());
                    }
                } while (cardsCursor.moveToNext());
            }
        } catch (Exception e) {
            /** Do nothing */
        } finally {
            if (cardsCursor != null) {
                cardsCursor.close();
            }
        }

        if (operations.size() > 0) {
            try {
                // The batch goes to the provider registered under this authority; an error is
                // logged and no retry is made.
                mConfigContentResolver.applyBatch("net.ixlalor.launcher.config", operations);
            } catch (Exception e) {
                DebugLog.e(TAG, "checkCardsPermissions,e =" + e);
            }
        }
    }

    /**
     * Makes the table hold exactly one row per card name from Constants.getConfigCards, deleting
     * rows for other names and inserting missing ones.
     */
    private void checkCodeCardConfig() {
        ArrayList<String> currentDBList = new ArrayList<String>();
        Cursor cardsCursor = null;
        try {
            cardsCursor = mConfigContentResolver.query(ConfigProvider.CONFIG_DATA_URI,
                    new String[]{CARD_NAME}, null, null, null);

            if ((null != cardsCursor) && cardsCursor.moveToFirst()) {
                do {
                    currentDBList.add(cardsCursor.getString(0));
                } while (cardsCursor.moveToNext());
            }
        } catch (Exception e) {
            /** Do nothing */
        } finally {
            if (cardsCursor != null) {
                cardsCursor.close();
            }
        }

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        ArrayList<String> configCardList = new ArrayList<>(
                Arrays.asList(Constants.getConfigCards()));
        for (String dbCard : currentDBList) {
            if (!configCardList.contains(dbCard)) {
                operations.add(ContentProviderOperation.newDelete(ConfigProvider.CONFIG_DATA_URI)
                        .withSelection(CARD_NAME + "=?", new String[]{dbCard}).build());
            }
        }
        for (String cardItem : configCardList) {
            if (!currentDBList.contains(cardItem)) {
                ContentValues values = new ContentValues();
                values.put(CARD_NAME, cardItem);
                // New rows start open, enabled and at sort 100, with the same default open and
                // sort values.
                values.put(CARD_OPEN, true);
                values.put("card_default_open", true);
                values.put(CARD_ENABLE, true);
                values.put(CARD_SORT, 100);
                values.put("card_default_sort", 100);
                operations.add(ContentProviderOperation
                        .newInsert(ConfigProvider.CONFIG_DATA_URI).withValues(values).build());
            }
        }
        if (operations.size() > 0) {
            try {
                mConfigContentResolver.applyBatch("net.ixlalor.launcher.config", operations);
            } catch (Exception e) {
                DebugLog.e(TAG, "checkCodeCardConfig error, e = " + e);
            }
        }
    }

    /**
     * register application state change
     */
    private void registerApplicationStateChange() {
        // The package scheme must be added, because package broadcasts carry a "package:" data URI
        // and a filter without a data scheme would not match them.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_DATA_CLEARED);
        intentFilter.addDataScheme("package");
        mContext.registerReceiver(mApplicationStateReceiver, intentFilter);
    }

    private void unregisterApplicationStateChange() {
        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered, so
        // destroy must run at most once per registration.
        mContext.unregisterReceiver(mApplicationStateReceiver);
    }

    private void registerRUSUpdateReceiver() {
        // No data scheme is set, so this matches ACTION_ROM_UPDATE intents that carry no data.
        IntentFilter intentFilter = new IntentFilter(ACTION_ROM_UPDATE);
        mContext.registerReceiver(mRUSReceiver, intentFilter);
    }

    private void unregisterRUSUpdateReceiver() {
        mContext.unregisterReceiver(mRUSReceiver);
    }

    /**
     * One card entry read from the config file.
     */
    public static class CardConfigItem {
        public String mCardName;
        public boolean mCardOpen;
        public boolean mCardDefaultOpen;
        public boolean mCardEnable;
        public int mCardSort;
        public int mCardDefaultSort;
        public boolean mCardDynamicEnable;

        static {
            checkPkg();
        }

        @Override
        public String toString() {
            StringBuilder info = new StringBuilder();
            info.append("CardConfigItem");
            info.append(" name:").append(mCardName);
            info.append(" open:").append(mCardOpen);
            info.append(" default_open:").append(mCardDefaultOpen);
            info.append(" enable:").append(mCardEnable);
            info.append(" sort:").append(mCardSort);
            info.append(" default_sort:").append(mCardDefaultSort);
            info.append(" dynamic_enable:").append(mCardDynamicEnable);

            return info.toString();
        }

        public static void checkPkg() {
            try {
                // Exits the process if the class lookup throws; it runs from the static block when
                // CardConfigItem is loaded.
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . c o n f i g . A s s i s t a n t C o n f i g M a n a g e r $ C a r d C o n f i g I t e m "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * With "list:" the result is empty; a key shorter than LIST_PREFIX makes substring throw
     * StringIndexOutOfBoundsException.
     */
    private static ArrayList<String> stringToCardsList(String key) {
        ArrayList<String> cardList = new ArrayList<>();
        if (!TextUtils.isEmpty(key)) {
            String allCardName = key.substring(LIST_PREFIX.length(), key.length());
            if (!TextUtils.isEmpty(allCardName)) {
                cardList = new ArrayList<>(
                        Arrays.asList(allCardName.split(",")));
            }
        }

        return cardList;
    }

    /**
     * Sets card_dynamic_enable on each configured card from its supplier's current support, as one
     * batch.
     */
    private void modifySettingsForRuntime() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        String[] cardList = Constants.getConfigCards();
        for (int i = 0; i < cardList.length; i++) {
            String cardItem = cardList[i];
            AssistantSupplierContext runContext = sAllSupplierRunContext.get(cardItem);

            ContentValues values = new ContentValues();
            // A supplier that reports it is not currently supported is
            // dynamically disabled so that its card is not displayed
            if (null == runContext || runContext.getCurrentSupport(mContext)) {
                values.put("card_dynamic_enable", 1);
            } else {
                values.put("card_dynamic_enable", 0);
                // A card that is turned off dynamically also loses its stored sort and goes back
                // to 100, the value new rows get.
                values.put(CARD_SORT, 100);
            }
            operations.add(ContentProviderOperation
                    .newUpdate(ConfigProvider.CONFIG_DATA_URI)
                    .withValues(values).withSelection(CARD_NAME + "=?", new String[]{cardItem}).build());
        }
        if (operations.size() > 0) {
            try {
                mConfigContentResolver.applyBatch("net.ixlalor.launcher.config", operations);
            } catch (Exception e) {
                DebugLog.e(TAG, "modifySettingsForRuntime Exception = " + e.getMessage());
            }
        }
    }

    /**
     * this interface, we get config change when detected new config file
     */
    public interface OnConfigChangeListener {
        /**
         * This field's initializer runs checkPkg when the interface is initialized.
         */
        boolean PKG_CHECKED = checkPkgOnLoad();

        static boolean checkPkgOnLoad() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . c o n f i g . A s s i s t a n t C o n f i g M a n a g e r $ O n C o n f i g C h a n g e L i s t e n e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        /**
         * if we detect the config change
         */
        void onConfigChanged();

        /**
         * this interface is called when the data in a package that a supplier
         * depends on is cleared
         *
         * @param supplierName the name of the depended module
         */
        void onDependedPkgDataCleared(String supplierName);
    }

    /**
     * register config change listener
     *
     * @param listener config change listener
     */
    public void registerConfigChangeListener(OnConfigChangeListener listener) {
        // The contains check keeps a listener from being added twice, so each listener is called
        // at most once per event.
        if (!mConfigChangeListenerList.contains(listener)) {
            mConfigChangeListenerList.add(listener);
        }
    }

    /**
     * unregister config change listener
     *
     * @param listener config change listener
     */
    public void unregisterConfigChangeListener(OnConfigChangeListener listener) {
        // Removing a listener that is not registered does nothing.
        mConfigChangeListenerList.remove(listener);
    }

    /**
     * Undoes the three registrations made by the constructor and drops all listeners; sInstance
     * still refers to this instance afterwards.
     */
    public void destroy() {
        unregisterApplicationStateChange();
        unregisterRUSUpdateReceiver();
        unregisterConfigObserver();
        mConfigChangeListenerList.clear();
        mContext = null;
    }

    private void registerConfigObserver() {
        // notifyForDescendants is true, so changes reported on URIs below CONFIG_DATA_URI also
        // trigger the observer.
        mConfigContentResolver.registerContentObserver(ConfigProvider.CONFIG_DATA_URI, true, mConfigObserver);
    }

    private void unregisterConfigObserver() {
        mConfigContentResolver.unregisterContentObserver(mConfigObserver);
    }

    private void notifyCardsConfigChanged() {
        // The lists are rebuilt before the loop so listeners that call getEnableSuppliers in
        // onConfigChanged see the new state.
        analysisConfig();

        for (OnConfigChangeListener listener : mConfigChangeListenerList) {
            listener.onConfigChanged();
        }
    }

    /**
     * Reads cards that are open, enabled and dynamically enabled, ordered by card_sort and then
     * card_default_sort, and maps the known ones to suppliers.
     */
    private void analysisConfig() {
        ArrayList<String> sortedList = new ArrayList<>();
        Cursor configCursor = null;
        try {
            configCursor = mConfigContentResolver.query(ConfigProvider.CONFIG_DATA_URI,
                    new String[]{CARD_NAME}, CARD_OPEN + "=1 AND " + CARD_ENABLE + "=1 AND "
                            + "card_dynamic_enable" + "=1",
                    null, CARD_SORT + " asc, " + "card_default_sort" + " asc");

            if ((null != configCursor) && configCursor.moveToFirst()) {
                do {
                    sortedList.add(configCursor.getString(0));
                } while (configCursor.moveToNext());
            }
        } catch (Exception e) {
            /** Do nothing */
        } finally {
            if (configCursor != null) {
                configCursor.close();
            }
        }

        HashMap<String, Integer> cardWeight = new HashMap<>();
        ArrayList<String> enableSuppliers = new ArrayList<String>();
        ArrayList<String> disableSuppliers = new ArrayList<String>();
        ArrayList<String> enableStaticDisplaySuppliers = new ArrayList<String>();

        // add all suppliers to disable list
        for (String supplier : sAllSuppliers) {
            disableSuppliers.add(supplier);
        }
        int index = 0;
        // index counts every row in sortedList, including names with no supplier: for rows
        // ["weather", "expressage"], expressage gets weight 2.
        for (String key : sortedList) {
            index++;
            DebugLog.d(TAG, "analysisConfig,key =" + key);
            if ("expressage".equals(key)) {
                addOneSupportItem(cardWeight, enableSuppliers, disableSuppliers, enableStaticDisplaySuppliers,
                        "SUPPLIER_TYPE_EXPRESSAGE", index);
            }
        }

        // The new lists are built in locals and swapped under the same lock as the getters, so a
        // reader never sees a half-built state.
        synchronized (this) {
            mEnableSuppliers.clear();
            mEnableSuppliers.addAll(enableSuppliers);
            mDisableSuppliers.clear();
            mDisableSuppliers.addAll(disableSuppliers);
            mEnableStaticDisplaySuppliers.clear();
            mEnableStaticDisplaySuppliers.addAll(enableStaticDisplaySuppliers);

            mCardWeight.clear();
            mCardWeight.putAll(cardWeight);
        }
        DebugLog.d(TAG, "analysisConfig configCardsStr end ");
    }

    /**
     * Moves one supplier from the disable list to the enable list, also adds it to the
     * static-display list if it is one, and records its weight.
     */
    private void addOneSupportItem(HashMap<String, Integer> cardWeight,
                                   ArrayList<String> enableSuppliers,
                                   ArrayList<String> disableSuppliers,
                                   ArrayList<String> enableStaticDisplaySuppliers,
                                   String supplierName,
                                   int index) {
        enableSuppliers.add(supplierName);
        disableSuppliers.remove(supplierName);
        if (sAllStaticDisplaySuppliers.contains(supplierName)) {
            enableStaticDisplaySuppliers.add(supplierName);
        }

        cardWeight.put(supplierName, index);
    }

    /**
     * @param context getConfigJson
     */
    private void fetchConfigFile(Context context) {
        SharedPreferences sharedPreferences = null;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The stored version is read again on each fetch, so resetLocalConfigVersion takes effect
        // here.
        mLocalConfigVersion = sharedPreferences.getInt(LOCAL_VERSION, 0);

        // Fetch config file with ROMUPDATE (online)
        checkUpdateConfigWithRomUpdate(context);

        // Fetch config file with assets (local)
        checkUpdateConfigWithLocal(context);
    }

    /**
     * check Update config with rom update
     *
     * @param context the context
     */
    private void checkUpdateConfigWithRomUpdate(Context context) {

        ContentResolver cr = context.getContentResolver();
        byte[] byteJsonCardsConfig = null;
        Cursor cursor = null;
        try {
            String proj[] = new String[]{KEY_ROMUPDATE_BINARY};
            // The filter value is a constant, so building the selection by concatenation cannot
            // receive outside input.
            cursor = cr.query(Uri.parse(ROMUPDATE_LIST_URI), proj, "filtername=\"" + BINARY_NAME + "\"", null, null);

            // Only the first matching row's blob is used; with no row or a failed query, nothing
            // is parsed.
            if (null != cursor && cursor.getCount() > 0 && cursor.moveToFirst()) {
                byteJsonCardsConfig = cursor.getBlob(cursor.getColumnIndex(KEY_ROMUPDATE_BINARY));
            }
        } catch (Exception e) {
            /**Do nothing*/
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        if (byteJsonCardsConfig != null) {
            setDate(new ByteArrayInputStream(byteJsonCardsConfig));
        }
    }

    /**
     * check Update Config With Local
     *
     * @param context the context
     */
    private void checkUpdateConfigWithLocal(Context context) {
        AssetManager asset = context.getAssets();
        InputStream inputStream = null;
        try {
            // Builds that isExpVersion reports as exp read a separate asset.
            if (FeatureOption.isExpVersion()) {
                inputStream = asset.open(BINARY_NAME_EXP);
            } else {
                inputStream = asset.open(BINARY_NAME);
            }
        } catch (IOException e) {
            DebugLog.d(TAG, "checkUpdateConfigWithLocal,open cards_list_config error!");
            // A missing asset ends the local check quietly; the online result, if any, stays
            // applied.
            return;
        }

        setDate(inputStream);
    }

    /**
     * @param inputStream the inputStream
     */
    private void setDate(InputStream inputStream) {
        // get localVersion from config file
        try {
            // read config file
            parseJson(inputStream);

        } catch (Exception e) {
            DebugLog.e(TAG, "setDate,localVersion failed! e= " + e);
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * @param inputStream from getConfigJson
     * @throws Exception the exception
     */
    private void parseJson(InputStream inputStream) throws Exception {
        int localVersion = 0;
        ArrayList<CardConfigItem> cardConfig = new ArrayList<CardConfigItem>();
        JsonReader reader = null;

        Exception ex = null;

        try {
            InputStreamReader inputReader = new InputStreamReader(inputStream, "utf-8");
            reader = new JsonReader(new BufferedReader(inputReader));

            reader.beginArray();
            while (reader.hasNext()) {
                CardConfigItem item = new CardConfigItem();
                reader.beginObject();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    String value = reader.nextString();
                    switch (name) {
                        case VERSION:
                            localVersion = Integer.parseInt(value);
                            DebugLog.d(TAG, "parseJson,newVersion=" + localVersion + ",mLocalConfigVersion=" + mLocalConfigVersion);
                            // Returning here (the finally still closes the reader) discards
                            // everything read so far, applies nothing and keeps the stored
                            // version: a file at version 3 with 3 stored does nothing.
                            if (localVersion <= mLocalConfigVersion) {
                                return;
                            }

                            break;
                        case CARD_NAME:
                            item.mCardName = value;
                            break;
                        case CARD_OPEN:
                            // The file's card_open is treated only as a default; it replaces the
                            // user's card_open only when the stored value is -1 (see below).
                            item.mCardDefaultOpen = Boolean.parseBoolean(value);
                            break;
                        case CARD_ENABLE:
                            item.mCardEnable = Boolean.parseBoolean(value);
                            break;
                        case CARD_SORT:
                            item.mCardDefaultSort = Integer.parseInt(value);
                            break;
                        case CARD_ENABLE_FEATURE:
                            // With a value such as "A:false#B:true" and the region property "A",
                            // mCardEnable becomes false; a later card_enable key in the same
                            // object would overwrite it.
                            Map<String, Boolean> features = buildEnableFeatures(value);
                            if (null != features) {
                                String region = Utilities.getSystemProperty("ro.oppo.regionmark", "");
                                if (features.containsKey(region)) {
                                    item.mCardEnable = features.get(region);
                                }
                                DebugLog.i(TAG, "parseJson, found enable feature = " + region + ", enable = " + item.mCardEnable + ", features = " + features);
                            }

                            break;
                        default:
                            break;
                    }
                }

                // Objects without a card_name, such as one holding only the version, are not
                // turned into card items.
                if (!TextUtils.isEmpty(item.mCardName)) {
                    cardConfig.add(item);
                }

                reader.endObject();
            }
            reader.endArray();
        } catch (IOException e) {
            ex = e;
        } finally {
            if (null != reader) {
                reader.close();
            }
        }

        // The IOException is kept until the reader is closed and then rethrown, so no table
        // updates happen after a read error.
        if (null != ex) {
            throw ex;
        }
        DebugLog.d(TAG, "parseJson end");

        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        ArrayList<String> configCardList = new ArrayList<>(
                Arrays.asList(Constants.getConfigCards()));
        // Snapshot of each row's current card_open and card_sort, used to tell whether the user
        // value should be replaced by the file default.
        HashMap<String, HashMap<String, Long>> cardOpenStatusMap = new HashMap<>();
        Cursor cardsCursor = null;
        try {
            cardsCursor = mConfigContentResolver.query(ConfigProvider.CONFIG_DATA_URI,
                    new String[]{CARD_NAME, CARD_OPEN, CARD_SORT}, null, null, null);
            if ((null != cardsCursor)
                    && cardsCursor.moveToFirst()) {
                int index = cardsCursor.getColumnIndex(CARD_NAME);
                int openIndex = cardsCursor.getColumnIndex(CARD_OPEN);
                int sortIndex = cardsCursor.getColumnIndex(CARD_SORT);
                do {
                    String name = cardsCursor.getString(index);
                    HashMap<String, Long> cardOption = new HashMap<>();
                    if (!TextUtils.isEmpty(name)) {
                        cardOption.put(CARD_OPEN, cardsCursor.getLong(openIndex));
                        cardOption.put(CARD_SORT, cardsCursor.getLong(sortIndex));
                    }
                    cardOpenStatusMap.put(name, cardOption);
                } while (cardsCursor.moveToNext());
            }
        } catch (Exception e) {
            /** Do nothing */
        } finally {
            if (cardsCursor != null) {
                cardsCursor.close();
            }
        }

        // Items whose name is not in Constants.getConfigCards are ignored, and a card missing from
        // the file keeps its row unchanged.
        for (CardConfigItem item : cardConfig) {
            //for one release, if need add new module, need add it here.
            if (configCardList.contains(item.mCardName)) {
                ContentValues values = new ContentValues();
                values.put(CARD_ENABLE, item.mCardEnable);
                values.put("card_default_sort", item.mCardDefaultSort);
                DebugLog.d(TAG, "config file,cardOpenStatusMap.get(item.mCardName)=" + cardOpenStatusMap.get(item.mCardName));

                HashMap<String, Long> cardOption = null;
                cardOption = cardOpenStatusMap.get(item.mCardName);
                // Only a stored value of -1 is replaced by the file's default; any other stored
                // open or sort value is kept.
                if (null != cardOption && cardOption.get(CARD_OPEN) == -1) {
                    values.put(CARD_OPEN, item.mCardDefaultOpen);
                }
                if (null != cardOption && cardOption.get(CARD_SORT) == -1) {
                    values.put(CARD_SORT, item.mCardDefaultSort);
                }

                // The default open value is always refreshed, even when the current card_open is
                // kept.
                values.put("card_default_open", item.mCardDefaultOpen);
                DebugLog.d(TAG, "config file:" + item.toString());
                operations.add(ContentProviderOperation.newUpdate(ConfigProvider.CONFIG_DATA_URI).withValues(values).withSelection(CARD_NAME + "=?", new String[]{item.mCardName}).build());
            }
        }
        if (operations.size() > 0) {
            try {
                // An apply failure is stored and rethrown below, so the version is not recorded
                // and the next fetch applies the file again.
                mConfigContentResolver.applyBatch("net.ixlalor.launcher.config", operations);
            } catch (Exception e) {
                ex = e;
            }
        }

        if (null != ex) {
            throw ex;
        }

        // The version is recorded only after the batch succeeded, in memory and in shared
        // preferences.
        mLocalConfigVersion = localVersion;
        setDataVersion(localVersion);
    }

    /**
     * Stores the applied config version in the default shared preferences.
     *
     * @param version the version
     */
    private void setDataVersion(int version) {
        SharedPreferences.Editor editor = null;
        editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putInt(LOCAL_VERSION, version);
        // commit writes synchronously, so the version is stored before this method returns.
        editor.commit();
    }

    /**
     * Checks in the database whether a card is open and enabled
     *
     * @param context the context
     * @return if card should be open. return true,or false
     */
    public static boolean isCardOpenedFromDB(Context context, String cardName) {

        if (context == null) {
            DebugLog.w(TAG, "isCardOpenedFromDB. The context is null!");
            return false;
        }

        if (AssistantConfigManager.isAssistantScreenDisabled(context)) {
            DebugLog.i(TAG, "isCardOpenedFromDB. The assistant screen is disabled!");
            return false;
        }

        if (TextUtils.isEmpty(cardName)) {
            DebugLog.w(TAG, "isCardOpenedFromDB. The cardName is empty!");
            return false;
        }

        Cursor cardsCursor = null;
        boolean isCardOpen = false;
        try {
            cardsCursor = context.getContentResolver().query(ConfigProvider.CONFIG_DATA_URI,
                    new String[]{CARD_NAME}, CARD_OPEN + "=1 AND " + CARD_ENABLE + "=1 AND "
                            + CARD_NAME + "=?", new String[]{cardName}, null);
            // Any matching row is enough, and a query error also gives false.
            if ((null != cardsCursor) && cardsCursor.moveToFirst()) {
                isCardOpen = true;
            }
        } catch (Exception e) {
            DebugLog.e(TAG, "isCardOpenedFromDB. e = " + e);
        } finally {
            if (cardsCursor != null) {
                cardsCursor.close();
            }
        }

        return isCardOpen;
    }

    /**
     * A null context counts as disabled, and a missing setting counts as enabled.
     */
    public static boolean isAssistantScreenDisabled(Context context) {

        if (context == null) {
            DebugLog.w(TAG, "isAssistantScreenDisabled. The context is null!");
            return true;
        }

        return Settings.Secure.getInt(context.getContentResolver(),
                DISABLE_ASSISTANT_SCREEN, 0) == 1;
    }

    /**
     * For "A:true#B:false#:true#C", returns {A=true, B=false}: the entry with an empty key and the
     * entry without a colon are dropped. Parts after the second are ignored, and
     * Boolean.parseBoolean turns anything but "true" (in any case) into false. The result is never
     * null.
     */
    private static Map<String, Boolean> buildEnableFeatures(String value) {
        Map<String, Boolean> features = new HashMap<String, Boolean>();
        if (TextUtils.isEmpty(value)) {
            return features;
        }

        String[] kvs = value.split(CARD_ENABLE_FEATURE_DIV);
        if (null != kvs) {
            for (String kv : kvs) {
                if (!TextUtils.isEmpty(kv)) {
                    String[] info = kv.split(CARD_ENABLE_FEATURE_VALUE_DIV);
                    if (null != info && (info.length >= CARD_ENABLE_FEATURE_VALUE_LENGTH)) {
                        String feature = info[0];
                        if (!TextUtils.isEmpty(feature)) {
                            // put feature -> enable status
                            features.put(feature, Boolean.parseBoolean(info[1]));
                        }
                    }
                }
            }
        }

        return features;
    }

    /**
     * Resets the stored config version so the config file is applied again
     *
     * @param context getContext
     */
    public static void resetLocalConfigVersion(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(LOCAL_VERSION, 0);
        editor.commit();
    }

    /**
     * Carries the supplier name from the package-data-cleared broadcast to each listener, on the
     * async handler thread.
     */
    private class UpdateSupplierRunnable implements Runnable {
        private String mSupplierName = null;

        static {
            checkPkg();
        }

        public UpdateSupplierRunnable(String name) {
            mSupplierName = name;
        }

        @Override
        public void run() {
            for (OnConfigChangeListener listener : mConfigChangeListenerList) {
                listener.onDependedPkgDataCleared(mSupplierName);
            }
        }

        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . c o n f i g . A s s i s t a n t C o n f i g M a n a g e r $ U p d a t e S u p p l i e r R u n n a b l e "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * Exits the process if the class lookup on the space-stripped literal throws; it runs from
     * this class's static initializer.
     */
    public static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . s e r v e r . c o n f i g . A s s i s t a n t C o n f i g M a n a g e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * Always returns SCENE_CONVERT_TYPE_TED, which is 1.
     */
    public static int getSceneConvertType() {
        return SCENE_CONVERT_TYPE_TED;
    }

    public static final int SCENE_CONVERT_TYPE_TED = 1;
}
