/*
 * Runs a query against a set of local search sources and an external apps repository, and sends
 * results to an ISearchResultCallback. search picks which SearchObservables from RepoFactory fit
 * the query length, the hidden-apps list and the in-house flag. triggerSearch then merges them on
 * the io scheduler and feeds a LocalResultsConsumer on the main thread, which counts finished jobs
 * and caches in-house results in the shared mResultByCategory map. Content observers registered
 * once the app thread is ready record changed data sets while the search view is unfocused, and
 * refreshDataChange re-runs the affected sources when focus returns. Hidden-app and icon changes
 * re-send cached results, and purge undoes the registrations made in init.
 */
package com.ixlalor.searchplus.repository;

import android.Manifest;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.UserHandle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;

import com.ixlalor.searchplus.analytics.QMDMLogger;
import com.ixlalor.searchplus.app.AppThread;
import com.ixlalor.searchplus.app.MetaData;
import com.ixlalor.searchplus.app.config.ConfigGrabber;
import com.ixlalor.searchplus.app.config.ConfigObserver;
import com.ixlalor.searchplus.app.config.Configuration;
import com.ixlalor.searchplus.dao.DataProviderDao;
import com.ixlalor.searchplus.db.SPVirtualDB;
import com.ixlalor.searchplus.db.SearchContract;
import com.ixlalor.searchplus.icon.AppIconLoader;
import com.ixlalor.searchplus.model.AutoCompleteItem;
import com.ixlalor.searchplus.model.FileItem;
import com.ixlalor.searchplus.model.SearchResult;
import com.ixlalor.searchplus.pojos.SearchResultWrapper;
import com.ixlalor.searchplus.repository.observable.SearchObservable;
import com.ixlalor.searchplus.repository.observer.BaseObserver;
import com.ixlalor.searchplus.search.SearchEngine;
import com.ixlalor.searchplus.util.ConversationUtil;
import com.ixlalor.searchplus.util.LogUtil;
import com.ixlalor.searchplus.util.PermissionUtil;

