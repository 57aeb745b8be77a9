/*
 * Coordinates all category searches: it builds the repositories, sends each query to every repo in
 * RepoFactory and to the Branch-backed app search repo, and relays results to the caller's
 * ISearchResultCallback. Setup waits for the AppThread background handler, then registers content
 * observers for the config and for the data sources. A change in a watched provider posts a
 * DATA_CHANGE message to the main-thread handler, which reloads only repos of the changed item
 * type while a query is active. The Branch SDK is initialised lazily on the first search, and
 * purge undoes the registrations and purges every repo.
 */
package com.ixlalor.searchplus.search;

import android.Manifest;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.app.AppThread;
import com.ixlalor.searchplus.app.MetaData;
import com.ixlalor.searchplus.app.config.ConfigGrabber;
import com.ixlalor.searchplus.app.config.ConfigObserver;
import com.ixlalor.searchplus.app.config.Configuration;
import com.ixlalor.searchplus.dao.DataProviderDao;
import com.ixlalor.searchplus.db.SPVirtualDB;
import com.ixlalor.searchplus.db.SearchContract;
import com.ixlalor.searchplus.model.SearchResult;
import com.ixlalor.searchplus.repository.AutoCompleteRepo;
import com.ixlalor.searchplus.repository.BaseBranchSearchRepo;
import com.ixlalor.searchplus.repository.BaseSearchRepo;
import com.ixlalor.searchplus.repository.ExternalAppsSearchRepo;
import com.ixlalor.searchplus.repository.FileSearchRepo;
import com.ixlalor.searchplus.repository.ShortcutRepo;
import com.ixlalor.searchplus.util.LogUtil;
import com.ixlalor.searchplus.util.PermissionUtil;
import com.ixlalor.searchplus.util.PreferenceUtil;

import io.branch.search.BranchConfiguration;
import io.branch.search.BranchLocalAppResult;
import io.branch.search.BranchSearch;
import io.branch.search.CustomEvent;

import java.lang.ref.WeakReference;
import java.util.List;

public class SearchEngine {

    /**
     * Receives results from the repos; the main-thread handler delivers header results with their
     * items attached through onSearchResult(SearchResult).
     */
    public interface ISearchResultCallback {
        void onSearchResult(SearchResult categoryResult);

        void onSearchResult(List<SearchResult> categoryResult);

        void onBranchAppResults(List<BranchLocalAppResult> categoryResult, String query);

        void removeSearchResult(SearchResult categoryResult);

        void onComplete();
    }

    private static final String LOG_TAG = SearchEngine.class.getSimpleName();
    private final Context mContext;
    private final ISearchResultCallback mISearchResultCallback;
    private DataChangeObserver mDataChangeObserver;
    /**
     * Holds one registration flag per content URI, so registerObservers, which also runs on every
     * focus gain, registers each URI once; the flags are cleared when the data observer is
     * unregistered.
     */
    private SparseBooleanArray mRegisterStatus = new SparseBooleanArray();
    private Handler mUiHandler;
    private ConfigObserver mConfigObserver;
    private BaseBranchSearchRepo mBaseBranchSearchRepo;
    private AutoCompleteRepo autoCompleteRepo;
    private ExternalAppsSearchRepo mExternalAppsSearchRepo;
    private RepoFactory mRepoFactory;
    private FileSearchRepo fileSearchRepo;
    /**
     * Empty means no active search: refreshDataChange skips reloads then, and cancelSearch resets
     * it to empty.
     */
    private String mCurrQuery = "";
    /**
     * Message what value that DataChangeObserver uses to ask the UI handler for a category reload.
     */
    private static final int DATA_CHANGE = 500;
    private ShortcutRepo mShortcutRepo;
    /**
     * Set after the first search schedules the Branch SDK init, so later searches do not schedule
     * it again.
     */
    private boolean mIsBranchInit = false;

    public SearchEngine(Context context, ISearchResultCallback iSearchResultCallback) {
        LogUtil.d("lifecycle", LOG_TAG, "SearchEngine START");
        this.mContext = context;
        this.mISearchResultCallback = iSearchResultCallback;
        init();
        LogUtil.d("lifecycle", LOG_TAG, "SearchEngine END");
    }

