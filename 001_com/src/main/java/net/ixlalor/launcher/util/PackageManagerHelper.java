package net.ixlalor.launcher.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.PatternMatcher;

/**
 * Package-related helpers.
 */
public class PackageManagerHelper {

    private final PackageManager mPm;

    public PackageManagerHelper(Context context) {
        mPm = context.getPackageManager();
    }

    /** Whether the package, installed for the user, lies on external storage (an SD card). */
    public boolean isAppOnSdcard(String packageName, android.os.UserHandle user) {
        try {
            // MATCH_UNINSTALLED_PACKAGES also finds a package removed with its data kept; a
            // package not found at all counts as not on the SD card.
            android.content.pm.ApplicationInfo info = mPm.getApplicationInfo(packageName,
                    PackageManager.MATCH_UNINSTALLED_PACKAGES);
            return (info.flags & android.content.pm.ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether an app store is installed that can search for apps. */
    public boolean hasMarket(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=app"));
        // True when any installed activity handles a market search link.
        return intent.resolveActivity(mPm) != null;
    }

    /**
     * A filter for the given actions on the one package {@code pkg} ("package:" data).
     */
    /** Opens the app's page in the app store. */
    public static Intent getMarketIntent(Context context, String packageName) {
        return new Intent(Intent.ACTION_VIEW).setData(
                new android.net.Uri.Builder().scheme("market").authority("details")
                        .appendQueryParameter("id", packageName).build());
    }

    /** Searches the app store for the query. */
    public static Intent getMarketSearchIntent(Context context, String query) {
        return new Intent(Intent.ACTION_VIEW).setData(
                new android.net.Uri.Builder().scheme("market").authority("search")
                        .appendQueryParameter("q", query).build());
    }

    public static IntentFilter getPackageFilter(String pkg, String... actions) {
        IntentFilter packageFilter = new IntentFilter();
        for (String action : actions) {
            packageFilter.addAction(action);
        }
        packageFilter.addDataScheme("package");
        // Package broadcasts carry the name as "package:<name>"; a literal match keeps "com.a"
        // from also taking "com.ab".
        packageFilter.addDataSchemeSpecificPart(pkg, PatternMatcher.PATTERN_LITERAL);
        return packageFilter;
    }
}
