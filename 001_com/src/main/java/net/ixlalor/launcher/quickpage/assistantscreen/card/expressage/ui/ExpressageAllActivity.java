/*
 * Shows the user's tracked parcel entries in a list, lets them search by tracking number, delete
 * entries, open details, and see or manage phone-number subscriptions. Entries arrive from
 * SceneDataManager through onSceneDataChange, which caches them under a lock; notifyDataChange
 * then builds a reversed, capped copy for ExpressageListAdapter on the main thread. A refresh that
 * arrives while paused is deferred through mIsResume and mNeedNotifyWhenResume until onResume.
 * Searching first reuses a matching cached row that has detail text, via StartSameDataAsyncTask;
 * otherwise SearchAsyncTask queries online. Either path ends in startDetailActivity.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.ui;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.ProgressDialog;

import com.google.android.material.appbar.Appbar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import net.ixlalor.launcher.BaseActivity;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.datacollection.AnalyticHelper;
import net.ixlalor.launcher.quickpage.assistantscreen.base.data.sceneconvert.SceneData;
import net.ixlalor.launcher.quickpage.assistantscreen.base.data.sceneconvert.SceneDataManager;
import net.ixlalor.launcher.quickpage.assistantscreen.base.data.sceneconvert.SceneExpressageData;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.AssistantSuggestionUtil;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.AssistantUtil;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.Constants;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.DebugLog;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.StaticHandler;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.Utils;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.subscribe.BindResultListener;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.subscribe.SubInfo;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.subscribe.SubInfoUtils;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.subscribe.TelBinder;
import net.ixlalor.launcher.quickpage.util.ShelfUtils;
import net.ixlalor.launcher.views.BaseDragLayer;

/**
 * Acts as click listener for the header, receiver of link clicks from row text, scene-data
 * listener for the expressage type, and callback target for TelBinder unbind results.
 */
