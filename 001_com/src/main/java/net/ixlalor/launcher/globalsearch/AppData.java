/*
 * Holds a fixed snapshot of one launcher app's component, icon, title, package and launch intent
 * for the search history list. Fields are set only by the constructors and read back through the
 * getters.
 */
package net.ixlalor.launcher.globalsearch;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;

import net.ixlalor.launcher.AppInfo;

public class AppData {
    private ComponentName componentName;

    private Bitmap icon;
    private String title;

    private String pkgName;

    private Intent intent;

    public AppData(AppInfo appInfo) {
        this.componentName = appInfo.componentName;
        this.icon = appInfo.iconBitmap;
        this.title = appInfo.title.toString();
        this.pkgName = appInfo.getPkgName();
        this.intent = appInfo.intent;
    }

    /**
     * Builds a placeholder entry with an empty title and a null component. The history adapter
     * renders such an entry with its icon hidden.
     */
    public AppData() {
        this.title = "";
        this.icon = null;
        this.componentName = null;
        this.pkgName = null;
        this.intent = null;
    }

    public ComponentName getComponentName() {
        return componentName;
    }

    public String getTitle() {
        return title;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public Intent getIntent() {
        return intent;
    }
}
