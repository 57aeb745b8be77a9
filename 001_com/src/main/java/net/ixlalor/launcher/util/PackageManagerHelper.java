package net.ixlalor.launcher.util;

import android.content.IntentFilter;
import android.os.PatternMatcher;

/**
 * Package-related helpers.
 */
public class PackageManagerHelper {

    /**
     * A filter for the given actions on the one package {@code pkg} ("package:" data).
     */
    public static IntentFilter getPackageFilter(String pkg, String... actions) {
        IntentFilter packageFilter = new IntentFilter();
        for (String action : actions) {
            packageFilter.addAction(action);
        }
        packageFilter.addDataScheme("package");
        packageFilter.addDataSchemeSpecificPart(pkg, PatternMatcher.PATTERN_LITERAL);
        return packageFilter;
    }
}
