/*
 * Builds the home-screen search widget. On each update, every widget id gets a layout whose search
 * bar opens SearchActivity in a new task that is kept out of recents.
 */
package com.ixlalor.searchplus.receiver;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.ui.activities.SearchActivity;

public class SearchWidgetProvider extends AppWidgetProvider {
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // A null id array skips the update entirely.
        if (appWidgetIds != null) {
            for (int i : appWidgetIds) {
                Intent intent = new Intent(context, SearchActivity.class);
                // CLEAR_TASK together with NEW_TASK discards any existing task of SearchActivity,
                // so each tap starts a fresh search screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Request code 0 means all widgets share one PendingIntent for this intent; it is
                // immutable, as the host requires a mutability flag.
                PendingIntent activity = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.search_layout);
                remoteViews.setOnClickPendingIntent(R.id.llSearchBar, activity);
                appWidgetManager.updateAppWidget(i, remoteViews);
            }
        }
    }
}
