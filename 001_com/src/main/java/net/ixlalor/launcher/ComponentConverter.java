package net.ixlalor.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Log;

public class ComponentConverter {

    static boolean migrate(Context context, Intent intent, UserHandle user) {
        if (intent == null) {
            Log.w("Launcher.Utilities", "migrateComponent: intent is null");
            return false;
        }
        ComponentName component = intent.getComponent();
        if (component == null) {
            Log.w("Launcher.Utilities", "migrateComponent: ComponentName is null");
            return false;
        }

        String packageName;
        if (component == null) {
            packageName = intent.getPackage();
        } else {
            packageName = component.getPackageName();
        }

        Log.d("Launcher.Utilities", "migrateComponent: packageName = " + packageName + ", user= " + user);

        if (TextUtils.isEmpty(packageName)) {
            Log.w("Launcher.Utilities", "migrateComponent: packageName is null");
            return false;
        }
        // Candidates are tried in order and the first valid one wins. For example, for
        // "com.android.dialer" with both dialer packages installed, the first is used and the
        // second is never checked.
        switch (packageName) {
            case "com.android.dialer":
                if (Utilities.isValidPackage(context, "com.google.android.dialer", user)) {
                    // Both the component and the package are set, so the intent names one explicit
                    // target in the replacement app.
                    intent.setComponent(new ComponentName("com.google.android.dialer",
                            "com.google.android.dialer.extensions.GoogleDialtactsActivity"));
                    intent.setPackage("com.google.android.dialer");
                    return true;
                }
                if (Utilities.isValidPackage(context, "com.ixlalor.dialer", user)) {
                    intent.setComponent(new ComponentName("com.ixlalor.dialer",
                            "com.android.dialer.oneplus.activity.OPDialtactsActivity"));
                    intent.setPackage("com.ixlalor.dialer");
                    return true;
                }
                break;
            case "com.ixlalor.mms":
                if (Utilities.isValidPackage(context, "com.google.android.apps.messaging", user)) {
                    intent.setComponent(new ComponentName("com.google.android.apps.messaging",
                            "com.google.android.apps.messaging.ui.ConversationListActivity"));
                    intent.setPackage("com.google.android.apps.messaging");
                    return true;
                }
                break;
            // These three source packages share one candidate list. An intent that already names
            // com.oppo.camera is still rewritten to its Camera activity and returns true when that
            // package is valid.
            case "net.ixlalor.camera":
            case "com.oppo.camera":
            case "com.oplus.camera":
                if (Utilities.isValidPackage(context, "com.oppo.camera", user)) {
                    intent.setComponent(new ComponentName("com.oppo.camera", "com.oppo.camera.Camera"));
                    intent.setPackage("com.oppo.camera");
                    return true;
                }
                // Checked only when the first camera package is not valid for this user.
                if (Utilities.isValidPackage(context, "com.oplus.camera", user)) {
                    intent.setComponent(new ComponentName("com.oplus.camera", "com.oplus.camera.Camera"));
                    intent.setPackage("com.oplus.camera");
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }
}