import io.branch.search.BranchSearch;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SearchRepository implements AppIconLoader.ICustomIconChangeCallback, AppIconLoader.IDynamicIconChangeCallback {

    private static final String LOG_TAG = SearchRepository.class.getSimpleName();
    private final Context mContext;
    //list of selected search from parsed repos
    private List<SearchObservable> mCurrSearchObservables = new ArrayList<>();
    /**
     * Gates in-house app content in search, zero-state selection, the hidden-app refresh and icon
     * refreshes, and is mirrored into DataChangeObserver.
     */
    private boolean mIsInHouseAppsAllowed;
    /**
     * Forwarded to mExternalAppsSearchRepo; together with mIsWebResultsAllowed it decides whether
     * external search runs and whether autocomplete may suggest.
     */
    private boolean mIsWarehouseAppsAllowed;
    private boolean mIsWebResultsAllowed;

    /**
     * Created lazily in registerObservers once the app thread handler exists, so it stays null
     * until then and every user checks for null.
     */
    private DataChangeObserver mDataChangeObserver;
    private ConfigObserver mConfigObserver;

    //to keep track of registered observers
    private SparseBooleanArray mRegisterStatus = new SparseBooleanArray();

    /**
     * Holds the consumer made by the most recent triggerSearch; cancelSearch and
     * searchIntAppContent dispose it.
     */
    private LocalResultsConsumer mLocalResultsConsumer;

    private ISearchResultCallback mISearchResultCallback;

    /**
     * The same map instance is handed to ExternalAppsSearchRepo and to every LocalResultsConsumer,
     * so they all write the cache this class reads; only cancelSearch clears it.
     */
    private Map<Integer, List<SearchResult>> mResultByCategory = new ConcurrentHashMap<>();
    /**
     * An empty value means no active query, which makes refreshDataChange and
     * onHiddenAppsDataChange skip their re-search.
     */
    private String mCurrQuery = "";

    // externalAppsSearch repository
    private ExternalAppsSearchRepo mExternalAppsSearchRepo;
    private SearchObservable<AutoCompleteRepo, List<AutoCompleteItem>> autoCompleteObserable;
    /**
     * Also given to DataChangeObserver so a storage-mount change can recheck the cached file
     * results.
     */
    private FileSearchRepo fileSearchRepo;
    private RepoFactory mRepoFactory;
    /**
     * Bound to the main looper, so handleMessage runs on the UI thread no matter which thread
     * posts.
     */
    private Handler mUiHandler;
    // The same listener objects are added and removed, so purge can find them.
    private final AppThread.IThreadPrepareListener mPrepareListener = this::onThreadPrepared;
    private final SPVirtualDB.IDataSetChangeListener mDataSetChangeListener = this::onDataSetChange;

    /**
     * All registrations happen in init, and purge is the call that reverses them.
     */
    public SearchRepository(Context context, ISearchResultCallback iSearchResultCallback) {
        this.mContext = context;
        this.mISearchResultCallback = iSearchResultCallback;
        init();
    }

    /**
     * Order matters: the repos exist before RepoFactory receives them, and mUiHandler is built
     * before onThreadPrepared may run synchronously, because registerObservers passes mUiHandler
     * to DataChangeObserver.
     */
    private void init() {
        BranchSearch.init(mContext);

        mExternalAppsSearchRepo = new ExternalAppsSearchRepo(mContext, mISearchResultCallback, mResultByCategory);
        autoCompleteObserable = new SearchObservable<>(new AutoCompleteRepo(mContext));
        fileSearchRepo = new FileSearchRepo(mContext, new DataProviderDao(mContext));

        // The autocomplete source is in the current set from the start; searchLocally later adds
        // or removes it per query.
        mCurrSearchObservables.add(autoCompleteObserable);

        mRepoFactory = RepoFactory.init(mContext, mISearchResultCallback);
        mRepoFactory.addRepo(fileSearchRepo);
        mRepoFactory.addSearchObservable(autoCompleteObserable);

        //handler to update ui with data change
        mUiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Posted by onDataSetChange; earlier copies are removed before posting, so a
                    // burst of changes gives one refresh.
                    case 100: {
                        onHiddenAppsDataChange();
                    }
                    break;
                    // Posted by DataChangeObserver.run with the cached file result and the fresh
                    // file list; the item is replaced in place and the same result is sent again.
                    case 101: {
                        if (msg.obj instanceof Object[]) {
                            Object[] objects = (Object[]) msg.obj;
                            SearchResult<List<FileItem>> result = (SearchResult<List<FileItem>>) objects[0];
                            result.setItem((List<FileItem>) objects[1]);
                            mISearchResultCallback.onSearchResult(result);
                        }
                    }
                    break;
                    default: {
                        LogUtil.w(LOG_TAG, "Unknown ui handler what = " + msg.what);
                    }
                }
            }
        };

        // The app thread may not have a handler yet; in that case setup waits for the prepare
        // listener, otherwise it runs right away on this thread.
        Handler threadHandler = AppThread.getInstance(mContext).getThreadHandler();
        if (threadHandler == null) {
            LogUtil.d("app_thread", LOG_TAG, "waiting for thread to prepare");
            AppThread.getInstance(mContext).addPrepareListener(mPrepareListener);
        } else
            onThreadPrepared(threadHandler);
        AppIconLoader.get(mContext).registerCustomIconChange(this);
        AppIconLoader.get(mContext).registerDynamicIconChange(this);

        SPVirtualDB.get(mContext).addDataSetChangeListener(mDataSetChangeListener);
    }

    /**
     * Prepares the observable list to get consumed in the consumer
     *
     * @param searchObservables observables to merge
     * @return observable list
     */
    private Observable<SearchResult> prepareLocalObservable(List<SearchObservable> searchObservables) {
        // Each source is wrapped with Observable.create and subscribed on io, so all of them run
        // in parallel; mergeArray emits results in the order they finish, not list order. A null
        // list gives null, which triggerSearch checks.
        if (searchObservables != null) {
            ObservableSource[] observables = new ObservableSource[searchObservables.size()];

            for (int i = 0; i < searchObservables.size(); i++) {
                observables[i] = Observable.create(searchObservables.get(i)).subscribeOn(Schedulers.io());
            }
            return Observable.mergeArray(observables);
        }
        return null;
    }

    /**
     * Reached either directly from init or later through mPrepareListener; both observers take
     * threadHandler, so their onChange callbacks run on the app thread.
     */
    private void onThreadPrepared(Handler threadHandler) {
        LogUtil.d("app_thread", LOG_TAG, "onThreadPrepared");
        mConfigObserver = new ConfigObserver(threadHandler, ConfigGrabber.getInstance(mContext));
        mContext.getContentResolver().registerContentObserver(ConfigGrabber.CONFIG_URI, true, mConfigObserver);

        registerObservers(threadHandler);
        SPVirtualDB.get(mContext).registerChangeObserver(threadHandler);
    }

    /**
     * Each URI is registered at most once, tracked in mRegisterStatus under the same integer keys
     * DataChangeObserver records. A key is set only after registration, so sources lacking
     * permission are retried on every focus gain until permission is granted.
     */
    private void registerObservers(Handler threadHandler) {
        LogUtil.d("data_change", LOG_TAG, "Registering Observer");
        if (mDataChangeObserver == null) {
            mDataChangeObserver = new DataChangeObserver(threadHandler, new WeakReference<>(mUiHandler), fileSearchRepo);
        }
        ContentResolver cr = mContext.getContentResolver();
        // A SecurityException from the notes provider is caught so the permission-checked
        // registrations below still run.
        try {
            if (!mRegisterStatus.get(10, false)) {
                cr.registerContentObserver(SearchContract.NOTES_URI, true, mDataChangeObserver);
                mRegisterStatus.put(10, true);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (!mRegisterStatus.get(8, false) && PermissionUtil.isPermissionGranted(mContext, Manifest.permission.READ_CONTACTS)) {
            cr.registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, mDataChangeObserver);
            mRegisterStatus.put(8, true);
        }
        if (!mRegisterStatus.get(9, false) && PermissionUtil.isPermissionGranted(mContext, Manifest.permission.READ_SMS)) {
            cr.registerContentObserver(SearchContract.SMS_URI, true, mDataChangeObserver);
            mRegisterStatus.put(9, true);
        }
        // One key covers two URIs: file changes and mounted-storage changes, the latter driving
        // DataChangeObserver.run.
        if (!mRegisterStatus.get(11, false) && PermissionUtil.isPermissionGranted(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            cr.registerContentObserver(SearchContract.FILE_URI, true, mDataChangeObserver);
            cr.registerContentObserver(SearchContract.MOUNTED_URI, true, mDataChangeObserver);
            mRegisterStatus.put(11, true);
        }
        // Copies a flag that setInHouseAppsAllowed may have set before the observer existed.
        mDataChangeObserver.setInHouseAppsAllowed(mIsInHouseAppsAllowed);

    }

    /**
     * Changes are recorded only while unfocused. On gaining focus, observers newly allowed by
     * permissions are registered and the recorded changes are replayed.
     */
    public void onFocusChange(boolean hasFocus) {
        if (mDataChangeObserver != null) {
            mDataChangeObserver.setChangeAllowed(!hasFocus);
        }
        if (hasFocus) {
            Handler threadHandler = AppThread.getInstance(mContext).getThreadHandler();
            if (threadHandler != null) {
                registerObservers(threadHandler);
            }
            refreshDataChange();
        }
    }

    /**
     * Example: the recorded set holds 9 and a current source's repo reports item type 9 with
     * non-null data, so that source is re-triggered with its existing query. The recorded set is
     * cleared even when nothing is re-run because in-house is off or the query is empty.
     */
    private void refreshDataChange() {
        LogUtil.d("data_change", LOG_TAG, "refreshDataChange");
        if (mDataChangeObserver != null) {
            Set<Integer> dataSetChange = mDataChangeObserver.getDataSetChange();
            if (!dataSetChange.isEmpty()) {
                if (mIsInHouseAppsAllowed && !TextUtils.isEmpty(mCurrQuery)) {
                    List<SearchObservable> searchObservables = new ArrayList<>();
                    for (Integer dataSet : dataSetChange) {
                        for (SearchObservable searchObservable : mCurrSearchObservables) {
                            // A repo with null data has shown no result yet, so there is nothing
                            // to refresh for it.
                            if (dataSet == searchObservable.getRepo().getItemType() &&
                                    searchObservable.getRepo().getData() != null) {
                                searchObservables.add(searchObservable);
                            }
                        }
                    }
                    if (!searchObservables.isEmpty()) {
                        LogUtil.d("data_change", LOG_TAG, "triggered search for " + searchObservables.size());
                        triggerSearch(searchObservables);
                    }
                }
                mDataChangeObserver.clearDataSet();
            }
        }
    }

    /**
     * If the observer does not exist yet, registerObservers copies this value once it is created.
     */
    public void setInHouseAppsAllowed(boolean allowed) {
        this.mIsInHouseAppsAllowed = allowed;
        if (mDataChangeObserver != null) {
            mDataChangeObserver.setInHouseAppsAllowed(allowed);
        }
    }

    public void setWareHouseAllowed(boolean allowed) {
        this.mIsWarehouseAppsAllowed = allowed;
        mExternalAppsSearchRepo.setWareHouseAllowed(allowed);
    }

    public void setWebResultsAllowed(boolean allowed) {
        this.mIsWebResultsAllowed = allowed;
        mExternalAppsSearchRepo.setWebResultsAllowed(allowed);
    }

    /**
     * Replaces the whole current set with only the zero-state sources, those whose min char is 0,
     * each queried with an empty string. The factory is passed the inverse of the in-house flag.
     */
    public void loadZeroState() {
        mCurrSearchObservables.clear();
        List<SearchObservable> observables = mRepoFactory.getObservables(!mIsInHouseAppsAllowed);
        for (SearchObservable observable : observables) {
            if (observable.getRepo().getMinChar() == 0) {
                observable.setQuery("");
                mCurrSearchObservables.add(observable);
            }
        }
        triggerSearch(mCurrSearchObservables);
    }

    /**
     * Withdraws the displayed results of zero-state sources through clearData;
     * mCurrSearchObservables is left as it is.
     */
    public void clearZeroState() {
        List<SearchObservable> observables = mRepoFactory.getObservables(!mIsInHouseAppsAllowed);
        for (SearchObservable observable : observables) {
            if (observable.getRepo().getMinChar() == 0) {
                clearData("", observable);
            }
        }
    }

    /**
     * query must be non-null because its length is read. A source is kept when canAddToSearch
     * passes and it is not in-house content or in-house is allowed; otherwise, if it was current,
     * it is dropped and its shown result withdrawn.
     */
    public void search(String query, boolean includeAutoComplete) {
        mCurrQuery = query;
        int queryLength = query.length();
        Configuration configuration = Configuration.getInstance();
        List<String> hiddenApps = SPVirtualDB.get(mContext).getHiddenApps();
        List<SearchObservable> searchObservables = mRepoFactory.getObservables(false);
        for (SearchObservable searchObservable : searchObservables) {
            // Example: a source with min char 3 is excluded for "ab" and added at "abc".
            // Zero-state sources never pass here, so any left from loadZeroState are removed and
            // cleared on the first query.
            if (canAddToSearch(searchObservable, hiddenApps, queryLength) &&
                    (searchObservable.getRepo().getCategory() != MetaData.Category.IN_HOUSE_APP_CONTENT ||
                            mIsInHouseAppsAllowed)) {
                if (!mCurrSearchObservables.contains(searchObservable)) {
                    mCurrSearchObservables.add(searchObservable);
                }
            } else if (mCurrSearchObservables.remove(searchObservable)) {
                clearData(query, searchObservable);
            }
        }
        LogUtil.d("search", "No.of search observables : " + mCurrSearchObservables.size());
        searchLocally(query, mCurrSearchObservables, includeAutoComplete);

        // External search runs only when the query reaches the min length configured under key 13;
        // a shorter query sends an empty list to the callback instead.
        if (mIsWebResultsAllowed || mIsWarehouseAppsAllowed) {
            if (queryLength >= configuration.getMinChar(13)) {
                searchExtAppContent(query);
            } else {
                mISearchResultCallback.onSearchResult(new ArrayList<>());
            }
        }
    }

    /**
     * Returns false for a repo whose id is in the hidden list. Min char 0 marks zero-state only,
     * so those sources never join a typed query. Example: min char 2 gives false at length 1 and
     * true at length 2.
     */
    private boolean canAddToSearch(SearchObservable searchObservable, List<String> hiddenApps, int queryLength) {
        if (!hiddenApps.contains(searchObservable.getRepo().getId())) {
            return searchObservable.getRepo().getMinChar() != 0 && queryLength >= searchObservable.getRepo().getMinChar();
        }
        return false;
    }

    /**
     * Disposes the running consumer first, then searches only in-house content sources. Sources
     * that fail canAddToSearch have their results withdrawn but stay in mCurrSearchObservables.
     */
    public void searchIntAppContent(String query) {
        if (mLocalResultsConsumer != null) {
            mLocalResultsConsumer.dispose();
        }

        List<SearchObservable> searchObservables = new ArrayList<>();
        List<String> hiddenApps = SPVirtualDB.get(mContext).getHiddenApps();
        List<SearchObservable> searchObservablesList = mRepoFactory.getObservables(false);
        for (SearchObservable searchObservable : searchObservablesList) {
            if (searchObservable.getRepo().getCategory() == MetaData.Category.IN_HOUSE_APP_CONTENT) {
                if (canAddToSearch(searchObservable, hiddenApps, query.length())) {
                    searchObservables.add(searchObservable);
                    if (!mCurrSearchObservables.contains(searchObservable)) {
                        mCurrSearchObservables.add(searchObservable);
                    }
                } else {
                    clearData(query, searchObservable);
                }
            }
        }
        // Passes false, so autocomplete is not included in this run.
        searchLocally(query, searchObservables, false);
    }

    /**
     * When called from search, the list is mCurrSearchObservables itself, so adding or removing
     * autocomplete here also changes the current set.
     */
    private void searchLocally(String query, List<SearchObservable> searchObservables, boolean includeAutoComplete) {
        if (includeAutoComplete) {
            if (!searchObservables.contains(autoCompleteObserable))
                searchObservables.add(autoCompleteObserable);
        } else if (searchObservables.remove(autoCompleteObserable)) {
            if (autoCompleteObserable.getRepo().getData() != null) {
                clearData(query, autoCompleteObserable);
            }
        }
        // Queries are set before triggering because each SearchObservable runs with the query it
        // holds when subscribed.
        for (SearchObservable observable : searchObservables) {
            observable.setQuery(query);
        }
        // Suggestions are allowed only when warehouse or web results are enabled.
        autoCompleteObserable.getRepo().setAllowAutoSuggestion(mIsWarehouseAppsAllowed ||
                mIsWebResultsAllowed);

        triggerSearch(searchObservables);
    }

    /**
     * Does nothing for a source that has no result yet. Otherwise it tags both the observable and
     * its result with the given query before asking the callback to remove the result.
     */
    private void clearData(String query, SearchObservable observable) {
        SearchResult data = observable.getRepo().getData();
        if (data != null) {
            observable.setQuery(query);
            data.setQuery(query);
            mISearchResultCallback.removeSearchResult(data);
        }
    }

    /**
     * An empty or null list leaves the previous consumer in place. Autocomplete is left out of the
     * job count: with three sources including autocomplete, totalJobs is 2.
     */
    private void triggerSearch(List<SearchObservable> searchObservables) {
        if (searchObservables != null && !searchObservables.isEmpty()) {
            mLocalResultsConsumer = new LocalResultsConsumer(mContext, mISearchResultCallback,
                    searchObservables.contains(autoCompleteObserable) ?
                            searchObservables.size() - 1 : searchObservables.size(), mResultByCategory);
            Observable<SearchResult> observable = prepareLocalObservable(searchObservables);
            if (observable != null) {
                observable.observeOn(AndroidSchedulers.mainThread())
                        .subscribe(mLocalResultsConsumer);
            }
        }
    }

    public void searchExtAppContent(String query) {
        mExternalAppsSearchRepo.search(query);
    }

    /**
     * Clearing the query stops the data-change and hidden-app re-searches, and clearing the map
     * drops the cache shared with ExternalAppsSearchRepo.
     */
    public void cancelSearch() {
        mCurrQuery = "";
        if (mLocalResultsConsumer != null) {
            LogUtil.d("search", LOG_TAG, "disposing mLocalResultsConsumer");
            mLocalResultsConsumer.dispose();
        }
        LogUtil.d("search", LOG_TAG, "clearing category results");
        mResultByCategory.clear();
    }

    public boolean containsCategoryResult(int category) {
        return mResultByCategory.containsKey(category);
    }

    /**
     * Returns the live list held in the shared map, or null when the category has no entry.
     */
    public List<SearchResult> getResultByCategory(int category) {
        return mResultByCategory.get(category);
    }

    public interface ISearchResultCallback extends SearchEngine.ISearchResultCallback {
        void onSearchResult(SearchResult app);
        void onSearchResult(List<SearchResult> results);
        void onComplete();
        void removeSearchResult(SearchResult searchResult);
    }

    /**
     * Listens to a content change in single/multiple Uris.
     * While changes are allowed, records the changed data set type.
     * Otherwise, a change in mounted storage posts a refresh of the file results.
     */
    private static class DataChangeObserver extends ContentObserver implements Runnable {
        /**
         * Held weakly so the observer does not keep the handler alive; used only to post run.
         */
        private WeakReference<Handler> threadHandler;
        private WeakReference<Handler> uiHandlerWR;
        /**
         * Holds the integer keys of data sets changed while recording is allowed, read and cleared
         * by refreshDataChange.
         */
        private final Set<Integer> dataSetChange;
        private boolean isInHouseAppsAllowed;
        /**
         * Starts false, so until onFocusChange(false) only the mounted-storage branch in onChange
         * can act.
         */
        private boolean isChangeAllowed;
        private FileSearchRepo fileObservable;

        DataChangeObserver(Handler thHandler, WeakReference<Handler> uiHandlerWR, FileSearchRepo fileObservable) {
            // Passing the thread handler makes the system deliver onChange on the app thread.
            super(thHandler);
            dataSetChange = new HashSet<>();
            threadHandler = new WeakReference<>(thHandler);
            this.uiHandlerWR = uiHandlerWR;
            this.fileObservable = fileObservable;
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            if (uri != null) {
                String qUri = uri.toString();
                LogUtil.d("data_change", LOG_TAG, "Uri = " + qUri);
                if (isInHouseAppsAllowed) {
                    String lastPathSegment = uri.getLastPathSegment();
                    if (TextUtils.isEmpty(lastPathSegment) ||
                            ConversationUtil.parseInt(lastPathSegment) == 0) {
                        if (isChangeAllowed) {
                            // Unlike the other checks, this one matches when the changed URI is a
                            // prefix of the contacts URI, so a change on a parent URI counts too.
                            if (SearchContract.CONTACT_URI.toString().startsWith(qUri)) {
                                dataSetChange.add(8);
                            } else if (qUri.startsWith(SearchContract.SMS_URI.toString())) {
                                dataSetChange.add(9);
                            } else if (qUri.startsWith(SearchContract.NOTES_URI.toString())) {
                                dataSetChange.add(10);
                            } else if (qUri.startsWith(SearchContract.FILE_URI.toString())) {
                                dataSetChange.add(11);
                            }
                        } else {
                            // While focused, only a mounted-storage change acts: it reposts run so
                            // the cached file results are checked against storage.
                            if (qUri.startsWith(SearchContract.MOUNTED_URI.toString())) {
                                Handler handler = threadHandler.get();
                                if (handler != null) {
                                    // Check if already there, remove it if exists and then post
                                    handler.removeCallbacks(this);
                                    handler.post(this);
                                }
                            }
                        }
                    }
                }
            }
        }

        void setInHouseAppsAllowed(boolean inHouseAppsAllowed) {
            this.isInHouseAppsAllowed = inHouseAppsAllowed;
        }

        void setChangeAllowed(boolean changeAllowed) {
            isChangeAllowed = changeAllowed;
        }

        /**
         * The returned object is the live field, so the caller sees later additions and the effect
         * of clearDataSet.
         */
        Set<Integer> getDataSetChange() {
            synchronized (dataSetChange) {
                return dataSetChange;
            }
        }

        void clearDataSet() {
            synchronized (dataSetChange) {
                dataSetChange.clear();
            }
        }

        /**
         * Runs on the app thread. It reloads the cached files by id and compares them with the
         * cache. Example: 3 cached files and a lookup returning 2 differ in size, so message 101
         * carries the new list to the UI handler.
         */
        @Override
        public void run() {
            SearchResult<List<FileItem>> searchResult = fileObservable.getData();
            if (searchResult != null && searchResult.getItem() != null && !searchResult.getItem().isEmpty()) {
                List<String> ids = new ArrayList<>();
                for (FileItem fileItem : searchResult.getItem()) {
                    ids.add(fileItem.getId());
                }
                List<FileItem> files = ((DataProviderDao) fileObservable.getDao()).getFilesData(ids);
                // The UI is updated when the lookup returns null, a different number of files, or
                // files that are not all in the cached list.
                if (files == null || files.size() != searchResult.getItem().size()
                        || !searchResult.getItem().containsAll(files)) {
                    Handler handler = uiHandlerWR.get();
                    if (handler != null) {
                        Message message = handler.obtainMessage(101);//data set changed
                        message.obj = new Object[]{searchResult, files};
                        message.sendToTarget();
                    }
                }
            }
        }
    }

    /**
     * A new instance is made per triggerSearch. It forwards each emission, reports completion once
     * enough emissions have arrived, and appends in-house results to the shared map.
     */
    static class LocalResultsConsumer extends BaseObserver<SearchResult> {

        private final ISearchResultCallback iSearchResultCallback;
        /**
         * Counts every emission, autocomplete included, while totalJobs excludes it, so completion
         * can be reported before every source has emitted.
         */
        private int jobCompleteCount;
        private int totalJobs;
        private Context mContext;
        private Map<Integer, List<SearchResult>> mResultByCategory;

        LocalResultsConsumer(Context context, ISearchResultCallback iSearchResultCallback, int jobCount, Map<Integer, List<SearchResult>> resultByCategory) {
            mContext = context;
            this.iSearchResultCallback = iSearchResultCallback;
            this.totalJobs = jobCount;
            this.mResultByCategory = resultByCategory;
        }

        @Override
        public void onNext(SearchResult searchResult) {
            Log.d("observers", "Result = " + searchResult.getCategoryName());
            ++jobCompleteCount;
            Log.d(LOG_TAG, "LocalResults - count = " + jobCompleteCount);
            Log.d(LOG_TAG, "LocalResults - totalJobs = " + totalJobs);

            // check if In House Apps then get or create list
            if (searchResult.getCategory() == MetaData.Category.IN_HOUSE_APP_CONTENT) {
                List<SearchResult> results = mResultByCategory.get(MetaData.Category.IN_HOUSE_APP_CONTENT);
                if (results == null) {
                    results = new ArrayList<>();
                    mResultByCategory.put(MetaData.Category.IN_HOUSE_APP_CONTENT, results);
                }
                if (searchResult.getItem() != null)
                    results.add(searchResult);
            }

            if (iSearchResultCallback != null) {
                // Results stop reaching the callback once this consumer is disposed; the
                // completion check below still runs.
                if (!disposable.isDisposed())
                    iSearchResultCallback.onSearchResult(searchResult);

                // With >=, each emission after totalJobs is reached also calls onComplete.
                // Example: totalJobs 2 with autocomplete also running gives onComplete on the
                // second and the third emission.
                if (jobCompleteCount >= totalJobs) {
                    iSearchResultCallback.onComplete();
                }
            }

            // Add analytical logs

            int result = MetaData.getAnalyticalValueForResult(searchResult.getItemType());
            // -1 means the item type has no analytics value, so nothing is logged.
            if (result != -1) {
                QMDMLogger.getInstance(mContext).logEvent("Searchplus_search", "search_results_types", String.valueOf(result));
            }
        }

        /**
         * Called when the merged stream finishes, and reports completion once more unless this
         * consumer has been disposed.
         */
        @Override
        public void onComplete() {
            super.onComplete();
            Log.d(LOG_TAG, "LocalResults - onComplete");
            if (disposable != null && !disposable.isDisposed()) {
                iSearchResultCallback.onComplete();
            }
        }
    }

    /**
     * Ignores emitted lists and only reports completion when the stream ends undisposed.
     */
    static class OnlineResultsConsumer extends BaseObserver<List<SearchResult>> {

        private final ISearchResultCallback iSearchResultCallback;

        OnlineResultsConsumer(ISearchResultCallback iSearchResultCallback) {
            this.iSearchResultCallback = iSearchResultCallback;
        }

        @Override
        public void onNext(List<SearchResult> webAppResults) {

        }

        @Override
        public void onComplete() {
            super.onComplete();
            if (disposable != null && !disposable.isDisposed()) {
                iSearchResultCallback.onComplete();
            }
        }
    }

    public void onConfigChange() {
    }

    public void refreshAppData(String packageName, String attr) {

    }

    /**
     * Runs on the UI thread through message 100. Sources newly allowed after an unhide are added
     * and searched. Cached in-house results are re-sent or removed by the hidden list. Cached
     * warehouse results, filtered, are sent again as one sorted list.
     */
    private void onHiddenAppsDataChange() {
        if (!TextUtils.isEmpty(mCurrQuery)) {
            List<String> hiddenApps = SPVirtualDB.get(mContext).getHiddenApps();
            if (mIsInHouseAppsAllowed) {
                List<SearchObservable> observables = mRepoFactory.getObservables(false);
                List<SearchObservable> searchObservables = new ArrayList<>();
                for (SearchObservable observable : observables) {
                    // Only sources not already current are added, so visible sources are not
                    // searched twice.
                    if (canAddToSearch(observable, hiddenApps, mCurrQuery.length()) &&
                            !mCurrSearchObservables.contains(observable)) {
                        searchObservables.add(observable);
                        observable.setQuery(mCurrQuery);
                    }
                }
                mCurrSearchObservables.addAll(searchObservables);
                triggerSearch(searchObservables);
                // Each cached in-house result is sent again if its app is visible and removed if
                // it is now hidden, then onComplete follows once.
                if (mResultByCategory.get(MetaData.Category.IN_HOUSE_APP_CONTENT) != null) {
                    for (SearchResult searchResult : mResultByCategory.get(MetaData.Category.IN_HOUSE_APP_CONTENT)) {
                        if (!hiddenApps.contains(searchResult.getId())) {
                            mISearchResultCallback.onSearchResult(searchResult);
                        } else {
                            mISearchResultCallback.removeSearchResult(searchResult);
                        }
                    }
                    mISearchResultCallback.onComplete();
                }
            } else {
                LogUtil.d("hidden_apps", LOG_TAG, "In house apps refresh ignore  = "
                        + mIsInHouseAppsAllowed);
            }
            if (mIsWarehouseAppsAllowed) {
                List<SearchResult> results = mResultByCategory.get(MetaData.Category.WAREHOUSE_APP_CONTENT);
                if (results != null && results.size() > 0) {
                    List<SearchResult> extres = new ArrayList<>();
                    for (SearchResult searchResult : results) {
                        if (!hiddenApps.contains(searchResult.getId())) {
                            extres.add(searchResult);
                        }
                    }
                    // Web results are added without the hidden-app filter and sorted together with
                    // the warehouse results.
                    if (mIsWebResultsAllowed) {
                        if (mResultByCategory.get(MetaData.Category.WEB_APP_CONTENT) != null)
                            extres.addAll(mResultByCategory.get(MetaData.Category.WEB_APP_CONTENT));
                    }
                    extres.sort(SearchResultWrapper.SEARCH_RESULT_COMPARATOR);
                    mISearchResultCallback.onSearchResult(extres);
                    mISearchResultCallback.onComplete();
                } else {
                    LogUtil.d("hidden_apps", LOG_TAG, "No Warehouse apps to refresh");
                }
            } else {
                LogUtil.d("hidden_apps", LOG_TAG, "Warehouse apps to refresh ignore " +
                        mIsWarehouseAppsAllowed);
            }
        } else {
            LogUtil.d("hidden_apps", LOG_TAG, "Empty Query");
        }
    }

    /**
     * Sends the autocomplete data again only when the repo's clear call returns true.
     */
    public void clearHistory() {
        if (autoCompleteObserable.getRepo().clear())
            mISearchResultCallback.onSearchResult(autoCompleteObserable.getRepo().getData());

    }

    public void addToAutoRecent(String query) {
        autoCompleteObserable.getRepo().addToRecent(query);
    }

    /**
     * The changed item is not examined; any change leads to the full hidden-app refresh, and
     * pending copies are dropped so repeated changes coalesce.
     */
    private void onDataSetChange(int item) {
        mUiHandler.removeMessages(100);
        mUiHandler.obtainMessage(100).sendToTarget();
    }

    /**
     * Hidden packages are ignored. Categories are tried in order: in-house, then warehouse, then
     * web. Only the in-house lookup's return value is stored in changeDone, so onComplete follows
     * only an in-house match.
     */
    @Override
    public void onCustomIconChanged(String packageName, UserHandle userHandle) {
        if (!SPVirtualDB.get(mContext).getHiddenApps().contains(packageName)) {
            boolean changeDone = false;
            if (mIsInHouseAppsAllowed) {
                changeDone = refreshIconChange(packageName, mResultByCategory.get(MetaData.Category.IN_HOUSE_APP_CONTENT));
            }
            if (!changeDone) {
                if (mIsWarehouseAppsAllowed) {
                    refreshIconChange(packageName, mResultByCategory.get(MetaData.Category.WAREHOUSE_APP_CONTENT));
                }
            }
            if (!changeDone) {
                if (mIsWebResultsAllowed) {
                    refreshIconChange(packageName, mResultByCategory.get(MetaData.Category.WEB_APP_CONTENT));
                }
            }
            if (changeDone) {
                mISearchResultCallback.onComplete();
            }
        }
    }

    @Override
    public void onDynamicIconChanged(HashSet<ComponentName> componentNames, UserHandle userHandle) {
        List<String> hiddenApps = SPVirtualDB.get(mContext).getHiddenApps();
        Iterator<ComponentName> nameIterator = componentNames.iterator();
        while (nameIterator.hasNext()) {
            ComponentName next = nameIterator.next();
            if (hiddenApps.contains(next.getPackageName())) {
                nameIterator.remove();
            }

        }
        for (ComponentName name : componentNames) {
            String packageName = name.getPackageName();
            boolean changeDone = false;
            if (mIsInHouseAppsAllowed) {
                changeDone = refreshIconChange(packageName, mResultByCategory.get(MetaData.Category.IN_HOUSE_APP_CONTENT));
            }
            if (!changeDone) {
                if (mIsWarehouseAppsAllowed) {
                    refreshIconChange(packageName, mResultByCategory.get(MetaData.Category.WAREHOUSE_APP_CONTENT));
                }
            }
            if (!changeDone) {
                if (mIsWebResultsAllowed) {
                    refreshIconChange(packageName, mResultByCategory.get(MetaData.Category.WEB_APP_CONTENT));
                }
            }
            if (changeDone) {
                mISearchResultCallback.onComplete();
            }
        }
    }

    /**
     * Sends the first result whose id equals the package again and returns true; a null or
     * unmatched list returns false.
     */
    private boolean refreshIconChange(String packageName, List<SearchResult> searchResults) {
        if (searchResults != null) {
            for (SearchResult searchResult : searchResults) {
                if (packageName.equals(searchResult.getId())) {
                    mISearchResultCallback.onSearchResult(searchResult);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reverses init by removing the same listener instances it added. The observers may still be
     * null if the app thread never became ready, which is why both are checked.
     */
    public void purge() {
        AppThread.getInstance(mContext).removePrepareListener(mPrepareListener);
        if (mDataChangeObserver != null)
            mContext.getContentResolver().unregisterContentObserver(mDataChangeObserver);
        if (mConfigObserver != null)
            mContext.getContentResolver().unregisterContentObserver(mConfigObserver);
        SPVirtualDB.get(mContext).unRegisterChangeObserver();
        SPVirtualDB.get(mContext).removeDataSetChangeListener(mDataSetChangeListener);
        AppIconLoader.get(mContext).unregisterCustomIconChanged(this);
        AppIconLoader.get(mContext).unRegisterDynamicIconChange(this);
    }
}
