/*
 * Reads app-to-category assignments, the category list and a release timestamp from an external
 * content provider, and serves them through the BaseAppCategoryHelper overrides. The constructor
 * checks once, through PackageManager, whether the provider's package is installed. That flag
 * gates isValid and getHelperTimestamp, while loadCategoryList and the package lookup query the
 * resolver either way. Package lookups are split into batches of OR-joined equality conditions,
 * each run by executeQuery, which stamps every AppCategoryEntity it puts into the caller's map
 * with the provider's release timestamp. Writes are not supported: setPackageCategory does nothing
 * and isSupportSet returns false.
 */
package net.ixlalor.launcher.category;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.ixlalor.launcher.category.room.local.AppCategoryEntity;
import net.ixlalor.launcher.category.room.local.CategoryEntity;

public class ProviderAppCategoryHelper extends BaseAppCategoryHelper {
    public static final String APP_CATEGORY_CONTENT_PROVIDER_PACKAGE_NAME =
            "net.ixlalor.provider.appcategoryprovider";

    public static final String CATEGORY_AUTHORIY =
            "net.ixlalor.provider.appcategoryprovider.AppCategoryContentProvider";

    /**
     * The three URIs share one authority and differ only in the path that names the table being
     * queried.
     */
    public static final Uri CATEGORY_URI =
            Uri.parse("content://" + CATEGORY_AUTHORIY + "/category");

    public static final Uri APP_CATEGORY_URI =
            Uri.parse("content://" + CATEGORY_AUTHORIY + "/app_category");

    public static final Uri PREFERENCE_URI =
            Uri.parse("content://" + CATEGORY_AUTHORIY + "/preference");

    /**
     * Set by checkProviderExist and read through isValid; it changes only when checkProviderExist
     * runs again.
     */
    private boolean mInstalled;

    interface AppCategory {
        String COLUMN_PACKAGE_NAME = "package_name";
        String COLUMN_CATEGORY_ID = "category_id";
    }

    interface Category {
        String COLUMN_CATEGORY_ID = "category_id";
        String COLUMN_CATEGORY_NAME = "category_name";
        String COLUMN_CATEGORY_PAGE = "page";
        String COLUMN_CATEGORY_RANK = "rank";
    }

    interface Preference {
        String COLUMN_NAME = "name";
        String COLUMN_VALUE = "value";
        String KEY_VERSION = "version";
        String KEY_RELEASE_TIMESTAMP = "release_timestamp";
    }

    ProviderAppCategoryHelper(Context context) {
        super(context);
        checkProviderExist();
    }

    @Override
    protected String getTag() {
        return ProviderAppCategoryHelper.class.getSimpleName();
    }

    @Override
    protected void getPackageCategory(List<String> packageNames,
            HashMap<String, AppCategoryEntity> resultMap) {
        // Names are sent in chunks of at most 900 bound arguments; 2000 names run as 900, 900,
        // then 200 after the loop, and an empty list runs no query at all.
        int maxArgs = 900; // package names per query batch
        int count = 0;
        // OR-joined selection on package name
        StringBuilder inConditionBuilder = new StringBuilder();
        ArrayList<String> selectionArgs = new ArrayList<>();
        for (String packageName : packageNames) {
            // The separator goes before every condition but the first, giving "package_name = ? OR
            // package_name = ? " for two names.
            if (count != 0) {
                inConditionBuilder.append(" OR ");
            }
            ++count;
            inConditionBuilder.append(AppCategory.COLUMN_PACKAGE_NAME).append(" = ? ");
            selectionArgs.add(packageName);
            // Flush a full batch, then start a fresh builder and argument list so the next
            // condition does not begin with a stray OR.
            if (count >= maxArgs) {
                executeQuery(resultMap, inConditionBuilder.toString(),
                        selectionArgs.toArray(new String[0]));
                // reset to empty
                inConditionBuilder = new StringBuilder();
                selectionArgs.clear();
                count = 0;
            }
        }
        if (count != 0) {
            executeQuery(resultMap, inConditionBuilder.toString(),
                    selectionArgs.toArray(new String[0]));
        }
    }

    @Override
    protected void setPackageCategory(ArrayList<AppCategoryEntity> categoryEntities) {
    }

