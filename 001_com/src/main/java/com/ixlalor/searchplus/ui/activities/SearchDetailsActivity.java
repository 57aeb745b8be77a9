/*
 * Shows one search-result group passed in by intent as a list of cards, then keeps it current.
 * init reads the result and its items, renders them through postData, and registers one content
 * observer on the provider URIs that match the item type. The observer runs on a background
 * HandlerThread and switches to the UI thread to call refreshData, which asks the view model for
 * fresh details and renders them again. Click events arrive from the EventBus only while the
 * screen is resumed, and onDestroy stops the thread and unregisters the observer.
 */
package com.ixlalor.searchplus.ui.activities;

import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.provider.ContactsContract;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.app.EventBus;
import com.ixlalor.searchplus.app.MetaData;
import com.ixlalor.searchplus.app.config.Configuration;
import com.ixlalor.searchplus.db.SearchContract;
import com.ixlalor.searchplus.model.SearchResult;
import com.ixlalor.searchplus.ui.adapter.ListCardAdapter;
import com.ixlalor.searchplus.util.LogUtil;
import com.ixlalor.searchplus.viewmodel.SearchDetailsViewModel;

import java.util.Collection;

public class SearchDetailsActivity extends BaseActivity implements EventBus.EventListener {
    private static final String LOG_TAG = SearchDetailsActivity.class.getSimpleName();
    /**
     * The group on screen; its item type chooses which URIs are watched, and its query is reported
     * on clicks.
     */
    private SearchResult mSearchResult;
    private RecyclerView rvDetails;
    private SearchDetailsViewModel mSearchDetailsViewModel;
    /**
     * A single observer instance is shared by every URI registered for this screen.
     */
    private DataChangeObserver mDataChangeObserver;
    /**
     * Created lazily by the first register call and quit in onDestroy.
     */
    private HandlerThread mHandlerThread;


    @Override
    protected void preOnCreate() {

    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_search_details);
    }

    @Override
    protected void initViews() {
        setUpActionBar((Toolbar) findViewById(R.id.toolbar));
        rvDetails = findViewById(R.id.rvDetails);
        rvDetails.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
    }

    @Override
    protected void registerListeners() {
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Built before the extras are read because postData, refreshData and onEvent all rely on
        // it.
        mSearchDetailsViewModel = new SearchDetailsViewModel(getApplication());
        Intent intent = getIntent();

        // Without this extra the activity finishes at once, and no observer or thread is created.
        mSearchResult = intent.getParcelableExtra("searchplus:search_result");
        if (mSearchResult != null) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(mSearchResult.getCategoryName());
            }
            // The items travel in a separate extra and are attached before the first render.
            mSearchResult.setItem(intent.getParcelableArrayListExtra("searchplus:search_data"));
            postData(mSearchResult);
            // FILE watches two URIs; any other unlisted type is only logged, so its list never
            // refreshes live.
            switch (mSearchResult.getItemType()) {
                case MetaData.SearchItem.CONTACT:
                    register(ContactsContract.Contacts.CONTENT_URI);
                    break;
                case MetaData.SearchItem.SMS:
                    register(SearchContract.SMS_URI);
                    break;
                case MetaData.SearchItem.NOTE:
                    register(SearchContract.NOTES_URI);
                    break;
                case MetaData.SearchItem.FILE:
                    register(SearchContract.FILE_URI);
                    register(SearchContract.MOUNTED_URI);
                    break;
                default:
                    LogUtil.w(LOG_TAG, "data change is not register for item " + mSearchResult.getItemType());
                    break;
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        // Pairing this with the unregister in onPause limits click handling to the time the screen
        // is in front.
        EventBus.getInstance().registerToEvents(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        EventBus.getInstance().unRegisterToEvents(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stopping the looper first means change callbacks posted after this point are no longer
        // run.
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
        if (mDataChangeObserver != null) {
            getContentResolver().unregisterContentObserver(mDataChangeObserver);
        }
        mDataChangeObserver = null;
        super.onDestroy();
    }

    private void refreshData() {
        // The activity is the lifecycle owner, so results reach postData on the main thread while
        // the activity is active.
        mSearchDetailsViewModel.getDetails(mSearchResult).observe(this, (SearchResult group) -> postData(group));
    }

    private void register(Uri uri) {
        // One background thread serves every registered uri.
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread(LOG_TAG, Process.THREAD_PRIORITY_BACKGROUND);
            mHandlerThread.start();
        }
        if (mHandlerThread != null) {
            if (mDataChangeObserver == null) {
                mDataChangeObserver = new DataChangeObserver(new Handler(mHandlerThread.getLooper()));
            }
            // Passing true also reports changes to URIs beneath the given one.
            getContentResolver().registerContentObserver(uri, true, mDataChangeObserver);
        }
    }

    private void postData(SearchResult group) {
        // Any non-null item is rendered, including an empty collection; only a null item closes
        // the task.
        if ((group.getItem() instanceof Collection) && !((Collection) group.getItem()).isEmpty() || group.getItem() != null) {
            ListCardAdapter listCardAdapter = new ListCardAdapter(getApplicationContext(), getLayoutInflater(), group);
            // The same section limit from Configuration applies on every re-render.
            listCardAdapter.setMaxCount(Configuration.getInstance().getMaxResultsPerSection());
            rvDetails.setAdapter(listCardAdapter);
        } else {
            finishAndRemoveTask();
        }
    }

    @Override
    public void onEvent(int event, Object object) {
        switch (event) {
            case EventBus.EventType.ITEM_CLICK:
            case EventBus.EventType.RECORD_CLICK:
                // Both click kinds report the original query and group, not the event's object.
                mSearchDetailsViewModel.clickEvent(mSearchResult.getQuery(), mSearchResult);
                break;
            default:
                break;
        }
    }

    private class DataChangeObserver extends ContentObserver {

        DataChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // A change with no URI is ignored.
            if (uri != null) {
                String uristr = uri.toString();
                LogUtil.d("data_change", LOG_TAG, "Uri = " + uristr);
                // onChange runs on the background looper, so the view model and view work move to
                // the main thread.
                runOnUiThread(SearchDetailsActivity.this::refreshData);
            }
        }
    }
}
