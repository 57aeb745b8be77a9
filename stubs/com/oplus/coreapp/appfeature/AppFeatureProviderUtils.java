// Stand-in for the OS vendor's SDK class com.oplus.coreapp.appfeature.AppFeatureProviderUtils (not
// served): an app-feature query answers from the features the host declares
// (PackageManager.hasSystemFeature).
package com.oplus.coreapp.appfeature;

import android.app.ActivityThread;
import android.content.ContentResolver;

public class AppFeatureProviderUtils {
    public static boolean isFeatureSupport(ContentResolver resolver, String feature) {
        return ActivityThread.currentApplication().getPackageManager().hasSystemFeature(feature);
    }
}
