/*
 * Hosts the launcher's full-screen search over installed apps and device contacts, with input from
 * either an on-screen nine-key panel (T9Panel) or the system soft keyboard. Each text change in
 * searchInput runs either the pinyin filters or the in-order letter filters. It fills the full and
 * five-item result lists, pads them to groups of five and hands the chosen lists to
 * SearchResultAdapter. With empty input the view instead shows up to five recently launched apps
 * and contacts taken from GlobalSearchModel. init must run before searching: it reads the stored
 * input mode, rebuilds the app name index and may reload contacts on a worker thread, while
 * GlobalSearchAnimationHelper drives entering, leaving and keyboard motion.
 */
package net.ixlalor.launcher.globalsearch;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LauncherActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.UserHandle;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlalor.lib.widget.recyclerview.RecyclerView;
import com.ixlalor.lib.widget.recyclerview.f;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.ixlalor.launcher.AppInfo;
import net.ixlalor.launcher.AssetCache;
import net.ixlalor.launcher.InsettableFrameLayout;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherAppState;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.compat.LauncherAppsCompat;
import net.ixlalor.launcher.inputmethod.T9.HanYuPinYinHelper;
import net.ixlalor.launcher.inputmethod.T9.PinYinUnit;
import net.ixlalor.launcher.inputmethod.T9.PinYinUtil;
import net.ixlalor.launcher.inputmethod.T9.T9MatchPinyinUnits;
import net.ixlalor.launcher.inputmethod.T9.T9Panel;
import net.ixlalor.launcher.util.Logger;
import net.ixlalor.launcher.util.PermissionUtils;
import net.ixlalor.launcher.util.TaskWorkerManager;

/**
 * Implements the T9 panel's click callbacks for digit input and View.OnClickListener for the mode
 * button and the input field. The constructor casts its Context to Launcher, so this view can only
 * be inflated inside that activity.
 */