    private void init() {
        autoCompleteRepo = new AutoCompleteRepo(mContext);
        fileSearchRepo = new FileSearchRepo(mContext, new DataProviderDao(mContext));
        mExternalAppsSearchRepo = new ExternalAppsSearchRepo(mContext, mISearchResultCallback);
        mShortcutRepo = new ShortcutRepo(mContext);
        mBaseBranchSearchRepo = new BaseBranchSearchRepo(
                mContext,
                mExternalAppsSearchRepo,
                mShortcutRepo,
                mISearchResultCallback);
        // RepoFactory.init replaces the shared factory, so the repo list that RepoFactory.get
        // returns afterwards belongs to this engine; the three extra repos join after the
        // defaults.
        mRepoFactory = RepoFactory.init(mContext, mISearchResultCallback);
        mRepoFactory.addRepo(autoCompleteRepo, fileSearchRepo, mShortcutRepo);
        mUiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message 101 carries an Object[] holding a header SearchResult and its item list;
                // the list is attached on the main thread before the header is delivered.
                if (msg.what == 101) {
                    if (msg.obj instanceof Object[]) {
                        Object[] objects = (Object[]) msg.obj;
                        SearchResult header = (SearchResult) objects[0];
                        List<SearchResult> list = (List<SearchResult>) objects[1];
                        header.setItem(list);
                        mISearchResultCallback.onSearchResult(header);
                    }
                } else if (msg.what == DATA_CHANGE) {
                    LogUtil.d("data_change", LOG_TAG, "DataChange for : " + msg.arg1);
                    refreshDataChange(msg.arg1);
                } else {
                    LogUtil.w(LOG_TAG, "Unknown ui handler what = " + msg.what);
                }
            }
        };
        Handler threadHandler = AppThread.getInstance(mContext).getThreadHandler();
        // If the background thread is not ready yet, observer registration is deferred to a
        // prepare listener instead of running now.
        if (threadHandler == null) {
            LogUtil.d("app_thread", LOG_TAG, "waiting for thread to prepare");
            AppThread.getInstance(mContext).addPrepareListener(this::onThreadPrepared);
        } else
            onThreadPrepared(threadHandler);
    }

    /**
     * Runs with the background handler, so ContentObserver callbacks for the config and the data
     * sources arrive on that thread rather than on the main thread.
     */
    private void onThreadPrepared(Handler threadHandler) {
        LogUtil.d("app_thread", LOG_TAG, "onThreadPrepared");
        mConfigObserver = new ConfigObserver(threadHandler, ConfigGrabber.getInstance(mContext));
        // A failure while registering the config observer is only logged, so the data observers
        // still get registered.
        try {
            mContext.getContentResolver().registerContentObserver(
                    ConfigGrabber.CONFIG_URI, true, mConfigObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        registerObservers(threadHandler);
        SPVirtualDB.get(mContext).registerChangeObserver(threadHandler);
    }

    /**
     * Creates the shared DataChangeObserver on the first call only, so the handler argument
     * matters only then. It registers the observer for each data URI whose flag is unset.
     * Contacts, SMS and files also need their runtime permission, so a later call made after the
     * user grants it picks them up.
     */
    public void registerObservers(Handler handler) {
        LogUtil.d("data_change", LOG_TAG, "Registering Observer");
        if (mDataChangeObserver == null) {
            mDataChangeObserver = new DataChangeObserver(handler, new WeakReference<>(mUiHandler));
        }
        // just register once to be working
        try {
            if (!mRegisterStatus.get(10, false)) {
                LogUtil.d("data_change", LOG_TAG, "Register to Notes");
                mContext.getContentResolver().registerContentObserver(
                        SearchContract.NOTES_URI, true, mDataChangeObserver);
                mRegisterStatus.put(10, true);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
       try {
            if (!mRegisterStatus.get(7, false)) {
                LogUtil.d("data_change", LOG_TAG, "Register to Weather");
                mContext.getContentResolver()
                        .registerContentObserver(
                                SearchContract.WEATHER_CONTENT_URI, true, mDataChangeObserver);
                mRegisterStatus.put(7, true);
            }
        } catch (Exception e) {
            LogUtil.d("registerWeatherData", "Failed");
            e.printStackTrace();
        }

        // Without READ_CONTACTS the flag stays false, so the next call tries again.
        if (!mRegisterStatus.get(8, false)
                && (PermissionUtil.isPermissionGranted(mContext, Manifest.permission.READ_CONTACTS))) {
            LogUtil.d("data_change", LOG_TAG, "Register to Contacts");
            mContext.getContentResolver().registerContentObserver(
                    ContactsContract.Contacts.CONTENT_URI, true, mDataChangeObserver);
            mRegisterStatus.put(8, true);
        }
        if (!mRegisterStatus.get(9, false)
                && (PermissionUtil.isPermissionGranted(mContext, Manifest.permission.READ_SMS))) {
            LogUtil.d("data_change", LOG_TAG, "Register to SMS");
            mContext.getContentResolver().registerContentObserver(
                    SearchContract.SMS_URI, true, mDataChangeObserver);
            mRegisterStatus.put(9, true);
        }
        // Files need both FILE_URI and MOUNTED_URI; one flag covers the pair.
        if (!mRegisterStatus.get(11, false)
                && (PermissionUtil.isPermissionGranted(mContext,Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
            LogUtil.d("data_change", LOG_TAG, "Register to File");
            mContext.getContentResolver().registerContentObserver(
                    SearchContract.FILE_URI, true, mDataChangeObserver);
            mContext.getContentResolver().registerContentObserver(
                    SearchContract.MOUNTED_URI, true, mDataChangeObserver);
            mRegisterStatus.put(11, true);
        }
    }

    /**
     * Called while from the client app to register data observers when the focus changes
     */
    public void onFocusChange(boolean hasFocus) {
        // Registration on focus gain runs only in search mode and once the background handler
        // exists; losing focus does nothing here.
        if (hasFocus) {
            Handler threadHandler = AppThread.getInstance(mContext).getThreadHandler();
            if (Configuration.getInstance().isSearchModeActive()
                    && threadHandler != null) {
                registerObservers(threadHandler);
            }
        }
    }

    /**
     * Called when data change is detected with the observer registered for this data type.
     * It will only reload the particular data type. If search content is empty it does not
     * trigger a refresh.
     * @param category of data that has changed.
     */
    private void refreshDataChange(int itemType) {
        LogUtil.d("data_change", LOG_TAG, "refreshDataChange");
        // A reload needs an observer and a non-empty query; for example, after cancelSearch
        // empties mCurrQuery, a contacts change reloads nothing.
        if(mDataChangeObserver != null && !TextUtils.isEmpty(mCurrQuery)){
            for (BaseSearchRepo baseSearchRepo : RepoFactory.get().getRepos()) {
                // Only repos whose item type equals the changed one reload.
                if (itemType == baseSearchRepo.getItemType()) {
                    baseSearchRepo.refreshData();
                }
            }
        }
    }

    public void setWareHouseAllowed(boolean allowed) {
        mExternalAppsSearchRepo.setWareHouseAllowed(allowed);
    }

    public void setWebResultsAllowed(boolean allowed) {
        mExternalAppsSearchRepo.setWebResultsAllowed(allowed);
    }

    /**
     * An empty query with auto-suggest allowed, sent to every repo like any other search.
     */
    public void loadZeroState() {
        search("", true);
    }

    public void clearZeroState() {
        for (BaseSearchRepo baseSearchRepo : RepoFactory.get().getRepos()) {
            // Clears only repos whose getMinChar is 0; the other repos keep their results.
            if (baseSearchRepo.getMinChar() == 0) {
                baseSearchRepo.clearSearch();
            }
        }
    }

    public void search(String query, boolean isAutoSuggestAllowed) {
        // Recorded before the query is dispatched; refreshDataChange reads it to decide whether
        // reloads are allowed.
        this.mCurrQuery = query;
        autoCompleteRepo.setAllowAutoSuggestion(isAutoSuggestAllowed);
        for (BaseSearchRepo baseSearchRepo : RepoFactory.get().getRepos()) {
            baseSearchRepo.search(query);
        }
        // The flag is set right after scheduling, so init is requested once per engine even if it
        // has not finished yet.
        if (!mIsBranchInit) {
            LogUtil.d(LOG_TAG, " sdk init started" );
            AppThread.getInstance(mContext).execute(this::initBranchSDK);
            LogUtil.d(LOG_TAG, " sdk init ended");
            mIsBranchInit = true;
        }
        mBaseBranchSearchRepo.search(query);
    }

    private void initBranchSDK() {
        LogUtil.d("lifecycle",LOG_TAG,"Branch SDK Initialize START");
        BranchConfiguration branchConfiguration = new BranchConfiguration().trackingStatus(
                BranchConfiguration.BranchTrackingStatus.OPTED_IN);
        branchConfiguration.setAppDataOverrideHandler(
                SPVirtualDB.get(mContext).getIBranchAppDataOverrideHandler());
        branchConfiguration.setBranchKey(
                mContext.getString(R.string.op_search_plus_api_key));
        // The search API's address may be named by a system property, else the SDK's default
        branchConfiguration.setApiUrl(System.getProperty("branch.api.url", BranchConfiguration.DEFAULT_API_URL));
         BranchSearch.init(mContext,branchConfiguration);
        CustomEvent customEvent = new CustomEvent();
        customEvent.set("SDK_INIT",true)
                .track();
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(
                mContext.getApplicationContext());
        boolean isOptInTracked = preferenceUtil.getBoolean("is_opt_in_tracked",
                false);
        boolean isUserAcceptedConsent = preferenceUtil.getBoolean(
                "is_user_accepted_consent", false);
        // The OPT-IN event is sent at most once: only when consent was given and the event was not
        // yet recorded, after which the flag is saved.
        if(!isOptInTracked && isUserAcceptedConsent){
            new CustomEvent().set("OPT-IN", true).track();
            preferenceUtil.put("is_opt_in_tracked", true);
            LogUtil.d(LOG_TAG, "opt_in tracked");
            preferenceUtil.save();
        }
        LogUtil.d("lifecycle",LOG_TAG,"Branch SDK Initialize END");
        // Custom app labels that already exist are pushed to the SDK only if its instance is
        // available.
        if(SPVirtualDB.get(mContext).isCustomAppLabelAvailable() && BranchSearch.getInstance() != null){
            LogUtil.d("apps_label",LOG_TAG,"App Label Change Initiated");
            BranchSearch.getInstance().notifyAppDataOverrideChanges();
        }
    }

    public void searchExtAppContent(String query) {
        mBaseBranchSearchRepo.search(query);
    }

    public void cancelSearch() {
        // Clearing the query first stops data-change reloads that arrive after the cancel.
        mCurrQuery = "";
        for (BaseSearchRepo baseSearchRepo : RepoFactory.get().getRepos()) {
            baseSearchRepo.cancelSearch();
        }
        mBaseBranchSearchRepo.cancelSearch();
    }

    public boolean containsCategoryResult(int type) {
        return mExternalAppsSearchRepo.containsCategoryResult(type);
    }

    public List<SearchResult> getResultByCategory(int type) {
        return mExternalAppsSearchRepo.getResultByCategory(type);
    }

    public void clearHistory() {
        autoCompleteRepo.clear();
    }

    public void addToAutoRecent(String recent) {
        autoCompleteRepo.addToRecent(recent);
    }

    public void onConfigChange() {

    }

    public void purge() {
        AppThread.getInstance(mContext).removePrepareListener(this::onThreadPrepared);
        unRegisterDataObserver();
        if (mConfigObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mConfigObserver);
        }
        mBaseBranchSearchRepo.purge();
        for (BaseSearchRepo repo : RepoFactory.get().getRepos()) {
            repo.purge();
        }
        SPVirtualDB.get(mContext).unRegisterChangeObserver();
    }

    public void unRegisterDataObserver() {
        if (mDataChangeObserver != null) {
            LogUtil.d("data_change", LOG_TAG, "unRegister Data Observer");
            mContext.getContentResolver().unregisterContentObserver(mDataChangeObserver);
            // Clearing the flags lets a later registerObservers call register every URI again.
            mRegisterStatus.clear();
        }
    }

    /**
     * Maps a changed URI to an item type by prefix and forwards it to the UI handler as a
     * DATA_CHANGE message; the handler is held weakly, so a registered observer does not keep it
     * alive.
     */
    private static class DataChangeObserver extends ContentObserver {
        private WeakReference<Handler> uiHandlerWR;

        DataChangeObserver(Handler handler, WeakReference<Handler> uiHandlerWR) {
            super(handler);
            this.uiHandlerWR = uiHandlerWR;
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            String uriStr = uri.toString();
            LogUtil.d("data_change", LOG_TAG, "Uri = " + uriStr);
            // -1 means the URI matched no watched source, and the change is ignored.
            int itemType = -1;

            if (uriStr.startsWith(SearchContract.SMS_URI.toString())) {
                itemType = MetaData.SearchItem.SMS;
            } else if (uriStr.startsWith(SearchContract.FILE_URI.toString()) || uriStr.startsWith(SearchContract.MOUNTED_URI.toString())) {
                itemType = MetaData.SearchItem.FILE;
            } else if (uriStr.startsWith(SearchContract.WEATHER_CONTENT_URI.toString())) {
                itemType = MetaData.SearchItem.WEATHER;
            } else if (uriStr.startsWith(ContactsContract.Contacts.CONTENT_URI.toString())
                    || SearchContract.CONTACT_URI.toString().startsWith(uriStr)) {
                itemType = MetaData.SearchItem.CONTACT;
            } else if (uriStr.startsWith(SearchContract.NOTES_URI.toString())) {
                itemType = MetaData.SearchItem.NOTE;
            }

            if (itemType != -1) {
                Handler uiHandler = uiHandlerWR.get();

                if (uiHandler != null) {
                    // Drop an already queued refresh message
                    uiHandler.removeMessages(DATA_CHANGE);
                    Message message = uiHandler.obtainMessage(DATA_CHANGE);
                    message.arg1 = itemType;
                    message.sendToTarget();
                }
            }
        }
    }

    /**
     * Passes a package's custom label change through to the Branch app search repo.
     */
    public void refreshAppData(String packageName, String customAppLabel, int type) {
        mBaseBranchSearchRepo.refreshAppData(packageName, customAppLabel, type);
    }
}
