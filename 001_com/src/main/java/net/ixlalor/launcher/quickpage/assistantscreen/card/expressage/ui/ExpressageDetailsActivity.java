/*
 * Shows the details of one tracked parcel. A worker thread reads the record for the intent's key
 * from ScenesProvider and posts it to a handler, which fills the header views and the step list on
 * the main thread. For records from source 3, the worker also looks up a logistics supplier and
 * loads its logo; it can then refresh the record online and post it again. The handler is the
 * worker's only route to the views. mSupplierLogo is assigned before the supplier message is
 * posted, so the main thread sees it when that message arrives. The hide control opens a
 * confirmation dialog that deletes the record through SceneDataManager and closes the screen.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.appbar.Appbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;

import net.ixlalor.launcher.BaseActivity;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.quickpage.assistantscreen.base.data.sceneconvert.ExpressDetailStep;
import net.ixlalor.launcher.quickpage.assistantscreen.base.data.sceneconvert.SceneData;
import net.ixlalor.launcher.quickpage.assistantscreen.base.data.sceneconvert.SceneDataFactory;
import net.ixlalor.launcher.quickpage.assistantscreen.base.data.sceneconvert.SceneDataManager;
import net.ixlalor.launcher.quickpage.assistantscreen.base.data.sceneconvert.SceneExpressageData;
import net.ixlalor.launcher.quickpage.assistantscreen.base.data.sceneconvert.ScenesProvider;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.AssistantSuggestionUtil;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.AssistantUtil;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.Constants;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.DebugLog;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.StaticHandler;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.Utils;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.subscribe.SubInfo;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.subscribe.SubInfoUtils;
import net.ixlalor.launcher.views.BaseDragLayer;

/**
 * Activity for showing the details of the expressage.
 */
