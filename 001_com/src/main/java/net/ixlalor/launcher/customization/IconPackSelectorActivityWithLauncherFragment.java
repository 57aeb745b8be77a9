/*
 * Icon pack selector variant that behaves like IconPackSelectorFragment but reports zero status
 * and navigation bar insets.
 */
package net.ixlalor.launcher.customization;

import android.graphics.Rect;
import android.os.Bundle;

public class IconPackSelectorActivityWithLauncherFragment extends IconPackSelectorFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // nothing happen here.
    }

    @Override
    protected Rect getStatusBarAndNavigationHeight() {
        return new Rect();
    }
}
