package net.ixlalor.launcher;

import android.content.ComponentName;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.ixlalor.launcher.dynamicicon.DynamicIconManager;

/**
 * The installed apps the model loaded, as shown in the all-apps panel.
 */
public class AllAppsList {

    /** Told when the number of apps changed, with the apps as they are now. */
    public interface AllAppsChangeCallback {
        void onAppsItemCountChange(ArrayList<AppInfo> items);
    }

    public final ArrayList<AppInfo> data = new ArrayList<>();

    private final ArrayList<AllAppsChangeCallback> mCallbacks = new ArrayList<>();

    public int size() {
        return data.size();
    }

    /** Takes the given apps in place of the ones held; the callbacks hear of it when their number changed. */
    public void replaceAll(List<AppInfo> apps) {
        int oldSize = data.size();
        // The dynamic icons (clock, calendar...) follow the apps that are loaded and removed.
        HashSet<ComponentName> loaded = new HashSet<>();
        for (AppInfo app : apps) {
            loaded.add(app.componentName);
            // Every app given is reported as loaded, including those already held.
            DynamicIconManager.getInstance().onApplicationLoaded(app.componentName);
        }
        // Only apps that are held and missing from the new list are reported as removed.
        for (AppInfo app : data) {
            if (!loaded.contains(app.componentName)) {
                DynamicIconManager.getInstance().onApplicationRemoved(app.componentName);
            }
        }
        data.clear();
        data.addAll(apps);
        // Only a change in count notifies: swapping one app for another notifies no one.
        if (oldSize != data.size()) {
            // The callbacks list is copied so a callback can register while the loop runs; each
            // callback gets its own copy of the apps.
            for (AllAppsChangeCallback callback : new ArrayList<>(mCallbacks)) {
                callback.onAppsItemCountChange(new ArrayList<>(data));
            }
        }
    }

    public void registerAllAppsChangeCallback(AllAppsChangeCallback callback) {
        // A callback registered twice is held once.
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }
}
