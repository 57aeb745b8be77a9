/*
 * Handles four broadcast actions that open or act on the launcher's quick page, and drops every
 * intent on devices where DeviceCompatible.compatible returns false. The plain open action and the
 * scroll-to-component action both end in goToQuickPage. The scroll action gets there only after
 * its package, class, api key and channel token extras are present and ApiKeyHelper accepts the
 * key for that package and token. The confirm-download action shows a launcher dialog whose
 * positive button opens a store page, and the transit action is handed to WXAPIProxy.
 */
package net.ixlalor.launcher.quickpage;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import net.ixlalor.launcher.DialogCallback;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.util.DeviceCompatible;
import net.ixlalor.shelf.card.ApiKeyHelper;
import net.ixlalor.shelf.proxy.WXAPIProxy;

/**
 * Broadcast receiver for OnePlus Quick Page Intents
 */
public class QuickPageBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = QuickPageBroadcastReceiver.class.getSimpleName();

    /**
     * This action string is also the boolean extra key that goToQuickPage puts on the home intent,
     * so the launcher side can tell that the quick page was requested.
     */
    public static final String OPEN_QUICK_PAGE = "net.ixlalor.launcher.action.OPEN_QUICK_PAGE";
    public static final String OPEN_QUICK_PAGE_AND_SCROLL_TO_COMPONENT =
            "net.ixlalor.launcher.action.OPEN_QUICK_PAGE_AND_SCROLL_TO_COMPONENT";
    public static final String QUICK_PAGE_CRICKET_CONFIRM_DOWNLOAD =
            "net.ixlalor.launcher.action.QUICK_PAGE_CRICKET_CONFIRM_DOWNLOAD";


    public static final String OPEN_WECHAT_TRANSIT = "net.ixlalor.launcher.action.OPEN_WECHAT_TRANSIT";

    @Override
    public void onReceive(Context context, Intent intent) {

        // The device check runs before the action is read, so on an unsupported device no branch
        // runs and nothing is shown to the user.
        if (!DeviceCompatible.compatible(context)) {
            Log.w(TAG, "The action only supported on OnePlus device");
            return;
        }

        final String action = intent.getAction();
        if (OPEN_QUICK_PAGE.equals(action)) {
            goToQuickPage(context, null);
        } else if (OPEN_QUICK_PAGE_AND_SCROLL_TO_COMPONENT.equals(action)) {


            String packageName = intent.getStringExtra("package");
            String className = intent.getStringExtra("class");
            // Both extras are needed to build the ComponentName. If either is missing, handling
            // ends with only a log line.
            if (packageName == null || className == null) {
                Log.w(TAG, "unknown component " + packageName + "/" + className);
                return;
            }

            // api_key: ShelfCard API Key, channelToken: ShelfCard Channel Token
            String channelToken = intent.getStringExtra("channelToken");
            String apiKey = intent.getStringExtra("api_key");
            ComponentName componentName = new ComponentName(packageName, className);
            // A component without both Shelf Card extras is rejected before any key check, so
            // ApiKeyHelper is never asked about null values.
            if (apiKey == null || channelToken == null) {
                Log.w(TAG, "the component is not a valid Shelf Card: " + componentName.flattenToShortString());
                return;
            }

            // Only a request that ApiKeyHelper accepts for this package and token reaches the
            // quick page. The flattened component string is then passed on as the scroll target.
            if (!ApiKeyHelper.getInstance(context).isValid(apiKey, packageName, channelToken)) {
                Log.w(TAG, "invalid request from component: " + componentName + " for channel token: " + channelToken);
                return;
            }
            goToQuickPage(context, componentName.flattenToString());
        } else if (QUICK_PAGE_CRICKET_CONFIRM_DOWNLOAD.equals(action)) {
            // With no launcher instance this action is ignored silently and no dialog appears.
            final Launcher launcher = Launcher.getLauncher(context);
            if (launcher != null) {
                launcher.showDialog("dialog_cricket_dummy_confirm_download",
                    null, /* bundles */ new DialogCallback() {
                        // The launcher is held weakly, so the dialog callback does not keep it
                        // alive. The positive button checks for a cleared reference before using
                        // it.
                        WeakReference<Context> contextReference = new WeakReference<>(launcher);
                        @Override
                        public void onNeutralButtonPressed() {

                        }

                        @Override
                        public void onNegativeButtonPressed() {
                        }

                        @Override
                        public void onPositiveButtonPressed() {
                            Context context = contextReference.get();
                            if (context == null) {
                                Log.w(TAG, "[CricketDummy] onPositiveButtonPressed context == null");
                                return;
                            }
                            // The store app scheme is tried first. If no activity handles it, the
                            // catch retries with the store's web address.
                            try {
                                Utilities.startActivitySafely(context,
                                        new Intent(
                                                Intent.ACTION_VIEW,
                                            Uri.parse(
                                                "market://details?id=com.ixlalor.opsports")));
                            } catch (ActivityNotFoundException ex){
                                Utilities.startActivitySafely(context,
                                        new Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse(
                                                        "https://play.google.com/store/apps/details?id=com.ixlalor.opsports")));
                            }
                        }
                    });
            }
        } else if (OPEN_WECHAT_TRANSIT.equals(action)) {
            WXAPIProxy.INSTANCE.openWeChatTransitPass(context);
        }
    }

    /**
     * Passes three gates in order: this launcher must be the default home, the shelf must be
     * enabled, and a Launcher must already exist. The first two failures show a toast, and the
     * third only logs. componentString is null for a plain open.
     */
    private void goToQuickPage(Context context, String componentString) {
        if (Utilities.isDefaultHomeOnePlusLauncher(context)) {

            if (!PreferencesHelper.isShelfEnabled()) {
                Toast.makeText(context.getApplicationContext(), R.string.quick_page_hint_for_quick_access,
                        Toast.LENGTH_LONG).show();
                return;
            }

            if (Launcher.isLauncherCreated()) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                Log.d(TAG, "access into Quick Page");
                intent.addCategory(Intent.CATEGORY_HOME);
                // NEW_TASK is set because the receiver's context is not an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(OPEN_QUICK_PAGE, true);
                // The component extra is added only for the scroll action, so a plain open carries
                // just the boolean flag.
                if (componentString != null) {
                    intent.putExtra("component", componentString);
                }
                context.startActivity(intent);
            } else {
                Log.w(TAG, "Launcher instance is not available");
            }
        } else {
            Log.w(TAG, "OPLauncher wasn't set as default Launcher");
            Toast.makeText(context, R.string.open_shelf_op_not_default, Toast.LENGTH_SHORT).show();
        }
    }
}
