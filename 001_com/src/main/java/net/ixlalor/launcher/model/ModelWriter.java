package net.ixlalor.launcher.model;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.database.sqlite.SQLiteDatabase;
import android.os.UserHandle;

import java.util.ArrayList;

import net.ixlalor.launcher.AppDBHelperHidden;
import net.ixlalor.launcher.AppInfoHidden;
import net.ixlalor.launcher.AppProviderHidden;
import net.ixlalor.launcher.CustomInfoHelper;
import net.ixlalor.launcher.LauncherModel;
import net.ixlalor.launcher.LauncherSettings;
import net.ixlalor.launcher.Utilities;

import net.ixlalor.launcher.quickpage.data.DataProvider;
import net.ixlalor.launcher.quickpage.data.QuickPageItem;
import net.ixlalor.launcher.quickpage.data.QuickPageModel;
import net.ixlalor.launcher.recentsearch.RecentSearchAppInfo;
import net.ixlalor.launcher.util.ContentWriter;
import net.ixlalor.shelf.card.GeneralCard;

/**
 * Writes the changes the Launcher makes to its items into the launcher database, off the main
 * thread.
 */
public class ModelWriter {

    protected final Context mContext;
    /** The hidden space's list, which AppProviderHidden serves to the game apps. */
    private AppDBHelperHidden mHiddenAppDb;

    public ModelWriter(Context context) {
        // The application context lets the writer outlive whatever Activity was passed in.
        mContext = context.getApplicationContext();
    }

    /** Stores whether each app is kept in the hidden space (on the model's thread). */
    public void addHiddenAppsToDatabase(ArrayList<AppInfoHidden> appInfoHiddens) {
        // Copied on the calling thread, so later changes to the caller's list do not reach the
        // worker.
        final ArrayList<AppInfoHidden> apps = new ArrayList<>(appInfoHiddens);
        LauncherModel.runOnWorkerThread(() -> {
            // The helper is created lazily under this object's lock, so two worker runs create
            // only one. The writes themselves are not locked.
            synchronized (this) {
                if (mHiddenAppDb == null) {
                    mHiddenAppDb = new AppDBHelperHidden(mContext);
                }
            }
            SQLiteDatabase db = mHiddenAppDb.getWritableDatabase();
            for (AppInfoHidden app : apps) {
                ContentValues values = new ContentValues();
                values.put(AppProviderHidden.HiddenApp.COMPONENT_KEY,
                        app.componentKey.toStringWithSerialNumberForUser(mContext));
                values.put(AppProviderHidden.HiddenApp.HIDDEN, app.hidden ? 1 : 0);
                // With CONFLICT_REPLACE, a row that breaks a unique constraint is deleted and the
                // new row inserted instead of the insert failing.
                db.insertWithOnConflict(AppProviderHidden.TABLE_NAME, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
            }
            // Observers are told once, after all rows are written.
            mContext.getContentResolver().notifyChange(AppProviderHidden.CONTENT_URI, null);
        });
    }

    public void clearQuickPageDb() {
        QuickPageModel.clearQuickPageDb(mContext);
    }

    public void addQuickPageItem(int index, DataProvider.Data data) {
        QuickPageModel.addQuickPageItem(mContext, index, data);
    }

    public void moveQuickPageItem(int from, int to) {
        QuickPageModel.moveQuickPageItem(mContext, from, to);
    }

    public void removeQuickPageItem(int index) {
        QuickPageModel.removeQuickPageItem(mContext, index);
    }

    public void updateQuickPageCardId(int index, GeneralCard card) {
        QuickPageModel.updateQuickPageCardId(mContext, index, card);
    }

    /** Stores the item's content; nothing is written unless persist is set. */
    public void updateQuickPageItemContent(QuickPageItem item, boolean persist) {
        if (persist) {
            QuickPageModel.updateQuickPageItemContent(mContext, item);
        }
    }

    /** Stores the item's size; nothing is written unless persist is set. */
    public void updateQuickPageItemSize(QuickPageItem item, boolean persist) {
        if (persist) {
            QuickPageModel.updateQuickPageItemSize(mContext, item);
        }
    }

    /** Drops the custom icons and labels of the package once it is no longer installed for the user. */
    public void removeCustomIconAndLabelIfNecessary(String packageName, UserHandle user,
            Context context) {
        // The context given is used only for the package check. The label and icon are removed
        // through the application context.
        if (!Utilities.isValidPackage(context, packageName, user)) {
            CustomInfoHelper.removeCustomLabelForPackage(mContext, user, packageName);
            CustomInfoHelper.removeCustomIconForPackage(mContext, user, packageName);
        }
    }

    public void addNoteReminder(int index, long time, long id) {
        QuickPageModel.addNoteReminder(mContext, index, time, id);
    }

    /** Stores the app's record of launches from search: a new row the first time, else its row updated. */
    public void addOrUpdateRecentSearchApp(RecentSearchAppInfo info) {
        // The values are taken on the calling thread, so changes made to info after this call do
        // not reach the write.
        ContentWriter writer = new ContentWriter();
        info.onAddToDatabase(mContext, writer);
        LauncherModel.runOnWorkerThread(() -> {
            ContentResolver cr = mContext.getContentResolver();
            // A negative id means the app was never stored. An update that touches no row, because
            // the row was deleted meanwhile, falls through to an insert, which gives info a new
            // id.
            if (info.id >= 0 && cr.update(ContentUris.withAppendedId(
                    LauncherSettings.RecentSearchApps.CONTENT_URI, info.id), writer.getValues(), null, null) > 0) {
                return;
            }
            Uri uri = cr.insert(LauncherSettings.RecentSearchApps.CONTENT_URI, writer.getValues());
            if (uri != null) {
                // info.id is set on the worker thread, after this method has already returned.
                info.id = ContentUris.parseId(uri);
            }
        });
    }

    public void deleteAllRecentSearchAppsFromDatabase() {
        // A null selection deletes every row.
        LauncherModel.runOnWorkerThread(() -> mContext.getContentResolver().delete(
                LauncherSettings.RecentSearchApps.CONTENT_URI, null, null));
    }
}
