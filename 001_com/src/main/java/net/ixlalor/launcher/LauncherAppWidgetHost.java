package net.ixlalor.launcher;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * The app widget host of the launcher: it allocates the widget ids of the widgets it shows and
 * starts their configuration.
 */
public class LauncherAppWidgetHost extends AppWidgetHost {

    private static final String TAG = "LauncherAppWidgetHost";

    /**
     * Widget ids are allocated under this host id, so the ids stored with the widgets belong to it
     * and not to any other host id.
     */
    public static final int APPWIDGET_HOST_ID = 1024;

    /** Hears that the widget providers of the device changed. */
    public interface ProviderChangedListener {
        void notifyWidgetProvidersChanged();
    }

    /**
     * A listener added twice is told twice, and each remove takes out only one entry.
     */
    private final ArrayList<ProviderChangedListener> mProviderChangeListeners = new ArrayList<>();

    public LauncherAppWidgetHost(Context context) {
        super(context, APPWIDGET_HOST_ID);
    }

    /** Starts the configuration activity of the widget; its result comes back as requestCode. */
    public void startConfigActivity(Activity activity, int widgetId, int requestCode) {
        try {
            startAppWidgetConfigureActivityForResult(activity, widgetId, 0, requestCode, null);
        } catch (ActivityNotFoundException | SecurityException e) {
            Log.e(TAG, "cannot configure widget " + widgetId, e);
            // The failure is shown, not thrown, and no result comes back for requestCode.
            Toast.makeText(activity, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    public void addProviderChangeListener(ProviderChangedListener callback) {
        mProviderChangeListeners.add(callback);
    }

    public void removeProviderChangeListener(ProviderChangedListener callback) {
        mProviderChangeListeners.remove(callback);
    }

    @Override
    protected void onProvidersChanged() {
        // A copy, as a listener may remove itself while it hears the change.
        for (ProviderChangedListener callback : new ArrayList<>(mProviderChangeListeners)) {
            callback.notifyWidgetProvidersChanged();
        }
    }
}