public class ExpressageAllActivity extends BaseActivity implements View.OnClickListener, LinkedTextView.OnSuperLinkClickListener,
        SceneDataManager.SceneDataChangeListener, BindResultListener {
    /**
     * Boolean intent extra; when true, requestInputMethod schedules the search box to take focus
     * after SEARCH_SHOW_SOFTKEYBOARD_DELAY. It is read for both the launching intent and later
     * intents.
     */
    public static final String EXTRA_START_SEARCH = "start_search";
    /**
     * Upper bound on rows shown in the list.
     */
    private static final int MAX_SIZE = 1000;
    /**
     * Delay in milliseconds before the search box takes focus and the soft keyboard is shown.
     */
    public static final int SEARCH_SHOW_SOFTKEYBOARD_DELAY = 500;
    private static final String TAG = "ExpressageAllActivity";
    /**
     * Most recent online search; stopSearch cancels it. Starting a new search replaces the
     * reference.
     */
    private SearchAsyncTask mCurrentTask;
    /**
     * Dismissed and cleared in onPause when it is showing.
     */
    private AlertDialog mDeleteDialog;
    private View mEmptyView;
    /**
     * One toast is reused by showToast, so each new message replaces the text of that toast
     * instead of stacking another; it is cancelled in onDestroy.
     */
    private Toast mLastToast;
    private ExpressageListAdapter mListAdapter;
    private TextView mListAllTextView;
    private ListView mListView;
    /**
     * Posts the keyboard runnable and data refreshes to the main thread; it is also passed to
     * TelBinder.
     */
    private MyHandler mMainHandler;
    private SceneDataManager mSceneDataManager;
    private EditText mSearchInput;
    /**
     * Held in a field so hideKeyboard can remove pending delayed posts of it.
     */
    private Runnable mShowIMERunnable;
    /**
     * Created lazily, only from the server-offline dialog, and released in finish.
     */
    private TelBinder mTelBinder;
    private RelativeLayout mTelMessageLayout;
    private TextView mTelMessageTextView;
    private TextView mTelMessageTextViewSub;
    private Button mTelUnbindButton;
    /**
     * Spinner shown while an online search runs; it is null whenever it is not showing.
     */
    private ProgressDialog mWaitingDialog;
    /**
     * Cache shared by the scene-data callback, the refresh and delete paths; every access in this
     * class synchronizes on the list itself, which is why it is final.
     */
    private final ArrayList<SceneExpressageData> mSceneExpressDatas = new ArrayList();
    /**
     * Starts true, so a data callback that arrives before the first onResume posts a refresh at
     * once instead of deferring it.
     */
    private boolean mIsResume = true;
    /**
     * Set when data changes while paused; onResume consumes it and runs one refresh.
     */
    private boolean mNeedNotifyWhenResume = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expressage_all_activity);
        // Views and the adapter must exist before any refresh can reach notifyDataChange.
        initViews();
        initActionBar();
        // Created before requestInputMethod runs, because that method skips posting when the
        // runnable or handler is null.
        this.mShowIMERunnable = () -> searchInputRequestFocus();
        this.mMainHandler = new MyHandler(this);
        requestInputMethod(getIntent());
        this.mSceneDataManager = SceneDataManager.getInstance(this);
        this.mSceneDataManager.registerListener(this, SceneExpressageData.TYPE);
        // The listener is registered before the forced pull is requested.
        this.mSceneDataManager.forcePullSubscribeExpress();
        this.mEmptyView.findViewById(R.id.folder_app);
        initActionBar();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only the keyboard request is handled here; the activity keeps its original intent from
        // getIntent.
        requestInputMethod(intent);
        super.onNewIntent(intent);
    }

    /**
     * A null intent, or a missing or false extra, does nothing. Each true request posts one more
     * delayed focus runnable, and hideKeyboard removes all of them.
     */
    private void requestInputMethod(Intent intent) {
        if (intent != null) {
            boolean startForSearch = intent.getBooleanExtra(EXTRA_START_SEARCH, false);
            DebugLog.d(TAG, "requestInputMethod, startForSearch = " + startForSearch);
            if (!startForSearch) {
                return;
            }
            if (this.mMainHandler != null && this.mShowIMERunnable != null) {
                this.mMainHandler.postDelayed(this.mShowIMERunnable, SEARCH_SHOW_SOFTKEYBOARD_DELAY);
            }
        }
    }

    private void initActionBar() {
        // The toolbar's navigation button routes to onBackPressed, so it behaves like the back
        // key.
        Appbar actionBar = (Appbar) findViewById(R.id.action_bar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setNavigationOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onResume() {
        super.onResume();
        this.mIsResume = true;
        if (this.mNeedNotifyWhenResume) {
            notifyDataChange();
            this.mNeedNotifyWhenResume = false;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            checkServerOffline();
        }
        super.onWindowFocusChanged(hasFocus);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        checkTelBind();
    }

    /**
     * Shows a dialog only when the key_server_offline preference is true and at least one bound
     * subscription exists. The dialog cannot be cancelled, so its single neutral button is the
     * only way out. That button unbinds each bound entry through TelBinder and then clears the
     * local list.
     */
    private void checkServerOffline() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Captured as final for the click listener, so the unbind acts on the entries as they were
        // when the dialog appeared.
        final ArrayList<SubInfo> subInfos = SubInfoUtils.getBoundSubInfos(this);
        boolean result = subInfos != null && subInfos.size() > 0;
        if (preferences.getBoolean("key_server_offline", false) && result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.icon_shape_circle);
            builder.setNeutralButton(R.string.icon_badging_desc_on, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (ExpressageAllActivity.this.mTelBinder == null) {
                        // Built with the main handler and this activity as callback, so results
                        // reach onUnbindResponse.
                        ExpressageAllActivity.this.mTelBinder = new TelBinder(ExpressageAllActivity.this, ExpressageAllActivity.this.mMainHandler);
                        ExpressageAllActivity.this.mTelBinder.registerBindCallback(ExpressageAllActivity.this);
                    }
                    if (subInfos != null && !subInfos.isEmpty()) {
                        Iterator it = subInfos.iterator();
                        while (it.hasNext()) {
                            SubInfo info = (SubInfo) it.next();
                            ExpressageAllActivity.this.mTelBinder.unbind(SubInfo.buildUnbindInfo(info.getTel(), info.getUniqueId()));
                        }
                    }
                    // Local records are cleared right after the unbind requests are issued,
                    // without waiting for their responses.
                    SubInfoUtils.clearSubInfos(ExpressageAllActivity.this);
                }
            });
            builder.setCancelable(false);
            builder.show();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (this.mIsResume) {
            notifyDataChange();
        }
    }

    @Override
    public void onPause() {
        // Sets the fade transition used as this activity leaves the foreground.
        overridePendingTransition(R.anim.fade_in_375, R.anim.fade_out);
        super.onPause();
        // From here on, data callbacks only mark a pending refresh instead of posting one.
        this.mIsResume = false;
        AlertDialog alertDialog = this.mDeleteDialog;
        if (alertDialog != null && alertDialog.isShowing()) {
            this.mDeleteDialog.dismiss();
            this.mDeleteDialog = null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            // Also removes any pending focus runnable, so the keyboard cannot reopen after the
            // pause.
            hideKeyboard();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters first, so the manager stops calling into this activity; stopSearch then
        // dismisses the spinner and cancels a running search.
        this.mSceneDataManager.unregisterListener(this);
        stopSearch();
        Toast toast = this.mLastToast;
        if (toast != null) {
            toast.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onSceneDataChange(ArrayList<SceneData> sceneDataList) {
        synchronized (this.mSceneExpressDatas) {
            this.mSceneExpressDatas.clear();
            DebugLog.d(TAG, "onSceneDataChange, sceneDataList size = " + sceneDataList.size());
            Iterator<SceneData> it = sceneDataList.iterator();
            while (it.hasNext()) {
                SceneData sceneData = it.next();
                if (sceneData instanceof SceneExpressageData) {
                    this.mSceneExpressDatas.add((SceneExpressageData) sceneData);
                }
            }
            DebugLog.d(TAG, "onSceneDataChange, ExpressageData size = " + this.mSceneExpressDatas.size());
        }
        if (!this.mIsResume) {
            DebugLog.d(TAG, "onSceneDataChange, is pause, will fresh when resume");
            this.mNeedNotifyWhenResume = true;
            return;
        }
        this.mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                ExpressageAllActivity.this.notifyDataChange();
            }
        });
    }

    @Override
    public void onClick(View v) {
        DebugLog.d(TAG, "onClick v = " + v);
        if (v.getId() != R.id.folder_tutorial) {
            return;
        }
        if (SubInfoUtils.hasBoundSubInfos(this)) {
            Intent intent = new Intent(this, SubscribeListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Utilities.startActivitySafely(this, intent, ActivityOptions.makeCustomAnimation(this, R.anim.enter_scale_fade_out_quickpage_settings, R.anim.hold_anim).toBundle());
            return;
        }
        Intent intent = new Intent(this, SubscribeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utilities.startActivitySafely(this, intent, ActivityOptions.makeCustomAnimation(this, R.anim.enter_scale_fade_out_quickpage_settings, R.anim.hold_anim).toBundle());
    }

    /**
     * Empty text or no network shows a toast and starts nothing. Otherwise the task runs on the
     * shared thread pool and a spinner that cannot be cancelled appears. The spinner is created
     * only when none is showing, so overlapping searches share one spinner.
     */
    private void startSearch(String searchText) {
        if (TextUtils.isEmpty(searchText)) {
            showToast(getString(R.string.home_screen));
        } else if (!AssistantUtil.isNetworkConnected(this)) {
            showToast(getString(R.string.icon_badging_service_title));
        } else {
            this.mCurrentTask = new SearchAsyncTask();
            // The text is passed as a field, so the task executes with an empty parameter array.
            this.mCurrentTask.mSearchText = searchText;
            this.mCurrentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            if (this.mWaitingDialog == null) {
                this.mWaitingDialog = new ProgressDialog(this);
                this.mWaitingDialog.setProgressStyle(0);
                this.mWaitingDialog.setMessage(getString(R.string.icon_provider_class));
                this.mWaitingDialog.setCancelable(false);
                this.mWaitingDialog.show();
            }
        }
    }

    /**
     * Queries one tracking number online in the background, then either opens its details or shows
     * a toast on the main thread. mIsValid is written in doInBackground and read in onPostExecute;
     * AsyncTask makes the background result visible to the main-thread callback.
     */
    private class SearchAsyncTask extends AsyncTask<String, String, SceneExpressageData> {
        private boolean mIsValid;
        private String mSearchText;

        private SearchAsyncTask() {
        }

        @Override
        protected SceneExpressageData doInBackground(String... searchId) {
            // Returning null leaves mIsValid false, so onPostExecute shows the toast.
            if (TextUtils.isEmpty(this.mSearchText)) {
                return null;
            }
            SceneDataManager manager = ExpressageAllActivity.this.mSceneDataManager;
            if (manager == null) {
                return null;
            }
            SceneExpressageData data = manager.queryOnLineExpress(this.mSearchText);
            this.mIsValid = data.isUsable();
            DebugLog.d(TAG, "doInBackground, queryOnline mIsValid = " + this.mIsValid + ", ret data = " + data);
            if (!this.mIsValid) {
                return null;
            }
            // The occurrence time is the later of now and the received time. For example, now 1000
            // ms and received 5000 ms gives 5000; received 200 ms gives 1000.
            Calendar current = Calendar.getInstance();
            long occurTime = Math.max(current.getTimeInMillis(), data.getReceivedTime());
            current.setTimeInMillis(occurTime);
            data.setOccurTime(occurTime);
            // For this status, the expiry is derived from occurTime through
            // getCalendarZeroClockOfAddDayInMills with a day offset of 1.
            if (data.getStatus() == 101) {
                data.setExpireTime(AssistantUtil.getCalendarZeroClockOfAddDayInMills(occurTime, 1));
            }
            data.setSource(1);
            // Saved before returning, so the entry persists even if the activity closes before
            // onPostExecute.
            manager.saveToDataBase(data, true, true);
            return data;
        }

        @Override
        protected void onPostExecute(SceneExpressageData expressageData) {
            // Dismisses the spinner first; calling cancel on a task that has already finished has
            // no effect.
            ExpressageAllActivity.this.stopSearch();
            new HashMap<>();
            // On success the box is cleared, so the same number is not searched again by accident.
            if (this.mIsValid) {
                ExpressageAllActivity.this.startDetailActivity(expressageData);
                if (ExpressageAllActivity.this.mSearchInput != null) {
                    ExpressageAllActivity.this.mSearchInput.setText("");
                }
                return;
            }
            ExpressageAllActivity expressageAllActivity = ExpressageAllActivity.this;
            expressageAllActivity.showToast(expressageAllActivity.getString(R.string.home_screen));
        }
    }

    /**
     * Both steps check for null, so this can run when no search is active. A cancelled AsyncTask
     * gets onCancelled instead of onPostExecute, so closing the activity stops a pending detail
     * launch.
     */
    private void stopSearch() {
        ProgressDialog dialog = this.mWaitingDialog;
        if (dialog != null) {
            dialog.dismiss();
            this.mWaitingDialog = null;
        }
        SearchAsyncTask searchAsyncTask = this.mCurrentTask;
        if (searchAsyncTask != null) {
            searchAsyncTask.cancel(true);
        }
    }

    @Override
    public void onSuperLinkClick(Enum<?> linkType, String linkText) {
        if (LinkedTextView.LINK_TYPE.TYPE_PHONE == linkType && !TextUtils.isEmpty(linkText)) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + linkText));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent explicitIntent = AssistantSuggestionUtil.getInstance(this).getExplicitActivityIntent(intent);
            if (explicitIntent != null) {
                startActivity(explicitIntent);
            }
        }
    }

    /**
     * The adapter starts with no data, so its count is 0 until the first notifyDataChange. The
     * unbind button is always hidden here, and the header layout forwards clicks to onClick.
     */
    private void initViews() {
        this.mTelMessageTextView = (TextView) findViewById(R.id.folder_settings);
        this.mTelMessageTextViewSub = (TextView) findViewById(R.id.folder_tutorial_content);
        this.mTelUnbindButton = (Button) findViewById(R.id.folder_tutorial_done);
        this.mTelUnbindButton.setVisibility(View.GONE);
        this.mTelMessageLayout = (RelativeLayout) findViewById(R.id.folder_tutorial);
        this.mTelMessageLayout.setOnClickListener(this);
        this.mSearchInput = (EditText) findViewById(R.id.folder_name_bottom_line);
        this.mEmptyView = findViewById(R.id.fling_up_duration_value);
        this.mListAllTextView = (TextView) findViewById(R.id.finish_button);
        this.mListView = (ListView) findViewById(R.id.filled);
        this.mListAdapter = new ExpressageListAdapter(this);
        this.mListAdapter.notifyDataSetChanged();
        this.mListView.setAdapter(this.mListAdapter);
        this.mSearchInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (s != null) {
                    s.length();
                }
            }
        });
        this.mSearchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        this.mSearchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Action 1 is ACTION_UP and key code 66 is KEYCODE_ENTER, so a hardware Enter
                // triggers search once, on release. Returning false lets the EditText still
                // receive the event.
                if (1 == event.getAction() && 66 == event.getKeyCode()) {
                    ExpressageAllActivity.this.processExpressNumSearch();
                }
                return false;
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            this.mSearchInput.setOnEditorActionListener((view, actionId, event) -> {
                // Only the search IME action is consumed here.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                processExpressNumSearch();
                return true;
            });
        }
    }

    /**
     * Looks for a current row whose match key equals the typed text, ignoring case. If that row
     * has detail text or a step trace, it is reused without a network query; for example, typing
     * "ab12" matches a row keyed "AB12" that has a last detail. Otherwise an online search starts.
     * The analytics event is recorded on every call.
     */
    private void processExpressNumSearch() {
        Editable editable = this.mSearchInput.getText();
        if (editable != null) {
            String searchText = editable.toString();
            SceneExpressageData existData = this.mListAdapter.hasSameData(searchText);
            if (canShowDetail(existData)) {
                new StartSameDataAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, existData);
            } else {
                startSearch(searchText);
            }
        }
        AnalyticHelper.get().putAnalytics("launcher.actions", "step_deilvery", "sear");
    }

    /**
     * With bound entries, the header shows a title and a subtitle formatted with the count of
     * bound entries and a space. Without them, it shows the other title and hides the subtitle.
     */
    private void checkTelBind() {
        if (SubInfoUtils.hasBoundSubInfos(this)) {
            this.mTelMessageTextView.setText((int) R.string.weather_assistant_service_api_key);
            this.mTelMessageTextViewSub.setVisibility(View.VISIBLE);
            // The count is read again from SubInfoUtils rather than reused from the check above.
            this.mTelMessageTextViewSub.setText(getString(R.string.weather_assistant_advice_8, new Object[]{Integer.valueOf(SubInfoUtils.getBoundSubInfos(this).size()), " "}));
            this.mTelMessageTextViewSub.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.express_TD06));
            return;
        }
        this.mTelMessageTextView.setText((int) R.string.weather_assistant_advice_7);
        this.mTelMessageTextViewSub.setVisibility(View.GONE);
    }

    /**
     * Bind results are not acted on in this screen.
     */
    @Override
    public void onBindResponse(int statusCode, String result) {
    }

    /**
     * Verification-code results are not acted on in this screen.
     */
    @Override
    public void onReqVerifyCodeResponse(int statusCode, String result) {
    }

    @Override
    public void onUnbindResponse(int statusCode, String result) {
        DebugLog.d(TAG, "onUnbindResponse status = " + statusCode);
        if (statusCode == 1000) {
            showToast(getString(R.string.work_switch_tip));
        } else if (statusCode != 7000) {
            showToast(getString(R.string.workspace_cling_longpress_dismiss));
        } else {
            showToast(getString(R.string.weather_assistant_custom_text_hot_line_all));
            checkTelBind();
        }
    }

    /**
     * Empty messages are ignored. The duration is fixed as long when the single toast is first
     * created.
     */
    private void showToast(String message) {
        if (!TextUtils.isEmpty(message)) {
            if (this.mLastToast == null) {
                this.mLastToast = Toast.makeText(this, message, Toast.LENGTH_LONG);
            }
            this.mLastToast.setText(message);
            this.mLastToast.show();
        }
    }

    @Override
    public void finish() {
        TelBinder telBinder = this.mTelBinder;
        if (telBinder != null) {
            telBinder.release();
        }
        super.finish();
    }

    /**
     * Runs after the post delay, so it checks that the activity is not finishing before touching
     * the view. toggleSoftInput flips the current keyboard state rather than forcing it shown.
     */
    private void searchInputRequestFocus() {
        EditText editText;
        if (!isFinishing() && (editText = this.mSearchInput) != null) {
            editText.requestFocus();
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, 2);
        }
    }

    /**
     * Copies the cache under the lock and builds the display list outside it, so the lock is held
     * only for the copy.
     */
    private void notifyDataChange() {
        ArrayList<SceneExpressageData> sourceDatas = new ArrayList<>();
        ArrayList<SceneExpressageData> sortDatas = new ArrayList<>();
        synchronized (this.mSceneExpressDatas) {
            sortDatas.addAll(this.mSceneExpressDatas);
        }
        int sortSize = sortDatas.size();
        int maxSize = Math.min(MAX_SIZE, sortSize);
        DebugLog.d(TAG, "createExpressage, maxLength = " + maxSize);
        // When the list is empty, the empty view appears and the "list all" text is made invisible
        // but keeps its layout space.
        if (maxSize == 0) {
            this.mEmptyView.setVisibility(View.VISIBLE);
            this.mListAllTextView.setVisibility(View.INVISIBLE);
        } else {
            // Copy in reverse order, so the latest entries come first.
            for (int i = sortSize - 1; i >= sortSize - maxSize; i--) {
                sourceDatas.add(sortDatas.get(i));
            }
            this.mEmptyView.setVisibility(View.INVISIBLE);
            this.mListAllTextView.setVisibility(View.VISIBLE);
        }
        // An empty but non-null list is passed when there is no data, so setData still replaces
        // the old rows.
        this.mListAdapter.setData(sourceDatas);
        this.mListAdapter.notifyDataSetChanged();
    }

    /**
     * Holds the list given by notifyDataChange; setData replaces it as a whole and does not edit
     * rows in place.
     */
    class ExpressageListAdapter extends BaseAdapter {
        private ArrayList<SceneExpressageData> mDatas;
        private Context mContext;
        private LayoutInflater mLayoutInflater;

        ExpressageListAdapter(Context context) {
            this.mContext = context;
            this.mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            ArrayList<SceneExpressageData> arrayList = this.mDatas;
            if (arrayList != null) {
                return arrayList.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            ArrayList<SceneExpressageData> arrayList = this.mDatas;
            if (arrayList == null || position < 0 || position >= arrayList.size()) {
                return null;
            }
            return this.mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = this.mLayoutInflater.inflate(R.layout.drawer_app_list_index_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.mExpressCompanyView = (TextView) convertView.findViewById(R.id.folder_body);
                viewHolder.mExpressNumberView = (TextView) convertView.findViewById(R.id.folder_footer);
                viewHolder.mExpressNumberMainView = convertView.findViewById(R.id.folder_header);
                viewHolder.mExpressReceiverView = (TextView) convertView.findViewById(R.id.folder_rename_label);
                viewHolder.mExpressReceiverMainView = convertView.findViewById(R.id.folder_page_indicator);
                viewHolder.mDeliveryStatus = (TextView) convertView.findViewById(R.id.list_title);
                viewHolder.mDeliveryInfoView = (LinkedTextView) convertView.findViewById(R.id.list_summary);
                // Set once at inflation, since every row sends link clicks to the same activity.
                viewHolder.mDeliveryInfoView.setOnSuperLinkClickListener(ExpressageAllActivity.this);
                viewHolder.mPickupCodeView = (TextView) convertView.findViewById(R.id.lottie_container);
                viewHolder.mPickupCodeLabelView = (TextView) convertView.findViewById(R.id.lottie_layer_name);
                viewHolder.mPickupAddressLabelView = (TextView) convertView.findViewById(R.id.longpress_cling);
                viewHolder.mPickupAddressContentView = (TextView) convertView.findViewById(R.id.locked);
                viewHolder.mDeleteView = (ImageView) convertView.findViewById(R.id.found_new_wallpaper_textview);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // For a position outside the list, the view is returned without being filled.
            if (!(this.mDatas == null || position < 0 || position >= this.mDatas.size())) {
                final SceneExpressageData expressageData = this.mDatas.get(position);
                DebugLog.d(TAG, "getView, position = " + position + ", expressageData =" + expressageData);
                showExpressageInfo(viewHolder, expressageData);
                viewHolder.mDeleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ExpressageAllActivity.this.showDeleteDialog(expressageData.getMatchKey());
                    }
                });
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ExpressageAllActivity.this.startDetailActivity(expressageData);
                    }
                });
                viewHolder.mDeliveryInfoView.setOnTextClickListener(new LinkedTextView.OnTextClickListener() {
                    @Override
                    public void onTextClick(boolean longClick) {
                        ExpressageAllActivity.this.startDetailActivity(expressageData);
                    }
                });
            }
            return convertView;
        }

        public void setData(ArrayList<SceneExpressageData> datas) {
            // A null list is ignored and the previous rows stay. The given list is stored as it
            // is.
            if (datas != null) {
                this.mDatas = datas;
            }
        }

        /**
         * Returns the first row whose match key equals the key, ignoring case, or null for an
         * empty key or no rows. A row with a null match key never matches.
         */
        public SceneExpressageData hasSameData(String key) {
            if (TextUtils.isEmpty(key)) {
                return null;
            }
            ArrayList<SceneExpressageData> arrayList = this.mDatas;
            if (arrayList != null) {
                Iterator<SceneExpressageData> it = arrayList.iterator();
                while (it.hasNext()) {
                    SceneExpressageData data = it.next();
                    if (key.equalsIgnoreCase(data.getMatchKey())) {
                        return data;
                    }
                }
            }
            return null;
        }

        /**
         * Each value goes through setText, which hides the view when the value is empty. Each
         * label view then copies the visibility of its value view, so a label never shows without
         * its value.
         */
        private void showExpressageInfo(ViewHolder holder, SceneExpressageData data) {
            // The appended ": " makes this text non-empty, so the company line always stays
            // visible.
            setText(holder.mExpressCompanyView, data.getCompany() + ": ");
            setText(holder.mExpressNumberView, data.getNumber());
            holder.mExpressNumberMainView.setVisibility(holder.mExpressNumberView.getVisibility());
            DebugLog.d(TAG, "showExpressageInfo,expressageData.getTargetTel()=" + data.getTargetTel());
            String tel = data.getTargetTel();
            if (!TextUtils.isEmpty(tel)) {
                holder.mExpressReceiverView.setVisibility(View.VISIBLE);
                String[] array = Constants.getTelRegexArray();
                // The number is rewritten with the pattern and replacement from
                // Constants.getTelRegexArray before it is shown.
                holder.mExpressReceiverView.setText(tel.replaceAll(array[0], array[1]));
                holder.mExpressReceiverMainView.setVisibility(View.GONE);
            } else {
                holder.mExpressReceiverMainView.setVisibility(View.GONE);
            }
            setText(holder.mDeliveryStatus, data.getLastStatus());
            setText(holder.mDeliveryInfoView, data.getLastDetail());
            setText(holder.mPickupCodeView, data.getPickupCode());
            holder.mPickupCodeLabelView.setVisibility(holder.mPickupCodeView.getVisibility());
            setText(holder.mPickupAddressContentView, data.getPickupAddress());
            holder.mPickupAddressLabelView.setVisibility(holder.mPickupAddressContentView.getVisibility());
        }

        /**
         * Empty text hides the view and leaves its old text. Otherwise the prefix and text are
         * joined and trimmed; for example, "" and "  AB12 " show "AB12".
         */
        private void setText(TextView view, String prefix, String text) {
            if (TextUtils.isEmpty(text)) {
                view.setVisibility(View.GONE);
                return;
            }
            String value = prefix + text;
            if (!TextUtils.isEmpty(value)) {
                view.setVisibility(View.VISIBLE);
                view.setText(value.trim());
            }
        }

        private void setText(TextView view, String text) {
            setText(view, "", text);
        }
    }

    /**
     * The match key is captured for the confirm button, which hands it to handleViewClickDelete.
     * The cancel button only closes the dialog.
     */
    private void showDeleteDialog(final String matchKey) {
        new AlertDialog.Builder(this).setTitle((int) R.string.hidden_space_tutorial_drawer).setPositiveButton((int) R.string.hidden_space_security_hint_title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DebugLog.debug("ExpressageAllActivity", "onClick, showDeleteDialog. matchKey = " + matchKey);
                ExpressageAllActivity.this.handleViewClickDelete(matchKey);
            }
        }).setNegativeButton((int) R.string.action_add_to_workspace, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create().show();
    }

    /**
     * True when the entry exists and has a last detail or a step trace. For example, an empty
     * detail with trace "x" gives true.
     */
    private boolean canShowDetail(SceneExpressageData data) {
        if (data == null) {
            return false;
        }
        if (TextUtils.isEmpty(data.getLastDetail()) && TextUtils.isEmpty(data.getStepTrace())) {
            return false;
        }
        return true;
    }

    /**
     * Entries whose content provider is "CAINIAO", ignoring case, try links in a fixed order:
     * three external apps, each checked by its package name and used only with its own URL; then
     * the H5 URL without any install check; then the in-app details screen; and finally a warning
     * log. Other entries go straight to the details screen when canShowDetail allows it, or are
     * only logged. The details screen receives only the match key.
     */
    private void startDetailActivity(SceneExpressageData expressageData) {
        Bundle bundle;
        if ("CAINIAO".equalsIgnoreCase(expressageData.getContentProvider())) {
            if (!TextUtils.isEmpty(expressageData.getCaiNiaoAppUrl()) && Utils.isPackageInstalled("com.cainiao.wireless", this)) {
                ShelfUtils.startActivity(this, expressageData.getCaiNiaoAppUrl(), "android.intent.action.VIEW", null, null);
            } else if (!TextUtils.isEmpty(expressageData.getTbAppUrl()) && Utils.isPackageInstalled("com.taobao.taobao", this)) {
                ShelfUtils.startActivity(this, expressageData.getTbAppUrl(), "android.intent.action.VIEW", null, null);
            } else if (!TextUtils.isEmpty(expressageData.getAliPayAppUrl()) && Utils.isPackageInstalled("com.eg.android.AlipayGphone", this)) {
                ShelfUtils.startActivity(this, expressageData.getAliPayAppUrl(), "android.intent.action.VIEW", null, null);
            } else if (!TextUtils.isEmpty(expressageData.getH5Url())) {
                ShelfUtils.startActivity(this, expressageData.getH5Url(), "android.intent.action.VIEW", null, null);
            } else if (canShowDetail(expressageData)) {
                Intent intent = new Intent(this, ExpressageDetailsActivity.class);
                intent.putExtra("MATCH_KEY", expressageData.getMatchKey());
                bundle = ActivityOptions.makeCustomAnimation(this, R.anim.enter_scale_fade_out_quickpage_settings, R.anim.hold_anim).toBundle();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Utilities.startActivitySafely(this, intent, bundle);
            } else {
                DebugLog.w(TAG, "startDetailActivity, invalid expressageData =" + expressageData);
            }
        } else if (canShowDetail(expressageData)) {
            Intent intent = new Intent(this, ExpressageDetailsActivity.class);
            intent.putExtra("MATCH_KEY", expressageData.getMatchKey());
            bundle = ActivityOptions.makeCustomAnimation(this, R.anim.enter_scale_fade_out_quickpage_settings, R.anim.hold_anim).toBundle();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Utilities.startActivitySafely(this, intent, bundle);
        } else {
            DebugLog.w(TAG, "startDetailActivity, invalid expressageData =" + expressageData);
        }
    }

    /**
     * Does nothing without a manager or with an empty key. The first cached entry with that key is
     * removed, and the manager is told to delete it. The refresh runs at once, so the row
     * disappears without waiting for a data callback.
     */
    private void handleViewClickDelete(String matchKey) {
        if (this.mSceneDataManager != null && !TextUtils.isEmpty(matchKey)) {
            synchronized (this.mSceneExpressDatas) {
                Iterator<SceneExpressageData> it = this.mSceneExpressDatas.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    SceneExpressageData expressageData = it.next();
                    if (matchKey.equals(expressageData.getMatchKey())) {
                        // The loop breaks right after removing, so the iterator is not advanced
                        // after the list has changed.
                        this.mSceneExpressDatas.remove(expressageData);
                        break;
                    }
                }
            }
            this.mSceneDataManager.handleViewClickDelete(16, matchKey);
            notifyDataChange();
        }
    }

    /**
     * Reuses a cached entry instead of querying online. It applies the same occurrence and expiry
     * timing as SearchAsyncTask but keeps the entry's existing source, and it changes the passed
     * object itself before saving it. It is not stored in mCurrentTask, so stopSearch does not
     * cancel it.
     */
    private class StartSameDataAsyncTask extends AsyncTask<SceneExpressageData, Void, SceneExpressageData> {
        private StartSameDataAsyncTask() {
        }

        @Override
        protected SceneExpressageData doInBackground(SceneExpressageData... expressageDatas) {
            if (expressageDatas == null || expressageDatas.length == 0 || ExpressageAllActivity.this.mSceneDataManager == null) {
                return null;
            }
            SceneExpressageData expressageData = expressageDatas[0];
            Calendar current = Calendar.getInstance();
            long occurTime = Math.max(current.getTimeInMillis(), expressageData.getReceivedTime());
            current.setTimeInMillis(occurTime);
            expressageData.setOccurTime(occurTime);
            if (expressageData.getStatus() == 101) {
                expressageData.setExpireTime(AssistantUtil.getCalendarZeroClockOfAddDayInMills(occurTime, 1));
            }
            ExpressageAllActivity.this.mSceneDataManager.saveToDataBase(expressageData, true, true);
            return expressageData;
        }

        @Override
        protected void onPostExecute(SceneExpressageData expressageData) {
            if (expressageData != null) {
                ExpressageAllActivity.this.startDetailActivity(expressageData);
            }
            // The search box is cleared whether or not an entry came back.
            ExpressageAllActivity.this.mSearchInput.setText("");
        }
    }

    @Override
    public BaseDragLayer getDragLayer() {
        return null;
    }

    /**
     * Removes pending focus runnables first, so a delayed request from requestInputMethod cannot
     * reopen the keyboard. When nothing has focus, a new unattached View supplies the window token
     * for the hide call.
     */
    public void hideKeyboard() {
        this.mMainHandler.removeCallbacks(this.mShowIMERunnable);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view == null) {
            view = new View(this);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Its handleMessage does nothing, so it is only used to post runnables, plain or delayed.
     */
    private static class MyHandler extends StaticHandler<ExpressageAllActivity> {
        public MyHandler(ExpressageAllActivity activity) {
            super(activity);
        }

        @Override
        protected void handleMessage(Message msg, ExpressageAllActivity activity) {
        }
    }

    /**
     * Caches each row's child views in the view tag. The main and label views are toggled to match
     * the visibility of the text views they belong to.
     */
    private static class ViewHolder {
        private ImageView mDeleteView;
        private LinkedTextView mDeliveryInfoView;
        private TextView mDeliveryStatus;
        private TextView mExpressCompanyView;
        private View mExpressNumberMainView;
        private TextView mExpressNumberView;
        private View mExpressReceiverMainView;
        private TextView mExpressReceiverView;
        private TextView mPickupAddressContentView;
        private TextView mPickupAddressLabelView;
        private TextView mPickupCodeLabelView;
        private TextView mPickupCodeView;

        private ViewHolder() {
        }
    }
}
