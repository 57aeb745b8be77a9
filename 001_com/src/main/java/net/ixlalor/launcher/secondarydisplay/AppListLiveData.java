package net.ixlalor.launcher.secondarydisplay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;

/**
 * A custom {@link LiveData} that queries PackageManager for all launchable
 * apps and loads them into a list of {@link AppEntry}.
 *
 * <p>The app information is extracted from PackageManager on a background thread.
 */
class AppListLiveData extends LiveData<List<AppEntry>> {

    private final PackageManager mPackageManager;
    /**
     * Incremented on every load on the main thread; a finished load publishes only if its version
     * still matches, so only the newest load wins.
     */
    private int mCurrentDataVersion;

    public AppListLiveData(Context context) {
        mPackageManager = context.getPackageManager();
        // The first load starts at construction, so observers may see no value until the
        // background query finishes.
        loadData();
    }

    void loadData() {
        // Captured before the task starts so onPostExecute can tell whether a newer loadData call
        // has run since.
        final int loadDataVersion = ++mCurrentDataVersion;
        new AsyncTask<Void, Void, List<AppEntry>>() {
            @Override
            protected List<AppEntry> doInBackground(Void... ignore) {
                final Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);

                final List<ResolveInfo> resolveInfos = mPackageManager
                        .queryIntentActivities(intent, PackageManager.GET_META_DATA);

                List<AppEntry> apps = new ArrayList<>();
                // A null result from the query is treated as no apps and yields an empty list
                // rather than a failure.
                if (resolveInfos != null) {
                    for (ResolveInfo resolveInfo : resolveInfos) {
                        apps.add(new AppEntry(resolveInfo, mPackageManager));
                    }
                }
                return apps;
            }

            @Override
            protected void onPostExecute(List<AppEntry> apps) {
                // Ignore results of a load that has been superseded by a newer one
                if (mCurrentDataVersion == loadDataVersion) {
                    AppListLiveData.this.setValue(apps);
                }
            }
        }.execute();
    }
}