    private void executeQuery(HashMap<String, AppCategoryEntity> resultMap,
            String selection, String[] selectionArgs) {
        try {
            // The timestamp is fetched once per batch and stamped on every entity from that batch;
            // it is -1 when isValid is false or the preference lookup fails.
            int dataTimestamp = getHelperTimestamp();
            Cursor c = mContext.getContentResolver().query(
                    APP_CATEGORY_URI, null, selection, selectionArgs, null);
            if (c != null && c.getCount() > 0) {
                int packageNameIndex = c.getColumnIndex(AppCategory.COLUMN_PACKAGE_NAME);
                int categoryIdIndex = c.getColumnIndex(AppCategory.COLUMN_CATEGORY_ID);
                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                    AppCategoryEntity categoryEntity = new AppCategoryEntity(
                            c.getString(packageNameIndex),
                            c.getInt(categoryIdIndex), dataTimestamp);
                    // Keyed by package name, so a later row for a package already in the map, from
                    // this batch or an earlier one, replaces the earlier entry.
                    resultMap.put(categoryEntity.package_name, categoryEntity);
                }
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            // The failure is logged and swallowed; entries already put into resultMap stay, so the
            // caller can receive a partial result.
            Log.w(TAG, "executeQuery fail, error = " + e.getMessage());
        }
    }

    @Override
    public boolean isValid() {
        return mInstalled;
    }

    public boolean checkProviderExist() {
        // Reset first so that if getPackageInfo throws anything other than NameNotFoundException,
        // which propagates, the flag is left false.
        mInstalled = false;
        final PackageManager pm = mContext.getPackageManager();
        try {
            pm.getPackageInfo(APP_CATEGORY_CONTENT_PROVIDER_PACKAGE_NAME,
                    PackageManager.GET_PROVIDERS);
            mInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            mInstalled = false;
        }
        Log.d(TAG, "providerAppCategoryHelper isValid = " + mInstalled);
        return mInstalled;
    }

    @Override
    public int getHelperTimestamp() {
        int dataTimestamp = -1;
        // Returns -1 when the provider package is missing, no release_timestamp row exists, or the
        // query throws.
        if (isValid()) {
            try {
                String[] selection = { Preference.KEY_RELEASE_TIMESTAMP };
                Cursor c = mContext.getContentResolver().query(
                        PREFERENCE_URI, null, Preference.COLUMN_NAME + " = ?", selection, null);
                if (c != null && c.getCount() > 0) {
                    int valueIndex = c.getColumnIndex(Preference.COLUMN_VALUE);
                    // Only the first matching row is read; the loop breaks after one value.
                    for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                        dataTimestamp = c.getInt(valueIndex);
                        break;
                    }
                }
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                Log.w(TAG, "Query provider timestamp fail, error = " + e.getMessage());
            }
        }
        return dataTimestamp;
    }

    @Override
    public List<CategoryEntity> loadCategoryList() {
        ArrayList<CategoryEntity> categoryList = new ArrayList<>();
        // Unlike getHelperTimestamp, this does not check isValid; a missing provider shows up as a
        // null cursor or an exception, and either one yields an empty list. Rows read before a
        // failure are still returned.
        try {
            Cursor c = mContext.getContentResolver().query(
                    CATEGORY_URI, null, null, null, null);
            if (c != null && c.getCount() > 0) {
                int categoryIdIndex = c.getColumnIndex(Category.COLUMN_CATEGORY_ID);
                int categoryNameIndex = c.getColumnIndex(Category.COLUMN_CATEGORY_NAME);
                int pageIndex = c.getColumnIndex(Category.COLUMN_CATEGORY_PAGE);
                int rankIndex = c.getColumnIndex(Category.COLUMN_CATEGORY_RANK);
                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                    CategoryEntity entity = new CategoryEntity();
                    entity.category_name = c.getString(categoryNameIndex);
                    entity.category_id = c.getInt(categoryIdIndex);
                    entity.page = c.getInt(pageIndex);
                    entity.rank = c.getInt(rankIndex);
                    categoryList.add(entity);
                }
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            Log.w(TAG, "loadCategoryList fail, error = " + e.getMessage());
        }
        return categoryList;
    }

    @Override
    public boolean isSupportSet() {
        return false;
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        // Calls getHelperTimestamp, so a dump runs a provider query and prints -1 when the value
        // cannot be read.
        writer.println(prefix + "  ---- provider categories database version="
                + getHelperTimestamp());
    }
}