public class ExpressageDetailsActivity extends BaseActivity implements
        View.OnClickListener, LinkedTextView.OnSuperLinkClickListener {
    private static final String TAG = "ExpressageDetailsActivity";

    /**
     * Intent extra whose string value selects the record; onCreate and onResume both read it, and
     * an empty or missing value makes them call finish.
     */
    public static final String MATCH_KEY = "MATCH_KEY";
    /**
     * Message codes the worker in loadData posts and MyHandler dispatches on the main thread; each
     * value must stay distinct for the switch to route it.
     */
    private static final int MSG_UPDATE_DETAIL = 1;
    private static final int MSG_UPDATE_ANIMATION_START = 2;
    private static final int MSG_UPDATE_ANIMATION_END = 3;
    private static final int MSG_SHOW_DATA_SUPPLIER_INFO = 4;

    /**
     * Bound to this activity through StaticHandler; created in onCreate before loadData so the
     * worker always has a target to post to.
     */
    private MyHandler mHandler;

    /**
     * Last record passed to updateDetail; guideSupplier reads its provider action, and because the
     * detail message is posted before the supplier message, it is set whenever a supplier is
     * shown.
     */
    private SceneExpressageData mSceneExpressageData;

    private TextView mExpressStatusInfo;//状态信息
    private TextView mExpressCompanyInfo;//物流公司信息
    private TextView mExpressNumberInfo;//单号信息
    private TextView mExpressReceiverView;//签收信息
    private RecordListAdapter mAdapter;
    private String mExpressageMatchKey;
    /**
     * Steps currently displayed: the parsed trace reversed so the newest is first, or a single
     * step built from the last status when the trace is empty.
     */
    private ArrayList<ExpressDetailStep> mStepData;

    private TextView mHideTextView;// hide number text view information

    private AlertDialog mDeleteDialog;

    private TextView mExpressCooperatorFrom;
    private ImageView mExpressCooperatorLogo;
    private RelativeLayout mCooperatorInfo;
    private TextView mExpressCooperatorMore;

    /**
     * Assigned on the worker thread from a stored file or a download, shown by updateSupplierInfo
     * and recycled in finish.
     */
    private Bitmap mSupplierLogo;
    private View mExpressReceiverMainView;

    /**
     * Set by updateSupplierInfo; when null the cooperator row is hidden and guideSupplier does
     * nothing.
     */
    private LogisticsSupplierHelp.LogisticsSupplier mLogisticsSupplier;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_app_list);
        Intent intent = getIntent();
        if (intent != null) {
            mExpressageMatchKey = intent.getStringExtra(MATCH_KEY);
        }
        if (TextUtils.isEmpty(mExpressageMatchKey)) {
            finish();
        }
        Appbar appbar = findViewById(R.id.action_bar);
        appbar.setDisplayHomeAsUpEnabled(true);
        appbar.setNavigationOnClickListener(v -> onBackPressed());
        // The handler must exist before loadData runs, because the worker posts to it right after
        // reading the provider.
        mHandler = new MyHandler(this);
        mExpressStatusInfo = findViewById(R.id.folder_scroll_view);
        mExpressCompanyInfo = findViewById(R.id.flRootLayout);
        mExpressNumberInfo = findViewById(R.id.folder_name);
        mExpressReceiverView = findViewById(R.id.folder_rename_label); //受签人
        mExpressReceiverMainView = findViewById(R.id.folder_page_indicator);
        mCooperatorInfo = findViewById(R.id.fling_up_curve_path);
        mExpressCooperatorFrom = findViewById(R.id.fling_right_seekbar);
        mExpressCooperatorLogo = findViewById(R.id.fling_right_value);
        mExpressCooperatorMore = findViewById(R.id.fling_up_duration_seekbar);
        mHideTextView = findViewById(R.id.item_enter_duration);
        //add click view listener
        mHideTextView.setOnClickListener(this);
        // Same id as mCooperatorInfo, so tapping the cooperator row reaches the
        // fling_up_curve_path case in onClick.
        View dataSupplierLayout = findViewById(R.id.fling_up_curve_path);
        dataSupplierLayout.setOnClickListener(this);
        ListView recordListView = findViewById(R.id.folder_scroll_bar);
        mAdapter = new RecordListAdapter(this);
        recordListView.setAdapter(mAdapter);
        // onResume runs after onCreate and calls loadData again, so the record is read from the
        // provider a second time on first launch.
        loadData();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, so the translucent navigation flag stays cleared even if the
        // window sets it again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    private void loadData() {
        // Runs on AsyncTask's shared executor. The local record is posted first so the screen
        // fills before any network work. If the provider has no matching SceneExpressageData,
        // nothing is posted and the views keep their layout defaults.
        AsyncTask.execute(() -> {
            SceneExpressageData localData = null;
            SceneData data = getLocalData(mExpressageMatchKey);
            if (data instanceof SceneExpressageData) {
                localData = (SceneExpressageData) data;
                mHandler.obtainMessage(MSG_UPDATE_DETAIL, localData).sendToTarget();
                String providerCode = localData.getContentProvider();
                LogisticsSupplierHelp.LogisticsSupplier logisticsSupplier = null;
                // A supplier is looked up only for source 3 records that carry a provider code; on
                // a miss the supported list is refreshed once and the lookup is retried.
                if (localData.getSource() == 3
                        && !TextUtils.isEmpty(providerCode)) {
                    logisticsSupplier =
                            LogisticsSupplierHelp.querySupportLogisticsSupplierByCode(this, providerCode);
                    if (logisticsSupplier == null) {
                        LogisticsSupplierHelp.updateSupportLogisticsSupplierList(this);
                        logisticsSupplier = LogisticsSupplierHelp.querySupportLogisticsSupplierByCode(this, providerCode);
                    }
                }
                // begin to find logo
                if (logisticsSupplier != null) {
                    String logoUrl = logisticsSupplier.getSupplierLogoUri();
                    String logoPath = logisticsSupplier.getSupplierLogoPath();
                    // A stored logo path is used first; with no path but a URL the logo is
                    // downloaded; with neither, mSupplierLogo keeps whatever it held before.
                    if (TextUtils.isEmpty(logoPath) && !TextUtils.isEmpty(logoUrl)) {
                        mSupplierLogo = LogisticsSupplierHelp.downLogoFile(this, logoUrl,
                                logisticsSupplier.getSupplierCode());
                    } else if (!TextUtils.isEmpty(logoPath)) {
                        mSupplierLogo = BitmapFactory.decodeFile(logoPath);
                    }
                }
                // Posted even when the supplier is null, so the handler hides the cooperator row
                // instead of leaving old content visible.
                mHandler.obtainMessage(MSG_SHOW_DATA_SUPPLIER_INFO, logisticsSupplier).sendToTarget();

                // The online query blocks this worker. Afterwards the record is read again from
                // the provider so a freshly saved result is shown; if that read fails, the earlier
                // local data is posted again.
                if (data.needOnlineConvertNow(this)) {
                    mHandler.sendEmptyMessage(MSG_UPDATE_ANIMATION_START);
                    updateDetailOnline(localData);
                    mHandler.sendEmptyMessage(MSG_UPDATE_ANIMATION_END);
                    SceneData refreshed = getLocalData(mExpressageMatchKey);
                    mHandler.obtainMessage(MSG_UPDATE_DETAIL,
                            refreshed instanceof SceneExpressageData ? refreshed : localData).sendToTarget();
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so onResume, which follows, reads its key and reloads.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        if (intent != null) {
            mExpressageMatchKey = intent.getStringExtra(MATCH_KEY);
        }
        if (TextUtils.isEmpty(mExpressageMatchKey)) {
            finish();
        }
        loadData();
    }

    @Override
    public void onPause() {
        // The exit transition is set before super.onPause so it applies to the transition that is
        // starting.
        overridePendingTransition(R.anim.fade_in_375, R.anim.fade_out);
        super.onPause();
        if (mDeleteDialog != null && mDeleteDialog.isShowing()) {
            mDeleteDialog.dismiss();
            mDeleteDialog = null;
        }
    }

    private SceneData getLocalData(String matchKey) {
        // Matches on match_key and on a type column equal to "16"; only the first row of the
        // cursor is used.
        String sel = "match_key=? AND type=?";
        String selArgs[] = {matchKey, "16"};
        Cursor c = null;
        try {
            c = getContentResolver().query(ScenesProvider.SCENES_URI, null, sel, selArgs, null);

            if (c != null && c.moveToFirst()) {
                int type = c.getInt(c.getColumnIndex("type"));
                // The object class comes from the row's type through SceneDataFactory; if the
                // factory returns null, null is returned without filling anything.
                SceneData scene = SceneDataFactory.create(type);
                if (scene != null) {
                    scene.setFieldsFromCursor(c);
                }
                return scene;
            }
            DebugLog.i(TAG, "getLocalData. Has no valid Local Data.");
        } catch (Exception e) {
            // Any query or parse exception is logged and yields null; the cursor is closed in
            // finally on every path.
            DebugLog.e(TAG, "getLocalData error. e = " + e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    /**
     * Blocking network call, run only from the loadData worker. Source 3 records use the
     * subscription query with the SubInfo bound to the target phone; others use the plain online
     * query. The result is saved only when it is non-null and usable; nothing is returned, so the
     * caller reads the provider again.
     */
    private void updateDetailOnline(SceneExpressageData data) {
        if (data == null) {
            return;
        }
        Context context = getApplicationContext();
        SceneDataManager scenesDataManager = SceneDataManager.getInstance(context);
        SceneExpressageData retData;
        if (data.getSource() == 3) {
            SubInfo subInfo = SubInfoUtils.getBoundSubInfo(this, data.getTargetTel(), null);
            DebugLog.d(TAG, "updateDetailOnline,subInfo=" + subInfo);
            retData = scenesDataManager.querySubscribeExpress(data.getMatchKey(), subInfo);
        } else {
            retData = scenesDataManager.queryOnLineExpress(data.getMatchKey());
        }
        DebugLog.d(TAG, "updateDetailOnline retData = " + retData);
        if (retData != null && retData.isUsable()) {
            scenesDataManager.saveToDataBase(retData, true, true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem sel) {
        // Home finishes the screen; true is returned for every item, so no selection reaches the
        // superclass.
        switch (sel.getItemId()) {
            case android.R.id.home: {
                finish();
                break;
            }
            default: {
                break;
            }
        }
        return true;
    }

    /**
     * Runs only on the main thread through MyHandler. Null data closes the screen. The status and
     * company rows are hidden when their text is empty, while the number is always set, even to
     * null.
     */
    private void updateDetail(SceneExpressageData data) {
        DebugLog.d(TAG, "Enter method updateDetail data.getStepTrace() = " + (data == null ?
                data : data.getStepTrace()));
        if (data != null) {
            mSceneExpressageData = data;
            String status = data.getLastStatus();
            if (!TextUtils.isEmpty(status)) {
                mExpressStatusInfo.setVisibility(View.VISIBLE);
                mExpressStatusInfo.setText(status);
            } else {
                mExpressStatusInfo.setVisibility(View.GONE);
            }

            String company = data.getCompany();
            if (!TextUtils.isEmpty(company)) {
                mExpressCompanyInfo.setVisibility(View.VISIBLE);
                mExpressCompanyInfo.setText(company);
            } else {
                mExpressCompanyInfo.setVisibility(View.GONE);
            }

            mExpressNumberInfo.setText(data.getNumber());

            DebugLog.d(TAG, "updateDetail data.getTargetTel() = " + data.getTargetTel());
            if (!TextUtils.isEmpty(data.getTargetTel())) {
                mExpressReceiverView.setVisibility(View.VISIBLE);
                // The phone text is rewritten with the regex and replacement pair from Constants
                // before display; with no phone, the whole receiver block is hidden rather than
                // just its text.
                String[] telRegex = Constants.getTelRegexArray();
                String temp = data.getTargetTel().replaceAll(telRegex[0], telRegex[1]);
                mExpressReceiverView.setText(temp);
                mExpressReceiverMainView.setVisibility(View.VISIBLE);
            } else {
                mExpressReceiverMainView.setVisibility(View.GONE);
            }
            String stepTrace = data.getStepTrace();
            DebugLog.d(TAG, "updateDetail step trace = " + stepTrace);
            ArrayList<ExpressDetailStep> stepData = analysisDetail(stepTrace);
            mStepData = stepData;
            // A trace of "[]" parses to an empty list, so it falls back to one step built from the
            // last status time and detail, the same as a missing or unparsable trace.
            if (stepData == null || stepData.isEmpty()) {
                stepData = createLastDetail(data);
                mStepData = stepData;
            }
            // updateData only swaps the list reference, so notifyDataSetChanged must follow for
            // the ListView to redraw.
            mAdapter.updateData(stepData);
            mAdapter.notifyDataSetChanged();
        } else {
            finish();
        }
    }

    /**
     * Builds the single fallback step; null data gives an empty list, which the adapter shows as
     * zero rows.
     */
    private ArrayList<ExpressDetailStep> createLastDetail(SceneExpressageData data) {
        ArrayList<ExpressDetailStep> stepData = new ArrayList<>();
        if (data != null) {
            ExpressDetailStep detail = new ExpressDetailStep();
            detail.setTime(data.getLastStatusTime());
            detail.setDesc(data.getLastDetail());
            stepData.add(detail);
        }
        return stepData;
    }

    /**
     * Any object that is not a LogisticsSupplier, including null, hides the row. The logo is
     * applied only when present and not recycled; otherwise the image view keeps its earlier
     * content.
     */
    private void updateSupplierInfo(Object data) {
        if (data instanceof LogisticsSupplierHelp.LogisticsSupplier) {
            mLogisticsSupplier = (LogisticsSupplierHelp.LogisticsSupplier) data;
            mCooperatorInfo.setVisibility(View.VISIBLE);
            mExpressCooperatorFrom.setText(mLogisticsSupplier.getSupplierShowTitle());
            mExpressCooperatorMore.setText(mLogisticsSupplier.getSupplierGuideDesc());
            if (mSupplierLogo != null && !mSupplierLogo.isRecycled()) {
                mExpressCooperatorLogo.setImageBitmap(mSupplierLogo);
            }
        } else {
            mLogisticsSupplier = null;
            mCooperatorInfo.setVisibility(View.GONE);
        }
    }


    /**
     * Parses the JSON array of steps with Gson; an empty string or any parse error yields null.
     * The parsed list is reversed so the last JSON element becomes position 0, which the adapter
     * highlights: for example [A, B, C] is shown as C, B, A.
     */
    private ArrayList<ExpressDetailStep> analysisDetail(String stepData) {
        ArrayList<ExpressDetailStep> stepList = null;
        Gson gson = new Gson();
        try {
            if (!TextUtils.isEmpty(stepData)) {
                stepList = gson.fromJson(stepData, new TypeToken<ArrayList<ExpressDetailStep>>() {
                }.getType());
            }
        } catch (Exception e) {
        }
        if (stepList != null) {
            Collections.reverse(stepList);
        }
        return stepList;
    }

    /**
     * updateDetail with null data, the delete path and the home item all end here, so each of them
     * recycles the logo and detaches it from the image view before the activity closes.
     */
    @Override
    public void finish() {
        if (mSupplierLogo != null) {
            mSupplierLogo.recycle();
        }
        if (mExpressCooperatorLogo != null) {
            mExpressCooperatorLogo.setImageBitmap(null);
        }
        super.finish();
    }

    @Override
    public void onSuperLinkClick(Enum<?> linkType, String text) {
        if (LinkedTextView.LINK_TYPE.TYPE_PHONE == linkType) {
            if (!TextUtils.isEmpty(text)) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + text));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Intent explicitIntent = AssistantSuggestionUtil.getInstance(this)
                        .getExplicitActivityIntent(intent);
                if (explicitIntent != null) {
                    startActivity(explicitIntent);
                }
            }
        }
    }

    /**
     * No drag layer for this screen; callers of BaseActivity receive null.
     */
    @Override
    public BaseDragLayer getDragLayer() {
        return null;
    }

    @Override
    public void onClick(View v) {
        DebugLog.d(TAG, "onClick v = " + v);
        // Cooperator row taps go to guideSupplier; the hide text opens the delete dialog for the
        // current key. Other views fall through.
        switch (v.getId()) {
            case R.id.fling_up_curve_path:
                guideSupplier();
                if (mLogisticsSupplier != null) {
                }
                break;
            case R.id.item_enter_duration:
                showDeleteDialog(mExpressageMatchKey);
                break;
            default:
                break;
        }
    }

    /**
     * The positive button deletes the record and closes the screen; the negative button only lets
     * the dialog dismiss.
     */
    private void showDeleteDialog(final String matchKey) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.hidden_space_tutorial_drawer)
                .setPositiveButton(R.string.hidden_space_security_hint_title,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DebugLog.debug(TAG, "onClick, showDeleteDialog. matchKey = " + matchKey);
                                handleViewClickDelete(matchKey);
                            }
                        }).setNegativeButton(R.string.action_add_to_workspace,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.create().show();
    }

    /**
     * An empty key does nothing; otherwise the manager deletes the record of type 16 with this
     * key, and the screen closes.
     */
    private void handleViewClickDelete(String matchKey) {
        if (!TextUtils.isEmpty(matchKey)) {
            Context context = getApplicationContext();
            SceneDataManager scenesDataManager = SceneDataManager.getInstance(context);
            scenesDataManager.handleViewClickDelete(16, matchKey);
            finish();
        }
    }

    /**
     * Checks whether the supplier app is installed by package name. If it is, the record's
     * provider action URI is opened; if not, a dialog shows the supplier's guide detail and offers
     * a download. type is 0 when the supplier code equals "cainiao" ignoring case, so "CaiNiao"
     * also gives 0; any other code gives 1.
     */
    private void guideSupplier() {
        if (mLogisticsSupplier != null) {
            boolean appInstalled = Utils.isPackageInstalled(
                    mLogisticsSupplier.getSupplierPackageName(), this);
            int type = 1;
            if ("cainiao".equalsIgnoreCase(mLogisticsSupplier.getSupplierCode())) {
                type = 0;
            }
            if (appInstalled) {
                viewSupplierGuideInfo(this, mSceneExpressageData.getProviderAction(), type);
            } else {
                showGuideDownloadDialog(mLogisticsSupplier.getSupplierGuideDetail());
            }
        }
    }

    /**
     * An empty URI string does nothing. The view intent starts in a new task with CLEAR_TOP, and a
     * failed start, such as one with no matching activity, is caught and printed.
     */
    private static void viewSupplierGuideInfo(Context context, String view, int type) {
        DebugLog.d(TAG, "viewSupplierGuideInfo view = " + view);
        if (!TextUtils.isEmpty(view)) {
            Uri uri = Uri.parse(view);
            Intent homeIntent = new Intent(Intent.ACTION_VIEW, uri);
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            try {
                context.startActivity(homeIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showGuideDownloadDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(message)
                .setPositiveButton(R.string.icon_shape_override_label,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The supplier is checked again because a later supplier message
                                // can replace or clear it while the dialog is open.
                                if (mLogisticsSupplier != null) {
                                    downloadApp(getApplicationContext(),
                                            mLogisticsSupplier.getSupplierPackageName());
                                }
                            }
                        }).setNegativeButton(R.string.action_add_to_workspace,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog imeDialog = builder.create();
        imeDialog.show();
    }

    /**
     * Opens the store detail page for the package through Utils.jumpDetail.
     */
    private static void downloadApp(Context context, String pkgName) {
        Utils.jumpDetail(context, pkgName);
    }

    /**
     * Receives this activity as the delegate in handleMessage, so every case runs on the main
     * thread and may touch the views.
     */
    private static class MyHandler extends StaticHandler<ExpressageDetailsActivity> {

        public MyHandler(ExpressageDetailsActivity activity) {
            super(activity);
        }

        @Override
        protected void handleMessage(Message msg, ExpressageDetailsActivity delegate) {
            switch (msg.what) {
                case MSG_UPDATE_DETAIL:
                    // Objects that are not SceneExpressageData are dropped, so this path never
                    // passes null to updateDetail.
                    if (msg.obj instanceof SceneExpressageData) {
                        delegate.updateDetail((SceneExpressageData) msg.obj);
                    }
                    break;
                case MSG_UPDATE_ANIMATION_START:
                    delegate.startUpdateAnimation();
                    break;

                case MSG_UPDATE_ANIMATION_END:
                    delegate.stopUpdateAnimation();
                    break;
                case MSG_SHOW_DATA_SUPPLIER_INFO:
                    delegate.updateSupplierInfo(msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    private void startUpdateAnimation() {
    }

    private void stopUpdateAnimation() {
    }

    /**
     * A non-static inner class: it reads colors through the activity's getColor and registers the
     * activity as the link listener for each row.
     */
    private class RecordListAdapter extends BaseAdapter {

        private ArrayList<ExpressDetailStep> mStepData;
        private Context mContext;
        private LayoutInflater mLayoutInflater;

        private int mColor05;
        private int mColorC15;
        private int mColorC17;

        RecordListAdapter(Context context) {
            super();
            mColor05 = 0;
            mColorC15 = 0;
            mColorC17 = 0;
            mContext = context;
            mLayoutInflater = LayoutInflater.from(mContext);

            // mColor05 colors the newest step and mColorC15 colors every other step.
            mColor05 = getColor(R.color.floating_button_ripple_color);
            mColorC15 = getColor(R.color.floating_button_main_color);
            mColorC17 = getColor(R.color.expressage_step_seg_color);
        }

        /**
         * Keeps the caller's list reference without copying it; updateDetail calls
         * notifyDataSetChanged right after.
         */
        public void updateData(ArrayList<ExpressDetailStep> data) {
            mStepData = data;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so getView is never called before the first
            // updateData.
            return mStepData == null ? 0 : mStepData.size();
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions and a null list return null, which getView skips when binding
            // text.
            if (mStepData == null || position < 0 || position >= mStepData.size()) {
                return null;
            }
            return mStepData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when no recycled view is available; its child views are
            // cached in a ViewHolder stored as the tag.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.drawer_app_list_item, parent, false);
                holder = new ViewHolder();
                holder.mExpressageSpot =
                        convertView.findViewById(R.id.fragment_container_view_tag);
                holder.mExpressageDay = convertView.findViewById(R.id.forever);
                holder.mExpressageTime = convertView.findViewById(R.id.ghost_view_holder);
                holder.mExpressageRecord = convertView.findViewById(R.id.fragment_container);
                holder.mExpressageRecord.setOnSuperLinkClickListener(ExpressageDetailsActivity.this);
                holder.mExpressageSpotSegLine = convertView.findViewById(R.id.ghost_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // position 0 means latest status, use highlight color, others use normal color
            holder.mExpressageSpot.setBackgroundResource((position == 0)
                    ? R.drawable.design_fab_background : R.drawable.design_ic_visibility);
            holder.mExpressageDay.setTextColor(position == 0 ? mColor05 : mColorC15);
            holder.mExpressageTime.setTextColor(position == 0 ? mColor05 : mColorC15);
            holder.mExpressageRecord.setTextColor(position == 0 ? mColor05 : mColorC15);
            // The segment line is hidden on the last row, so the connector ends at the oldest
            // step.
            holder.mExpressageSpotSegLine.setVisibility(position == mStepData.size() - 1 ? View.GONE : View.VISIBLE);
            Object data = getItem(position);
            if (data instanceof ExpressDetailStep) {
                ExpressDetailStep detail = (ExpressDetailStep) data;
                // The step time is parsed first with the minute pattern; a result of 0 means it
                // did not parse, so the pattern from getDateFormatString(5) is tried next.
                long dateTime = AssistantUtil.formatTimeToMills(detail.getTime(), null, "yyyy-MM-dd HH:mm");
                if (dateTime == 0) {
                    dateTime = AssistantUtil.formatTimeToMills(detail.getTime(), null, AssistantUtil.getDateFormatString(5));
                }
                String formDateTime = AssistantUtil.formatDateTime(dateTime, null, AssistantUtil.getDateFormatString(3));
                // The millis are reformatted with pattern 3 and split on "###" into day and time;
                // with fewer than two parts, the raw time string goes in the day view and the time
                // view is cleared.
                String[] dateTimeArray = AssistantUtil.divideDateTime(formDateTime, "###");
                if (dateTimeArray != null && dateTimeArray.length >= 2) {
                    holder.mExpressageDay.setText(dateTimeArray[0]);
                    holder.mExpressageTime.setText(dateTimeArray[1]);
                } else {
                    holder.mExpressageDay.setText(detail.getTime());
                    holder.mExpressageTime.setText("");
                }
                String record = detail.getDesc();
                // Non-empty descriptions are trimmed; null or empty text is set as is.
                holder.mExpressageRecord.setText(!TextUtils.isEmpty(record) ? record.trim() : record);
            }
            return convertView;
        }
    }

    /**
     * Holds the child views of one step row so getView finds them without another findViewById.
     */
    public static class ViewHolder {
        private ImageView mExpressageSpot;
        private TextView mExpressageDay;
        private TextView mExpressageTime;
        private LinkedTextView mExpressageRecord;
        private View mExpressageSpotSegLine;
    }
}
