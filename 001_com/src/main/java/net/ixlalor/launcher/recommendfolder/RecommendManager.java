package net.ixlalor.launcher.recommendfolder;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.LifecycleObserver;

import java.util.ArrayList;

import net.ixlalor.launcher.ItemInfo;

/**
 * Every method does nothing, and getFolder always returns null.
 */
public class RecommendManager implements LifecycleObserver {
    public void setFolder(RecommendFolder recommendFolder, boolean z) {
    }

    public void startDownload(View view, String str) {
    }

    public RecommendManager(Context context) {
    }

    public RecommendFolder getFolder() {
        return null;
    }

    public void fetchRecommendApps(boolean z) {
    }

    public void bindRecommendAppsAdded(ArrayList<ItemInfo> arrayList) {
    }

    public void onPermissionChanged() {
    }

    public void onPreferencesChanged() {
    }

    public void onRemoveRecommend(String str) {
    }
}