public class GlobalSearchView extends InsettableFrameLayout
    implements T9Panel.OnPanelClickListener, View.OnClickListener {

    public static final String TAG = GlobalSearchView.class.getSimpleName();

    /**
     * Shared easing curve for the 200 ms slide-and-fade that hides the T9 panel when switching to
     * letter input.
     */
    private static Interpolator interpolator = new PathInterpolator(0.4f, 0f, 0.2f, 1f);
    /**
     * Fully transparent drawable returned by getSearchResultContainerBackground; being static, one
     * instance serves every view of this class.
     */
    private static final Drawable emptyBackground = new ColorDrawable(0);

    private Context context;

    private SearchHistoryGridView appsHistoryGrid;
    private SearchHistoryGridView contactsHistoryGrid;
    private OnePlusScrollView historyScrollView;
    private RecyclerView searchResultContainer;
    private SearchResultAdapter searchResultAdapter;

    private T9Panel keyboardContainer;
    private EditText searchInput;
    private ImageView inputModeButton;
    private TextView appsHistoryTitle;
    private TextView contactsHistoryTitle;
    private View searchContainer;
    private View searchContainerMask;

    private View historyContainer;
    private View appHistoryBackground;
    private View contactHistoryBackground;
    private View appHistoryContainer;
    private View contactHistoryContainer;

    private View inputContainer;
    private ArrayAdapter popupAdapter;
    /**
     * Apps to search. appNameList and appPinyinMap are indexed by position in this list as it
     * stood at the last buildAppPinyinIndex call.
     */
    private ArrayList<AppInfo> appInfos;
    /**
     * Contacts read by queryContactsDb, which init runs on a worker thread while the UI thread may
     * be filtering, so a copy-on-write list is used.
     */
    private CopyOnWriteArrayList<ContactData> contactInfos;

    /**
     * Whitespace-free app titles, one per appInfos position.
     */
    private ArrayList<String> appNameList = new ArrayList<String>();
    private CopyOnWriteArrayList<String> contactNameList = new CopyOnWriteArrayList<String>();

    /**
     * Pinyin units for each app title, keyed by the same index as appNameList; rebuilds overwrite
     * entries with put but never remove keys.
     */
    private HashMap<Integer, ArrayList<PinYinUnit>> appPinyinMap = new HashMap<Integer, ArrayList<PinYinUnit>>();
    /**
     * Contact counterpart of appPinyinMap, written from the worker thread by initContactNameList
     * and read by the UI-thread filter, hence a concurrent map.
     */
    private ConcurrentHashMap<Integer, ArrayList<PinYinUnit>> contactPinyinMap = new ConcurrentHashMap<>();

    /**
     * All matches for the current query, padded with blank items to a multiple of five.
     */
    private ArrayList<AppData> appResultList = new ArrayList<>();
    private ArrayList<ContactData> contactResultList = new ArrayList<>();
    /**
     * First five matches only, plus blank padding, shown while a section is collapsed.
     */
    private ArrayList<AppData> appResultShortList = new ArrayList<>();
    private ArrayList<ContactData> contactResultShortList = new ArrayList<>();

    /**
     * History cells shown under empty input: at most five real entries followed by blank padding.
     */
    private ArrayList<AppData> appHistoryList = new ArrayList<>();
    private ArrayList<ContactData> contactHistoryList = new ArrayList<>();

    private AppSearchHistoryAdapter appsHistoryAdapter = null;
    private ContactSearchHistoryAdapter contactsHistoryAdapter = null;
    private AlertDialog alertDialog = null;
    private ListPopupWindow popupWindow = null;
    ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = null;
    private String[] optionLabels;

    /**
     * Value of the search_input preference: 1 selects the T9 panel; in init any other value starts
     * letter input.
     */
    private int inputMode = 0;
    /**
     * Read by every touch listener and the two-argument result-list callback to choose which
     * keyboard to hide.
     */
    private boolean isT9Mode = true;
    /**
     * While true, init returns without doing anything; set from outside through
     * setIsInAnimationFinish.
     */
    private boolean isInAnimationFinish = false;
    private boolean shouldDismiss = false;
    private AnimatorSet animatorSet = null;
    private InputMethodManager inputMethodManager;

    /**
     * Number of contacts kept by the last queryContactsDb run.
     */
    int contactsCount = 0;

    private boolean appsHistoryLoaded = false;
    private boolean contactsHistoryLoaded = false;
    private boolean showingResults = false;
    /**
     * Input length before the current edit, recorded in beforeTextChanged so onTextChanged can
     * tell the first typed character, later keystrokes and the clearing of the last character
     * apart.
     */
    private int previousTextLength = 0;
    /**
     * Set by switchInputMode just before it empties the input, so the resulting empty-text event
     * rebuilds the history lists instead of running the results-out animation.
     */
    private boolean historyRestorePending = false;

    /**
     * Height of one row of five result or history cells, used in every section height sum.
     */
    private int searchItemHeight;
    /**
     * TapExitTouchListener only treats a tap as close-search when it starts below this y offset.
     */
    private int dismissDragThreshold;
    private int searchResultHeight = 0;
    private int searchHistoryHeight = 0;
    private int appHistoryHeight = 0;
    private int contactHistoryHeight = 0;
    private int appSectionHeight = 0;
    private int contactSectionHeight = 0;
    private int sectionPadding = 0;
    private int listBottomPadding = 0;
    /**
     * A measured soft keyboard height equal to this value is treated the same as no keyboard in
     * setupIMEInputSearch.
     */
    private int keyboardHeightThreshold;
    /**
     * When false, the section shows its five-item short list and is sized as one row; outside
     * callers set these before updateSearchResultAdapter.
     */
    private boolean showAllApps = false;
    private boolean showAllContacts = false;
    /**
     * Last height measured by getSoftwareKeyboardHeight, which writes this field as a side effect
     * of every call.
     */
    private int keyboardHeight = 0;
    /**
     * Updated only by the layout listener registered in setupIMEInputSearch.
     */
    private int lastKeyboardHeight = 0;

    private Launcher launcher;
    private AssetCache assetCache;
    private HanYuPinYinHelper pinyinHelper = null;

    /**
     * Cleared on every init; otherwise only exposed through getNeedRefreshCallbackApps for other
     * classes to fill and read.
     */
    private List<ComponentName> needRefreshCallbackApps = new ArrayList<>();
    private GlobalSearchModel globalSearchModel;
    private GlobalSearchAnimationHelper animationHelper;
    /**
     * Platform touch slop in pixels, the minimum travel the touch listeners below count as a drag
     * rather than a tap.
     */
    private float touchSlop;

    /**
     * Attached to the T9 panel: a downward drag of at least touchSlop from the press point slides
     * the panel away, unless it is already moving.
     */
    public class T9PanelTouchListener implements View.OnTouchListener {
        float mDowY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDowY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float upperY = event.getY();
                    // Positive only when the finger moved down, so an upward drag never hides the
                    // panel.
                    float dY = upperY - mDowY;
                    if (dY >= touchSlop) {
                        if (keyboardContainer.isShown()) {
                            if (!animationHelper.T9KeyboardIsAnimating()) {
                                animationHelper.runKeyboardDismissAnimation(keyboardContainer);
                            }
                        }
                    }
                    break;
            }
            // Returning false leaves the touch to the panel, so its keys still respond.
            return false;
        }
    }

    /**
     * Used on the history cards and grids: a vertical drag in either direction of at least
     * touchSlop hides whichever keyboard the current mode shows.
     */
    public class OnTouchListener implements View.OnTouchListener {

        float mDowY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDowY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float upperY = event.getY();
                    // Example: a press at y 300 moved to 270 gives dY 30; with touchSlop 24 the
                    // absolute value passes and the keyboard hides, just as it would for a move to
                    // 330.
                    float dY = mDowY - upperY;

                    if (Math.abs(dY) >= touchSlop) {
                        if (isT9Mode) {
                            if (keyboardContainer.isShown()) {
                                if (!animationHelper.T9KeyboardIsAnimating()) {
                                    animationHelper.runKeyboardDismissAnimation(keyboardContainer);
                                }
                            }
                        } else {
                            if (inputMethodManager != null) {
                                inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                            }
                        }
                    }
                    break;
            }
            return false;
        }
        
    }

    public GlobalSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Every later launcher call relies on this cast, so the hosting Context must be the
        // Launcher activity.
        launcher = (Launcher) this.context;

        touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();

        // Inflated without a parent and then attached with addView below, so the inflated root
        // becomes this frame's child.
        View view = LayoutInflater.from(context).inflate(2130968606, null);
        appInfos = LauncherAppState.getInstance().getModel().getAllAppsList();
        contactInfos = new CopyOnWriteArrayList<>();
        searchItemHeight = this.context.getResources().getDimensionPixelSize(2131493174);
        dismissDragThreshold = context.getResources().getDimensionPixelSize(2131493170);
        sectionPadding = this.context.getResources().getDimensionPixelSize(2131493173);
        listBottomPadding = this.context.getResources().getDimensionPixelSize(2131493169);
        keyboardHeightThreshold = this.context.getResources().getDimensionPixelSize(2131493204);

        // Must be read before setupPopupMenu, which builds the menu adapter from these labels.
        optionLabels = this.context.getResources().getStringArray(2131820547);
        addView(view);

        // Order matters: bindViews creates the views and adapters that setupPopupMenu anchors to
        // and setupListeners attaches listeners to.
        bindViews(view);
        setupPopupMenu();
        setupListeners();
        assetCache = launcher.getAssetCache();
        globalSearchModel = launcher.getGlobalSearchModel();
        pinyinHelper = new HanYuPinYinHelper(this.context.getApplicationContext());
        inputMethodManager = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Created last; the touch and scroll callbacks registered above only reach animationHelper
        // when events arrive, after this assignment.
        animationHelper = new GlobalSearchAnimationHelper(this.context);
        animationHelper.setGlobalSearchView(this);
    }

    /**
     * Rebuilds contactInfos from the contacts provider (id, display name, thumbnail), then deletes
     * stored contact history rows whose id no longer matches any contact. getContactsDb calls it,
     * and init posts that call to the task worker thread.
     */
    public void queryContactsDb() {
        contactsCount = 0;
        contactInfos.clear();

        Uri queryUri = ContactsContract.Contacts.CONTENT_URI;
        String[] projection = {
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.Contacts.PHOTO_THUMBNAIL_URI
        };
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = null;
        // No selection and the provider's default order, so every contact is read; a null cursor
        // leaves contactInfos empty and the loop is skipped.
        Cursor cursor = context.getContentResolver().query(queryUri, projection, selection, selectionArgs, sortOrder);

        while (cursor != null && cursor.moveToNext()) {
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            // Rows missing an id or a name are skipped, so every ContactData kept has both, along
            // with an ACTION_VIEW intent on its contact URI used later for launching.
            if (contactId != null && displayName != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(contactId));
                intent.setData(contactUri);
                String iconUri = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI));
                ContactData contactData = new ContactData(String.valueOf(contactId), displayName,
                        iconUri == null ? null : Uri.parse(iconUri), intent);
                contactInfos.add(contactData);
                contactsCount++;
            } else {
                Logger.d(TAG, "Contact id or name is null !!!");
            }
        }

        if (globalSearchModel != null) {
            SQLiteDatabase db = globalSearchModel.getGlobalSearchDbHelper().getWritableDatabase();
            ArrayList<String> contactIdList = globalSearchModel.getContactIdList();
            if (contactIdList != null && contactIdList.size() > 0) {
                // Drop stored history entries whose contact no longer exists
                boolean found = false;
                // For each stored id every contact is scanned, and found is reset after each hit
                // so the next id starts false. Example: stored ids 3 and 9 with contacts 3 and 4
                // keep id 3 and delete the row for 9; with no contacts loaded, every stored row is
                // deleted.
                for (int i = 0; i < contactIdList.size(); i++) {
                    for (int j = 0; j < contactInfos.size(); j++) {
                        if (contactInfos.get(j).getId().equals(contactIdList.get(i))) {
                            found = true;
                            break;
                        }
                    }

                    if (!found) {
                        db.delete("global_search_contacts",
                                "_id=?",
                                new String[] { contactIdList.get(i) });
                    } else {
                        found = false;
                    }
                }
            }
        }

        // Closed only after the purge; by then the loop above has consumed every row.
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * The name index reads contactInfos, so the contact reload must finish before
     * initContactNameList runs.
     */
    public void getContactsDb() {
        queryContactsDb();
        initContactNameList();
    }

    /**
     * Prepares the input and its black mask at zero alpha for a fresh session and reloads both
     * history sections; searchHistoryHeight is the sum of the heights those two calls just set.
     */
    public void initInputBackground() {
        searchInput.setTextSize(14);
        searchContainerMask.setAlpha(0.0f);
        searchContainerMask.setBackgroundColor(Color.BLACK);
        initAppsHistory();
        initContactsHistory();
        searchHistoryHeight = appHistoryHeight + contactHistoryHeight;
    }

    /**
     * Derives the pixel height of the results area from the lists the adapter will show. An
     * expanded section takes one row of searchItemHeight per five items plus sectionPadding, a
     * collapsed one a single row, an empty one 0. Example: 7 matches padded to 10, expanded, with
     * item height 200 and padding 30 give 2*200+30 = 430.
     */
    private void updateListHeights() {
        if (showAllApps) {
            if (appResultList.size() == 0) {
                appSectionHeight = 0;
            } else {
                appSectionHeight = (int) (Math.ceil((double) appResultList.size() / 5) * searchItemHeight
                        + sectionPadding);
            }
        } else {
            if (appResultShortList.size() == 0) {
                appSectionHeight = 0;
            } else {
                appSectionHeight = searchItemHeight + sectionPadding;
            }
        }

        if (showAllContacts) {
            if (contactResultList.size() == 0) {
                contactSectionHeight = 0;
            } else {
                contactSectionHeight = (int) (Math.ceil((double) contactResultList.size() / 5)
                        * searchItemHeight + sectionPadding);
            }
        } else {
            if (contactResultShortList.size() == 0) {
                contactSectionHeight = 0;
            } else {
                contactSectionHeight = searchItemHeight + sectionPadding;
            }
        }
        // listBottomPadding is added even when both sections are empty.
        searchResultHeight = appSectionHeight + contactSectionHeight + listBottomPadding;
    }

    public Drawable getSearchResultContainerBackground() {
        return emptyBackground;
    }

    public List<ComponentName> getNeedRefreshCallbackApps() {
        return needRefreshCallbackApps;
    }

    /**
     * Entry point for a search session; skipped entirely while isInAnimationFinish is true.
     */
    public void init() {
        if (!isInAnimationFinish) {
            ((Launcher) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            SharedPreferences pref = context.getSharedPreferences("search_input_setting", Context.MODE_PRIVATE);
            inputMode = pref.getInt("search_input", 0);
            isT9Mode = (inputMode == 1);
            // A fresh session must not carry a pending history rebuild left from an earlier mode
            // switch.
            historyRestorePending = false;

            searchContainer.setAlpha(1f);
            launcher.getPageIndicator().setVisibility(INVISIBLE);
            launcher.getHotseat().setVisibility(INVISIBLE);
            // Rebuilt every session, so apps appended by onPackageAdded become searchable from the
            // next init.
            buildAppPinyinIndex();
            // Contacts reload only when the launcher marks them stale and read permission is
            // granted; the flag is cleared before posting, so another init before the task runs
            // does not queue a second reload.
            if (launcher.isNeedUpdateContactDb() && PermissionUtils
                    .hasGrantedPermission(context, Manifest.permission.READ_CONTACTS)) {
                launcher.setNeedUpdateContactDb(false);
                // Runs off the UI thread; the contact history load comes after the reload so its
                // stored names can be matched against fresh contacts.
                TaskWorkerManager.get().getTaskWorker().post(new Runnable() {
                    @Override
                    public void run() {
                        getContactsDb();
                        globalSearchModel.loadContactsHistory();
                    }
                });
            }
            if (needRefreshCallbackApps != null) {
                needRefreshCallbackApps.clear();
            }
            enterSearchMode();
        }
    }

    public void cancelAnimation() {
        animationHelper.cancelAnimator();
    }

    public boolean isAnimating() {
        return animationHelper.isAnimating();
    }

    /**
     * Appends an AppInfo for each launchable activity the package has for that user; the name
     * index is untouched, so the apps are searchable only after the next init.
     */
    public void onPackageAdded(String packageName, UserHandle user, AssetCache cache) {
        for (LauncherActivityInfo info : LauncherAppsCompat.getInstance(context)
                .getActivityList(packageName, user)) {
            if (appInfos != null) {
                appInfos.add(new AppInfo(context, info, user, assetCache,
                        launcher.getModel().getBgNewInstallModel().createKey(info)));
            }
        }
    }

    /**
     * Removes every entry whose package equals pkgName; assets is used only to fill assetCache
     * while that field is still null.
     */
    public void updateAllAppsList(String pkgName, AssetCache assets) {
        if (assetCache == null) {
            assetCache = assets;
        }
        if (appInfos != null) {
            for (int i = 0; i < appInfos.size(); i++) {
                if (appInfos.get(i).getPkgName().equals(pkgName)) {
                    appInfos.remove(i);
                    // Steps back so the element shifted into slot i is checked too; otherwise the
                    // second of two adjacent entries from one package would be skipped.
                    i--;
                }
            }
        }
    }

    /**
     * Fills appHistoryList with at most five apps in the model's order, skipping components no
     * longer in appInfos, pads it to five and sets the section's visibility and appHistoryHeight.
     * Only the first call asks the model to load history; later calls reuse the model's current
     * ordered list.
     */
    public void initAppsHistory() {
        if (!appsHistoryLoaded) {
            appsHistoryLoaded = true;
            // When the load reports false, the list is emptied and the method returns before the
            // visibility and height updates below, so those keep their earlier values.
            if (globalSearchModel.loadAppsHistory(false)) {
                appHistoryList.clear();
                for (ComponentName componentName : globalSearchModel.getOrderedAppList()) {
                    // Once five entries are held, the outer loop keeps iterating but adds nothing
                    // more.
                    if (appHistoryList.size() < 5) {
                        for (int i = 0; i < appInfos.size(); i++) {
                            AppInfo appInfo = appInfos.get(i);
                            if (componentName.equals(appInfo.componentName)) {
                                appHistoryList.add(new AppData(appInfo));
                                break;
                            }
                        }
                    }
                }
            } else {
                if (appHistoryList != null) {
                    appHistoryList.clear();
                } else {
                    Logger.w(TAG, "initAppsHistory - mAppsHistoryList is null.");
                }

                if (appsHistoryAdapter != null) {
                    appsHistoryAdapter.notifyDataSetChanged();
                } else {
                    Logger.w(TAG, "initAppsHistory - mAppsSearchHistoryAdapter is null.");
                }
                return;
            }
        } else {
            appHistoryList.clear();
            for (ComponentName componentName : globalSearchModel.getOrderedAppList()) {
                if (appHistoryList.size() < 5) {
                    for (int i = 0; i < appInfos.size(); i++) {
                        AppInfo appInfo = appInfos.get(i);
                        if (componentName.equals(appInfo.componentName)) {
                            appHistoryList.add(new AppData(appInfo));
                            break;
                        }
                    }
                }
            }
        }
        // padHistoryLists pads the contact history list as well, but initContactsHistory clears
        // and rebuilds that list itself.
        if (appsHistoryAdapter != null) {
            padHistoryLists();
            appsHistoryAdapter.notifyDataSetChanged();
        }

        if (appHistoryList.size() == 0) {
            appsHistoryTitle.setVisibility(View.GONE);
            appsHistoryGrid.setVisibility(View.GONE);
            appHistoryHeight = 0;
        } else {
            appsHistoryTitle.setVisibility(View.VISIBLE);
            appsHistoryGrid.setVisibility(View.VISIBLE);
            // Example: three history apps padded to five give ceil(5/5) = 1 row, so the height is
            // searchItemHeight plus sectionPadding.
            appHistoryHeight = (int) (Math.ceil((double) appHistoryList.size() / 5) * searchItemHeight
                    + sectionPadding);
        }
    }

    /**
     * Same scheme as initAppsHistory for contacts, except stored entries are matched by display
     * name, so the first contact with that name is shown, and the contact card background is
     * hidden along with the title and grid when the list is empty.
     */
    public void initContactsHistory() {
        if (!contactsHistoryLoaded) {
            contactsHistoryLoaded = true;
            if (globalSearchModel.loadContactsHistory()) {
                contactHistoryList.clear();
                for (String displayName : globalSearchModel.getOrderedContactList()) {
                    if (contactHistoryList.size() < 5) {
                        for (int i = 0; i < contactInfos.size(); i++) {
                            ContactData contactInfo = contactInfos.get(i);
                            if (displayName.equals(contactInfo.getDisplayName())) {
                                contactHistoryList.add(contactInfo);
                                break;
                            }
                        }
                    }
                }
            } else {
                if (contactHistoryList != null) {
                    contactHistoryList.clear();
                } else {
                    Logger.w(TAG, "initContactsHistory - mContactsHistoryList is null.");
                }

                if (contactsHistoryAdapter != null) {
                    contactsHistoryAdapter.notifyDataSetChanged();
                } else {
                    Logger.w(TAG, "initContactsHistory - mContactsSearchHistoryAdapter is null.");
                }
                return;
            }
        } else {
            contactHistoryList.clear();
            for (String displayName : globalSearchModel.getOrderedContactList()) {
                if (contactHistoryList.size() < 5) {
                    for (int i = 0; i < contactInfos.size(); i++) {
                        ContactData contactInfo = contactInfos.get(i);
                        if (displayName.equals(contactInfo.getDisplayName())) {
                            contactHistoryList.add(contactInfo);
                            break;
                        }
                    }
                }
            }
        }

        if (contactsHistoryAdapter != null) {
            padHistoryLists();
            contactsHistoryAdapter.notifyDataSetChanged();
        }

        if (contactHistoryList.size() == 0) {
            contactHistoryBackground.setVisibility(View.GONE);
            contactsHistoryTitle.setVisibility(View.GONE);
            contactsHistoryGrid.setVisibility(View.GONE);
            contactHistoryHeight = 0;
        } else {
            contactHistoryBackground.setVisibility(View.VISIBLE);
            contactsHistoryTitle.setVisibility(View.VISIBLE);
            contactsHistoryGrid.setVisibility(View.VISIBLE);
            contactHistoryHeight = (int) (Math.ceil((double) contactHistoryList.size() / 5) * searchItemHeight
                    + sectionPadding);
        }
    }

    // Fills the result lists with empty items up to full rows of five
    private void padSearchResults() {
        int appSize = appResultList.size();
        int historySize;
        // Example: 7 apps give 7 % 5 = 2, so 3 blanks make 10. With 3 apps, 2 blanks go to both
        // lists, bringing the short list to 5 as well; with 5 or more apps the short list is
        // already full. A count of 0 adds nothing, leaving the section empty.
        if (appSize % 5 != 0) {
            historySize = 5 - (appSize % 5);
            for (int i = 0; i < historySize; i++) {
                appResultList.add(new AppData());
                if(appSize < 5){
                    appResultShortList.add(new AppData());
                }
            }
        }
        // Both sections are padded on every call; since setAppsSearchResult and
        // setContactsSearchResult each call this, the second call finds both lists already at
        // multiples of five and adds nothing.
        int contactSize = contactResultList.size();
        if (contactSize % 5 != 0) {
            historySize = 5 - (contactSize % 5);
            for (int i = 0; i < historySize; i++) {
                contactResultList.add(new EmptyContactData());
                if(contactSize < 5){
                    contactResultShortList.add(new EmptyContactData());
                }
            }
        }
    }

    // Fills the history lists with empty items up to full rows of five
    private void padHistoryLists() {
        int appHistorySize = appHistoryList.size();
        if (appHistorySize % 5 != 0) {
            int padSize = 5 - (appHistorySize % 5);
            for (int i = 0; i < padSize; i++) {
                appHistoryList.add(new AppData());
            }
        }

        int contactHistorySize = contactHistoryList.size();
        // Example: two contacts in history gain three EmptyContactData entries, filling one row of
        // five.
        if (contactHistorySize % 5 != 0) {
            int padSize = 5 - (contactHistorySize % 5);
            for (int i = 0; i < padSize; i++) {
                contactHistoryList.add(new EmptyContactData());
            }
        }
    }

    /**
     * On the results list and the history scroll view: a short tap in the lower area closes search
     * with the exit animation, and a vertical drag hides the keyboard as OnTouchListener does.
     */
    private class TapExitTouchListener implements View.OnTouchListener {
        float downX;
        float downY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    float upX = event.getX();
                    float upY = event.getY();
                    float dx = Math.abs(downX - upX);
                    float dy = Math.abs(downY - upY);
                    // Straight-line distance between press and release. Example: 3 px across and 4
                    // px down give 5, which with touchSlop 24 counts as a tap.
                    float distance = (float) Math.pow(Math.pow(dx, 2) + Math.pow(dy, 2), 0.5);
                    // Ignored while an enter or exit animation runs, so a tap cannot restart one
                    // midway.
                    if (distance < touchSlop && !isAnimating()) {
                        // Only presses below dismissDragThreshold count; ACTION_CANCEL is handled
                        // like ACTION_UP, so a cancelled short press also closes search.
                        if (downY > dismissDragThreshold) {
                            cancelAnimation();
                            exitAnimation();
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float upperY = event.getY();
                    float dY = downY - upperY;

                    if (Math.abs(dY) >= touchSlop) {
                        if (isT9Mode) {
                            if (keyboardContainer.isShown()) {
                                if (!animationHelper.T9KeyboardIsAnimating()) {
                                    animationHelper.runKeyboardDismissAnimation(keyboardContainer);
                                }
                            }
                        } else {
                            if (inputMethodManager != null) {
                                inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                            }
                        }
                    }
                    break;
            }
            // Returning false leaves the event to the list or scroll view, so scrolling and item
            // taps keep working.
            return false;
        }
    }

    private void bindViews(View view) {

        searchContainer = view.findViewById(R.id.search_container);
        searchContainerMask = view.findViewById(R.id.search_container_mask);
        inputContainer = view.findViewById(R.id.search_edit_container);
        searchInput = (EditText) view.findViewById(R.id.search_input);
        // The input row starts hidden; it is exposed through getSearchInputContainer for other
        // classes.
        inputContainer.setVisibility(View.INVISIBLE);
        inputModeButton = (ImageView) view.findViewById(R.id.search_input_mode);
        historyContainer = (LinearLayout) view.findViewById(R.id.global_search_history_container);
        appHistoryBackground = (LinearLayout) view.findViewById(R.id.apps_card_content);
        appHistoryContainer = (LinearLayout) view.findViewById(R.id.apps_card_container);
        contactHistoryBackground = (LinearLayout) view.findViewById(R.id.contacts_card_content);
        contactHistoryContainer = (LinearLayout) view.findViewById(R.id.contacts_card_container);
        historyScrollView = (OnePlusScrollView) view.findViewById(R.id.history_scroll_container);
        appsHistoryGrid = (SearchHistoryGridView) view.findViewById(R.id.apps_card_grid_view);
        contactsHistoryGrid = (SearchHistoryGridView) view.findViewById(R.id.contacts_card_grid_view);
        // Looked up on this view rather than on the inflated one, which works because the inflated
        // view was already added as a child.
        searchResultContainer = (RecyclerView) findViewById(R.id.global_search_results_container);

        appHistoryContainer.setOnTouchListener(new OnTouchListener());
        contactHistoryContainer.setOnTouchListener(new OnTouchListener());
        appsHistoryGrid.setOnTouchListener(new OnTouchListener());
        contactsHistoryGrid.setOnTouchListener(new OnTouchListener());

        // Whenever the two-argument override below runs, it hides whichever keyboard the current
        // mode uses: the T9 panel through its animation unless already moving, or the soft
        // keyboard.
        searchResultContainer.a(new RecyclerView.m() {
            @Override
            public void a(RecyclerView recyclerView, int newState) {
                super.a(recyclerView, newState);
                if (isT9Mode) {
                    if (keyboardContainer.isShown()
                            && !animationHelper.T9KeyboardIsAnimating()) {
                        animationHelper.runKeyboardDismissAnimation(keyboardContainer);
                    }
                } else {
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                    }
                }
            }

            @Override
            public void a(RecyclerView recyclerView, int dx, int dy) {
                super.a(recyclerView, dx, dy);
            }
        });

        appsHistoryTitle = (TextView) view.findViewById(R.id.apps_card_title_text_view);
        contactsHistoryTitle = (TextView) view.findViewById(R.id.contacts_card_title_text_view);

        if (appsHistoryGrid != null) {
            // The history and result adapters are given these list fields; later code mutates the
            // same lists in place and then calls notifyDataSetChanged.
            appsHistoryAdapter = new AppSearchHistoryAdapter(context, appHistoryList);
            appsHistoryGrid.setAdapter(appsHistoryAdapter);
        }

        if (contactsHistoryGrid != null) {
            contactsHistoryAdapter = new ContactSearchHistoryAdapter(context, contactHistoryList);
            contactsHistoryGrid.setAdapter(contactsHistoryAdapter);
        }

        if (searchResultContainer != null) {
            searchResultAdapter = new SearchResultAdapter(context, appResultList, contactResultList,
                    this);
            searchResultContainer.setAdapter(searchResultAdapter);

            // The 5 passed here matches the groups of five that padSearchResults and
            // updateListHeights assume.
            final f layoutManager = new f(context, 5);
            layoutManager.a(new f.c() {
                @Override
                public int a(int position) {
                    if (searchResultAdapter.isHeader(position)
                            || searchResultAdapter.isSearchOnline(position)) {
                        return layoutManager.b();
                    }
                    return 1;
                }
            });
            searchResultContainer.setLayoutManager(layoutManager);
        }

        keyboardContainer = (T9Panel) view.findViewById(R.id.keyboard_container);
        keyboardContainer.setOnPanelClickListener(this);
        keyboardContainer.setOnTouchListener(new T9PanelTouchListener());

        // Tap-to-close and drag-to-hide apply over both the results area and the history area.
        searchResultContainer.setOnTouchListener(new TapExitTouchListener());
        historyScrollView.setOnTouchListener(new TapExitTouchListener());
    }

    /**
     * Builds the overflow menu from every label, then removes the mode label for the mode already
     * in use, so the remaining mode entry offers a switch to the other mode.
     */
    private void setupPopupMenu() {
        final Resources resources = context.getResources();

        popupWindow = new ListPopupWindow(context);
        popupAdapter = new ArrayAdapter<>(context, 2130968607,
                new ArrayList<>(Arrays.asList(optionLabels)));
        popupWindow.setAdapter(popupAdapter);
        SharedPreferences pref = context.getSharedPreferences("search_input_setting", Context.MODE_PRIVATE);
        inputMode = pref.getInt("search_input", 0);
        if (inputMode == 1) {
            // The label removed in T9 mode is the one the click handler compares against to choose
            // T9; in letter mode the other mode label is removed instead.
            popupAdapter.remove(resources.getString(2131427618));
        } else if (inputMode == 0) {
            popupAdapter.remove(resources.getString(2131427586));
        } else {
            Log.w(TAG, "unexpected input method");
        }
        popupAdapter.notifyDataSetChanged();
        popupWindow.setAnchorView(inputModeButton);
        popupWindow.setModal(true);
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With ArrayAdapter the id equals the position, so position 0 switches mode and
                // position 1 opens the clear-history dialog; switchInputMode reinserts the mode
                // label at index 0 to keep this layout.
                switch ((int) id) {
                    case 0:
                        String inputMethod = (String) parent.getItemAtPosition(position);
                        boolean isT9Input = inputMethod.equals(resources.getString(2131427618));
                        ((Launcher) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                        switchInputMode(isT9Input);
                        break;
                    case 1:
                        showClearHistoryDialog();
                        break;
                    default:
                        break;
                }
                // The popup closes after any choice, including positions that match no case.
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Sizes and places the popup each time it opens. Height counts optionLabels.length - 1 rows
     * because one mode label is kept out of the list, and width adds the background's left and
     * right padding to the item width.
     */
    private void setupPopupLayout() {
        final Resources resources = context.getResources();
        Rect padding = new Rect();
        final ListPopupWindow popupWindow = GlobalSearchView.this.popupWindow;
        Drawable background = ContextCompat.getDrawable(context, 2130837950);
        popupWindow.setBackgroundDrawable(background);
        popupWindow.getBackground().getPadding(padding);
        int itemHeight = resources.getDimensionPixelOffset(2131493193);
        int paddingHeight = resources.getDimensionPixelOffset(2131493181);
        int paddingBottomHeight = resources.getDimensionPixelOffset(2131493180);
        int verticalOffset = resources.getDimensionPixelOffset(2131493194);
        int itemWidth = resources.getDimensionPixelSize(2131493195);
        int width = padding.left + padding.right + itemWidth;
        int height = itemHeight * (optionLabels.length - 1) + paddingHeight + paddingBottomHeight + padding.top + padding.bottom;
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        // Subtracting the background's top padding places the visible card, rather than its padded
        // edge, at the configured offset.
        popupWindow.setVerticalOffset(verticalOffset - padding.top);
        // Shifts the popup left so its content's right edge meets the right edge of the button's
        // icon. Example: width 400, right padding 20, button left padding 10 and icon width 48
        // give -400 + 20 + 58 = -322.
        int horizontalOffset = inputModeButton.getPaddingLeft() + inputModeButton.getDrawable().getIntrinsicWidth();
        popupWindow.setHorizontalOffset(-width + padding.right + horizontalOffset);
    }

    private void setupListeners() {
        inputModeButton.setOnClickListener(this);
        searchInput.addTextChangedListener(searchTextWatcher);

        searchResultContainer.setClickable(false);

        appsHistoryGrid.setClickable(false);
        appsHistoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ComponentName componentName = appHistoryList.get(position).getComponentName();
                // A cell with a null component name or one that flattens to an empty string is
                // treated as empty space and closes search with animation instead of launching.
                if (componentName != null && !TextUtils.isEmpty(componentName.flattenToShortString())) {
                    Intent intent = appHistoryList.get(position).getIntent();
                    if (intent != null) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        launcher.startActivitySafely(view, intent, null);
                    }
                    // The launch time is recorded even when the cell has no intent; search then
                    // closes at once without animation.
                    globalSearchModel.recordAppHistory(componentName, System.currentTimeMillis());
                    shouldDismiss = true;
                    cancelAnimation();
                    exitWithoutAnimation();
                } else {
                    if (!isAnimating()) {
                        cancelAnimation();
                        exitAnimation();
                    }
                }
            }
        });

        contactsHistoryGrid.setClickable(false);
        contactsHistoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String contactId = contactHistoryList.get(position).getId();
                String displayName = contactHistoryList.get(position).getDisplayName();
                Uri iconUri = contactHistoryList.get(position).getIcon();
                Intent intent = contactHistoryList.get(position).getIntent();

                // A cell without a display name is treated as empty space, closing search with
                // animation.
                if (displayName == null || displayName.isEmpty()) {
                    if (!isAnimating()) {
                        cancelAnimation();
                        exitAnimation();
                    }
                    return;
                }

                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    launcher.startActivitySafely(view, intent, null);
                }
                // Records the visit with the contact's id, name and icon before closing search
                // without animation.
                globalSearchModel.recordContactHistory(contactId, displayName, iconUri, System.currentTimeMillis());
                shouldDismiss = true;
                cancelAnimation();
                exitWithoutAnimation();
            }
        });
        searchInput.setOnClickListener(this);
    }

    private void enterSearchMode() {
        animationHelper.enterWithAnimation();
    }

    public void exitAnimation() {
        animationHelper.exitWithAnimation();
    }

    public void exitWithoutAnimation() {
        animationHelper.exitWithoutAnimation();
    }

    /**
     * For each app at index i, stores its whitespace-free title in appNameList and its pinyin
     * units in appPinyinMap under i; both filters rely on these indexes matching appInfos
     * positions. Keys left from a longer earlier list stay in the map, and the size checks in
     * filterAppsByPinyin skip them.
     */
    private void buildAppPinyinIndex() {
        appNameList.clear();
        for (int i = 0; i < appInfos.size(); i++) {
            String tmpString = appInfos.get(i).title.toString().replaceAll("\\s", "");
            ArrayList<PinYinUnit> tmpList = new ArrayList<PinYinUnit>();
            PinYinUtil.chineseStringToPinyinUnit(context, tmpString, tmpList, pinyinHelper);
            appPinyinMap.put(i, tmpList);
            appNameList.add(tmpString);
        }
    }

    /**
     * Contact version of buildAppPinyinIndex, run on the worker thread right after
     * queryContactsDb; the map is keyed by contactInfos position.
     */
    protected void initContactNameList() {
        contactNameList.clear();
        for (int i = 0; i < contactInfos.size(); i++) {
            String tmpString = contactInfos.get(i).getDisplayName().replaceAll("\\s", "");
            ArrayList<PinYinUnit> tmpList = new ArrayList<PinYinUnit>();
            PinYinUtil.chineseStringToPinyinUnit(context, tmpString, tmpList, pinyinHelper);
            contactPinyinMap.put(i, tmpList);
            contactNameList.add(tmpString);
        }
    }

    /**
     * Keeps apps whose whitespace-free title contains the query's characters in order, not
     * necessarily adjacent, ignoring case. For each character, an item survives if its remaining
     * text contains it, and the remaining text becomes what follows the first occurrence. Example
     * for "gm": "Gmail" leaves "mail" after g and "ail" after m, so it matches; "Maps" has no g
     * and drops out.
     */
    private void filterAppsByLetters(CharSequence s) {
        ArrayList<AppInfo> sourceList = new ArrayList<>();
        ArrayList<AppInfo> filterList = new ArrayList<>();
        ArrayList<String> sourceStringList = new ArrayList<>();
        ArrayList<String> filterStringList = new ArrayList<>();

        char[] searchStrings = s.toString().toLowerCase().toCharArray();
        sourceList.addAll(appInfos);
        sourceStringList.addAll(appNameList);

        for (int i = 0; i < searchStrings.length; i++) {
            for (int j = 0; j < sourceStringList.size(); j++) {
                // The filtered lists are cleared at the start of each pass; when the source list
                // is already empty the pass is skipped and the empty result simply carries over.
                if (j == 0) {
                    filterStringList.clear();
                    filterList.clear();
                }

                String sourceString = sourceStringList.get(j).toLowerCase();
                int result = sourceString.indexOf(String.valueOf(searchStrings[i]));
                if (result >= 0) {
                    filterList.add(sourceList.get(j));
                    // Each kept item stays paired by index with its remaining text in the two
                    // parallel lists.
                    filterStringList.add(sourceStringList.get(j).substring(result + 1));
                }
            }

            sourceList.clear();
            sourceList.addAll(filterList);
            sourceStringList.clear();
            sourceStringList.addAll(filterStringList);
        }
        // An empty query would keep every app, but onTextChanged only calls this with non-empty
        // text.
        setAppsSearchResult(sourceList);
    }

    private void filterContactsByLetters(CharSequence s) {
        ArrayList<ContactData> sourceList = new ArrayList<>();
        ArrayList<ContactData> filterList = new ArrayList<>();
        ArrayList<String> sourceStringList = new ArrayList<>();
        ArrayList<String> filterStringList = new ArrayList<>();

        char[] searchStrings = s.toString().toLowerCase().toCharArray();
        sourceList.addAll(contactInfos);
        sourceStringList.addAll(contactNameList);

        for (int i = 0; i < searchStrings.length; i++) {
            for (int j = 0; j < sourceStringList.size(); j++) {
                if (j == 0) {
                    filterStringList.clear();
                    filterList.clear();
                }

                String sourceString = sourceStringList.get(j).toLowerCase();
                int result = sourceString.indexOf(String.valueOf(searchStrings[i]));
                // The extra index check keeps a name without a matching contact from being read
                // while contactNameList and contactInfos differ in length during a worker-thread
                // rebuild.
                if (result >= 0 && j < sourceList.size()) {
                    filterList.add(sourceList.get(j));
                    filterStringList.add(sourceStringList.get(j).substring(result + 1));
                }
            }

            sourceList.clear();
            sourceList.addAll(filterList);
            sourceStringList.clear();
            sourceStringList.addAll(filterStringList);
        }
        setContactsSearchResult(sourceList);
    }

    /**
     * Tests every indexed app title against the digit query with T9MatchPinyinUnits; results come
     * in the map's iteration order, and contains() stops an app from being added twice.
     */
    private void filterAppsByPinyin(CharSequence s) {
        Iterator iter = appPinyinMap.entrySet().iterator();
        ArrayList<AppInfo> filteredList = new ArrayList<>();

        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            int index = ((Integer) entry.getKey()).intValue();
            List tmpList = (List) entry.getValue();
            StringBuffer sb = new StringBuffer();

            // The index checks skip map keys that have no matching name or app.
            if (index < appNameList.size()
                    && T9MatchPinyinUnits.matchPinyinUnits(tmpList, appNameList.get(index), s.toString(), sb)) {
                if (index < appInfos.size() && !filteredList.contains(appInfos.get(index))) {
                    filteredList.add(appInfos.get(index));
                }
            }
        }
        setAppsSearchResult(filteredList);
    }

    private void filterContactsByPinyin(CharSequence s) {
        Iterator iter = contactPinyinMap.entrySet().iterator();
        ArrayList<ContactData> filteredList = new ArrayList<>();
        // Snapshots keep names and contacts paired within this pass even if the worker thread
        // changes the live lists meanwhile.
        List<String> names = new ArrayList<>(contactNameList);
        List<ContactData> contacts = new ArrayList<>(contactInfos);

        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            int index = ((Integer) entry.getKey()).intValue();
            List tmpList = (List) entry.getValue();
            StringBuffer sb = new StringBuffer();

            if (index < names.size() && T9MatchPinyinUnits.matchPinyinUnits(tmpList, names.get(index), s.toString(), sb)) {
                // A match is kept only if the snapshotted name equals the contact's own
                // whitespace-free display name, so an index whose name and contact came from
                // different reloads is dropped.
                if (index < contacts.size() && !filteredList.contains(contacts.get(index))
                        && names.get(index).equals(contacts.get(index).getDisplayName().replaceAll("\\s", ""))) {
                    filteredList.add(contacts.get(index));
                }
            }
        }
        setContactsSearchResult(filteredList);
    }

    /**
     * Wraps each match in AppData; the first five go into both lists, sharing the same AppData
     * instance.
     */
    private void setAppsSearchResult(ArrayList<AppInfo> resultList) {
        if (resultList != null) {
            appResultList.clear();
            appResultShortList.clear();
            for (int i = 0; i < resultList.size(); i++) {
                AppData appData = new AppData(resultList.get(i));
                appResultList.add(appData);
                if (appResultShortList.size() < 5) {
                    appResultShortList.add(appData);
                }
            }
            padSearchResults();
        }
    }

    /**
     * Contact version; the contact objects themselves go into both lists, without wrapping.
     */
    private void setContactsSearchResult(ArrayList<ContactData> resultList) {
        if (resultList != null) {
            contactResultList.clear();
            contactResultShortList.clear();
            for (int i = 0; i < resultList.size(); i++) {
                contactResultList.add(resultList.get(i));
                if (contactResultShortList.size() < 5) {
                    contactResultShortList.add(resultList.get(i));
                }
            }
            padSearchResults();
        }
    }

    /**
     * Heights are recomputed first so getSearchResultConrainerHeight agrees with the lists chosen
     * here; each section independently shows its full list or its five-item short list according
     * to its show-all flag.
     */
    public void updateSearchResultAdapter() {
        updateListHeights();
        if (searchResultAdapter != null) {
            if (showAllApps && showAllContacts) {
                searchResultAdapter.setResultList(appResultList, contactResultList);
            } else if (showAllApps && !showAllContacts) {
                searchResultAdapter.setResultList(appResultList, contactResultShortList);
            } else if (!showAllApps && showAllContacts) {
                searchResultAdapter.setResultList(appResultShortList, contactResultList);
            } else {
                searchResultAdapter.setResultList(appResultShortList, contactResultShortList);
            }

            searchResultAdapter.notifyDataSetChanged();
        }
    }

    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Clearing the pending flag when the text was already empty means a mode switch with
            // empty input leaves nothing pending: setText("") then triggers neither animation nor
            // history rebuild.
            previousTextLength = s.length();
            if (previousTextLength == 0) {
                historyRestorePending = false;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any running animation is stopped before the results change under it.
            animationHelper.cancelAnimator();
            if (s.length() > 0) {
                // Contact read permission is requested with code 200 on every non-empty edit until
                // granted; filtering goes ahead at once with whatever contacts are already loaded.
                if (!PermissionUtils.hasGrantedPermission(context, Manifest.permission.READ_CONTACTS)) {
                    PermissionUtils.requestPermission(launcher,
                            Manifest.permission.READ_CONTACTS,
                            200);
                }
                // T9 input is digits matched against pinyin units; letter input uses the in-order
                // character match.
                if (isT9Mode) {
                    filterAppsByPinyin(s);
                    filterContactsByPinyin(s);
                } else {
                    filterAppsByLetters(s);
                    filterContactsByLetters(s);
                }

                searchResultContainer.setVisibility(View.VISIBLE);

                updateSearchResultAdapter();

                // Only the change from empty to non-empty animates the results in; later
                // keystrokes just refresh the adapter.
                if (previousTextLength == 0) {
                    showingResults = true;
                    animationHelper.runSearchResultAnimation(true);
                }
            } else if (previousTextLength != 0) {
                showingResults = false;
                if (!historyRestorePending) {
                    animationHelper.runSearchResultAnimation(false);
                } else {
                    initAppsHistory();
                    initContactsHistory();
                    historyRestorePending = false;
                }
                inputContainer.setBackgroundResource(2130837712);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_input_mode:
                final Resources resources = context.getResources();
                // Popup size and offsets are recomputed before every show.
                setupPopupLayout();
                GlobalSearchView.this.popupWindow.show();
                // The list view exists only after show(), so its top and bottom margins are set
                // afterwards; the same two dimensions are counted in setupPopupLayout's height.
                ListView popupListView = GlobalSearchView.this.popupWindow.getListView();
                if (popupListView != null) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)popupListView.getLayoutParams();
                    layoutParams.topMargin = resources.getDimensionPixelOffset(2131493181);
                    layoutParams.bottomMargin = resources.getDimensionPixelOffset(2131493180);
                }
                break;
            case R.id.search_input:
                // Tapping the field opens the current mode's input: the T9 panel if it is hidden,
                // otherwise the soft keyboard.
                if (isT9Mode) {
                    showKeyboardPanel();
                } else {
                    inputMethodManager.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Back is intercepted before the soft keyboard consumes it, only in letter mode and while
        // the launcher is in search mode: margins fall back to the measured keyboard height, the
        // keyboard hides and search exits with animation. The event still goes on to the
        // superclass.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && !isT9Mode) {
            if (launcher.isInSearchMode()) {
                setLayoutBottomMarginByResource(0);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                }
                cancelAnimation();
                exitAnimation();
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * Confirming clears both histories in the model; the on-screen lists, titles and grids are
     * only emptied when the input is empty, and the section heights are not recalculated here.
     */
    private void showClearHistoryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, 2131362051);
        builder.setMessage(2131427525);
        builder.setPositiveButton(2131427475,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        globalSearchModel.clearAppHistory();
                        globalSearchModel.clearContactHistory();

                        if (searchInput.getText().toString().length() == 0) {
                            if (appHistoryList != null) {
                                appHistoryList.clear();
                            }

                            if (appsHistoryAdapter != null) {
                                appsHistoryAdapter.notifyDataSetChanged();
                            }

                            if (contactHistoryList != null) {
                                contactHistoryList.clear();
                            }

                            if (contactsHistoryAdapter != null) {
                                contactsHistoryAdapter.notifyDataSetChanged();
                            }
                            appsHistoryTitle.setVisibility(View.GONE);
                            appsHistoryGrid.setVisibility(View.GONE);
                            contactsHistoryTitle.setVisibility(View.GONE);
                            contactsHistoryGrid.setVisibility(View.GONE);
                        }
                    }
                });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                alertDialog.dismiss();
            }
        });
        // Kept in a field so the cancel button can dismiss it and getAlertDialog can expose it.
        alertDialog = builder.create();
        // Window features must be requested before the dialog's content is created, so this comes
        // before show().
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.show();
        int color = ContextCompat.getColor(context, 2131755576);
        // The dialog's buttons exist only after show(), so their colour is set afterwards.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color);
    }

    /**
     * Resets the results area to hidden and the history to its resting position, stores the new
     * mode in preferences, and swaps the menu's mode label so index 0 offers the other mode.
     */
    private void switchInputMode(boolean isT9Input) {
        searchResultContainer.setTranslationY(0);
        searchResultContainer.setVisibility(View.GONE);
        historyScrollView.setVisibility(View.VISIBLE);
        historyContainer.setTranslationY(0f);
        historyContainer.setAlpha(1f);
        Resources resources = context.getResources();
        SharedPreferences pref = context.getSharedPreferences("search_input_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = pref.edit();

        isT9Mode = isT9Input;
        if (isT9Mode) {
            spe.putInt("search_input", 1).apply();
            // When the panel is not showing yet, the soft keyboard is hidden and the field made
            // unfocusable; the panel opens later when the field is tapped or when the layout
            // listener from setupIMEInputSearch sees the soft keyboard gone.
            if (!keyboardContainer.isShown()) {
                hideInputMethod();
            }
            popupAdapter.remove(resources.getString(2131427618));
            popupAdapter.insert(resources.getString(2131427586), 0);
        } else {
            spe.putInt("search_input", 0)
                    .apply();
            List<Animator> animList = new ArrayList<>();
            // Slides the panel down by its own height while fading it out, over 200 ms with the
            // shared easing curve.
            ObjectAnimator translationAnim = ObjectAnimator.ofFloat(keyboardContainer,
                    "translationY",
                    new float[] { keyboardContainer.getHeight() });
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(keyboardContainer, "alpha",
                    new float[] { 0f });
            animList.add(translationAnim);
            animList.add(alphaAnim);
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(animList);
            animatorSet.setInterpolator(interpolator);
            animatorSet.setDuration(200L);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only after the panel is gone does the window switch to ADJUST_PAN and letter
                    // input start, so the soft keyboard opens after the panel has left.
                    keyboardContainer.clearAnimation();
                    keyboardContainer.setVisibility(View.GONE);
                    launcher.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    setupIMEInputSearch();
                }
            });
            animatorSet.start();
            popupAdapter.remove(resources.getString(2131427586));
            popupAdapter.insert(resources.getString(2131427618), 0);
        }

        // Set just before clearing the text, so a non-empty query produces a history rebuild
        // instead of the results-out animation; with empty text, beforeTextChanged clears the flag
        // again.
        historyRestorePending = true;
        searchInput.setText("");
        popupAdapter.notifyDataSetChanged();
    }

    /**
     * Prepares letter input: resets the bottom margins to the measured keyboard height, scrolls
     * the history to the top, focuses the field and asks for the soft keyboard, then registers a
     * layout listener on the decor view.
     */
    public void setupIMEInputSearch() {
        setLayoutBottomMarginByResource(0);
        historyScrollView.smoothScrollTo(0, 0);
        searchInput.setFocusableInTouchMode(true);
        searchInput.setFocusable(true);
        searchInput.requestFocus();
        inputMethodManager.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);

        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Each getSoftwareKeyboardHeight call also updates keyboardHeight; a reading of
                // zero or exactly keyboardHeightThreshold counts as no soft keyboard.
                if (getSoftwareKeyboardHeight() > 0
                        && getSoftwareKeyboardHeight() != keyboardHeightThreshold) {
                    if (lastKeyboardHeight != keyboardHeight) {
                        lastKeyboardHeight = keyboardHeight;
                    }
                } else {
                    // In letter mode the listener stays registered and only tracks the height. In
                    // T9 mode, once the soft keyboard is gone, it resets both heights, unregisters
                    // itself and opens the T9 panel.
                    if (!isT9Mode) {
                        if (lastKeyboardHeight != keyboardHeight) {
                            lastKeyboardHeight = keyboardHeight;
                        }
                    } else {
                        keyboardHeight = 0;
                        lastKeyboardHeight = 0;
                        if (globalLayoutListener != null) {
                            ((Activity) context).getWindow().getDecorView().getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(globalLayoutListener);
                            globalLayoutListener = null;
                        }
                        showKeyboardPanel();
                    }
                }
            }
        };

        ((Activity) context).getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * An unfocusable field cannot take focus from a tap, which keeps the soft keyboard away in T9
     * mode; setupIMEInputSearch makes it focusable again.
     */
    private void hideInputMethod() {
        inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        searchInput.setFocusableInTouchMode(false);
        searchInput.setFocusable(false);
    }

    public int getSoftwareKeyboardHeight() {
        // The soft keyboard height is the part of the root view below the visible display frame
        Rect r = new Rect();
        ((Launcher) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // Example: a 2340 px root whose visible frame ends at 1500 gives 840.
        keyboardHeight = ((Launcher) context).getWindow().getDecorView().getRootView().getHeight()
                - r.bottom;
        return keyboardHeight;
    }

    /**
     * Does nothing if the panel is already on screen.
     */
    private void showKeyboardPanel() {
        if (!keyboardContainer.isShown()) {
            animationHelper.runKeyboardAnimation(keyboardContainer);
        }
    }

    @Override
    public void onPanelClick(T9Panel.Digit digit) {
        // DEL removes the character before the cursor; other keys append their value, which fires
        // the text watcher and a new search.
        if (digit == T9Panel.Digit.DEL) {
            deleteLastChar();
        } else {
            setInputText(digit.getValue());
        }
    }

    @Override
    public void onPanelLongClick(T9Panel.Digit digit) {
        // Long-pressing DEL empties the input, which returns to history just as deleting the last
        // character does.
        if (digit == T9Panel.Digit.DEL) {
            searchInput.setText("");
        }
    }

    private void setInputText(String input) {
        if (searchInput != null) {
            searchInput.append(input);
        }
    }

    private void deleteLastChar() {
        if (searchInput != null) {
            Editable editable = searchInput.getText();
            // Deletes at the cursor, not at the end; with the cursor at 0 nothing is removed even
            // when text exists.
            int start = searchInput.getSelectionStart();
            if (editable != null && editable.length() > 0) {
                if (start > 0) {
                    editable.delete(start - 1, start);
                }
            }
        }
    }

    /**
     * Lifts the results list and the history scroll view by the given height; the T9 panel's own
     * margin is left unchanged.
     */
    public void setLayoutBottomMarginByKeyboardHeight(int keyboardHeight) {
        RelativeLayout.LayoutParams searchLp = (RelativeLayout.LayoutParams) searchResultContainer
                .getLayoutParams();
        FrameLayout.LayoutParams scrollLp = (FrameLayout.LayoutParams) historyScrollView
                .getLayoutParams();
        searchLp.bottomMargin = keyboardHeight;
        scrollLp.bottomMargin = keyboardHeight;
        searchResultContainer.setLayoutParams(searchLp);
        historyScrollView.setLayoutParams(scrollLp);
    }

    /**
     * extra is a dimension resource id, 0 for none. The T9 panel sits right above the soft
     * keyboard while the results and history get the keyboard height plus the extra. Example: a
     * keyboard of 840 and an extra of 60 px give the panel 840 and the lists 900.
     */
    public void setLayoutBottomMarginByResource(int extra) {
        int intExtra = 0;
        if (extra > 0) {
            intExtra = getResources().getDimensionPixelSize(extra);
        }

        int keyboardHeight = getSoftwareKeyboardHeight();
        keyboardHeight += intExtra;

        RelativeLayout.LayoutParams keyboardLp = (RelativeLayout.LayoutParams) keyboardContainer
                .getLayoutParams();
        RelativeLayout.LayoutParams searchLp = (RelativeLayout.LayoutParams) searchResultContainer
                .getLayoutParams();
        FrameLayout.LayoutParams scrollLp = (FrameLayout.LayoutParams) historyScrollView
                .getLayoutParams();

        keyboardLp.bottomMargin = getSoftwareKeyboardHeight();
        searchLp.bottomMargin = keyboardHeight;
        scrollLp.bottomMargin = keyboardHeight;

        keyboardContainer.setLayoutParams(keyboardLp);
        searchResultContainer.setLayoutParams(searchLp);
        historyScrollView.setLayoutParams(scrollLp);
    }

    protected void trimMemory(int level) {
        Logger.i(TAG, "[Trim Memory] globalSearchView, level:%d", level);
        // Contact images are dropped only at exactly TRIM_MEMORY_MODERATE; other levels are only
        // logged.
        if (level == ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            ContactImageCache.clear();
        }
    }

    public View getSearchContainer() {
        return searchContainer;
    }

    public View getSearchContainerMask() {
        return searchContainerMask;
    }

    public View getSearchInputContainer() {
        return inputContainer;
    }

    public EditText getSearchInputTextField() {
        return searchInput;
    }

    public View getKeyboardContainer() {
        return keyboardContainer;
    }

    public RecyclerView getSearchResultContainer() {
        return searchResultContainer;
    }

    public View getSearchHistoryContainer() {
        return historyContainer;
    }

    public View getSearchHistoryAppBackground() {
        return appHistoryBackground;
    }

    public View getSearchHistoryContactBackground() {
        return contactHistoryBackground;
    }

    public View getSearchHistoryAppContainer() {
        return appHistoryContainer;
    }

    public View getSearchHistoryContactContainer() {
        return contactHistoryContainer;
    }

    public GridView getAppsSearchHistoryGridView() {
        return appsHistoryGrid;
    }

    public GridView getContactsSearchHistoryGridView() {
        return contactsHistoryGrid;
    }

    public TextView getAppsSearchHistoryTitleView() {
        return appsHistoryTitle;
    }

    public TextView getContactsSearchHistoryTitleView() {
        return contactsHistoryTitle;
    }

    public OnePlusScrollView getSearchHistoryScrollView() {
        return historyScrollView;
    }

    /**
     * Value from the last updateListHeights run, which updateSearchResultAdapter triggers.
     */
    public int getSearchResultConrainerHeight() {
        return searchResultHeight;
    }

    /**
     * Set only by initInputBackground.
     */
    public int getSearchHistoryConrainerHeight() {
        return searchHistoryHeight;
    }

    public int getSearchHistoryAppConrainerHeight() {
        return appHistoryHeight;
    }

    public int getSearchHistoryContactConrainerHeight() {
        return contactHistoryHeight;
    }

    /**
     * While true, init returns without doing anything.
     */
    public void setIsInAnimationFinish(boolean isInAnimationFinish) {
        this.isInAnimationFinish = isInAnimationFinish;
    }

    public boolean isT9Search() {
        return isT9Mode;
    }

    public InputMethodManager getInputMethodManager() {
        return inputMethodManager;
    }

    public ListPopupWindow getListPopupWindow() {
        return popupWindow;
    }

    public AlertDialog getAlertDialog() {
        return alertDialog;
    }

    public ViewTreeObserver.OnGlobalLayoutListener getOnGlobalLayoutListener() {
        return globalLayoutListener;
    }

    public void setOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener l) {
        this.globalLayoutListener = l;
    }

    public GlobalSearchModel getGlobalSearchModel() {
        return globalSearchModel;
    }

    public GlobalSearchAnimationHelper getAnimationHelper() {
        return animationHelper;
    }

    public ArrayList<AppInfo> getAppInfos() {
        return appInfos;
    }

    public CopyOnWriteArrayList<ContactData> getContactInfos() {
        return contactInfos;
    }

    public SearchResultAdapter getSearchResultAdapter() {
        return searchResultAdapter;
    }

    public ArrayList<AppData> getAppResultList() {
        return appResultList;
    }

    public ArrayList<ContactData> getContactResultList() {
        return contactResultList;
    }

    public boolean getShowAllAppSearchResult() {
        return showAllApps;
    }

    public boolean getShowAllContactSearchResult() {
        return showAllContacts;
    }

    /**
     * Takes effect at the next updateSearchResultAdapter call.
     */
    public void setShowAllAppSearchResult(boolean showAllResult) {
        showAllApps = showAllResult;
    }

    public void setShowAllContactSearchResult(boolean showAllResult) {
        showAllContacts = showAllResult;
    }

    public void setShouldDismiss(boolean shouldDismiss) {
        this.shouldDismiss = shouldDismiss;
    }

    /**
     * Only records the insets in the inherited mInsets; no padding or child layout is changed
     * here.
     */
    @Override
    public void setInsets(Rect insets) {
        mInsets.set(insets);
    }
}
