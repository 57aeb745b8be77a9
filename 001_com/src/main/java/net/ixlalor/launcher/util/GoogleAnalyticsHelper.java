/*
 * Forwards events to the application's Google Analytics tracker, and does nothing when the global
 * flag is off or no tracker exists.
 */
package net.ixlalor.launcher.util;

import com.google.android.gms.a.f;

import java.util.Map;

import net.ixlalor.launcher.LauncherApplication;

public class GoogleAnalyticsHelper {

    public static String TAG = "GoogleAnalytics";
    private static GoogleAnalyticsHelper instance;

    /**
     * The instance is created on the first call and reused afterwards.
     */
    public static GoogleAnalyticsHelper getInstance() {
        if (instance == null)
            instance = new GoogleAnalyticsHelper();
        return instance;
    }

    public void send(String category, String action, String label) {
        if (LauncherApplication.GA_ANALYTICS_ENABLE && LauncherApplication.getGATracker() != null) {
            LauncherApplication.getGATracker().a(new f.a().a(category).c(action).b(label).a());
        }
    }

    /**
     * params must not be null. Each entry becomes its own tracker call, with the key passed as
     * action and the value as label, all under the same category.
     */
    public void send (String category, Map<String, String> params){
        if(LauncherApplication.GA_ANALYTICS_ENABLE && LauncherApplication.getGATracker() != null){
            for (String action : params.keySet()){
                String label = params.get(action);
               LauncherApplication.getGATracker().a(new f.a().a(category).c(action).b(label).a());
            }
        }
    }

}
