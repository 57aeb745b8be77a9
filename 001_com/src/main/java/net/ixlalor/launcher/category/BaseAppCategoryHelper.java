/*
 * Shared base for app-category sources. A subclass supplies the per-batch lookup and the write.
 * The final getPackageCategory splits a set of package names into batches of at most 900 and
 * passes each batch to the subclass, which adds what it finds to one map keyed by package name.
 * The constructor stores the context and sets the tag from the subclass's getTag.
 */
package net.ixlalor.launcher.category;

import android.content.Context;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import net.ixlalor.launcher.category.room.local.AppCategoryEntity;
import net.ixlalor.launcher.category.room.local.CategoryEntity;

public abstract class BaseAppCategoryHelper {

    protected static final int MAX_BATCH_QUERY_DB_COUNT = 900;
    private static final String OP_TOKEN = "_oneplus";
    /**
     * Static, so every helper shares one value, and each constructor overwrites it with its own
     * getTag result.
     */
    protected static String TAG;

    protected Context mContext;

    BaseAppCategoryHelper(Context context){
        mContext = context;
        TAG = getTag();
    }

    abstract protected String getTag();

    /**
     * Implementations add found entries to result. The list passed in is reused and cleared
     * between batches, so they must not keep a reference to it.
     */
    protected abstract void getPackageCategory(List<String> packages, HashMap<String, AppCategoryEntity> result);

    protected abstract void setPackageCategory(ArrayList<AppCategoryEntity> result);

    /**
     * Example: 1901 names give 1901/900 = 2 batches, plus one for the remainder of 101. That makes
     * three calls, with 900, 900 and 101 names. An empty set makes no call and returns an empty
     * map.
     */
    final HashMap<String, AppCategoryEntity> getPackageCategory(HashSet<String> packageNames) {
        ArrayList<String> packages = new ArrayList<>(packageNames);
        HashMap<String, AppCategoryEntity> ret = new HashMap<>();
        List<String> subList = new ArrayList<>();

        int size = packages.size();
        int queryTimes = size / MAX_BATCH_QUERY_DB_COUNT;
        if (size % MAX_BATCH_QUERY_DB_COUNT != 0) {
            queryTimes += 1;
        }
        int packagesIndex = 0;
        for (int i = 0; i < queryTimes; i++) {
            subList.clear();
            for (int j = 0; j < MAX_BATCH_QUERY_DB_COUNT && packagesIndex < packageNames.size(); j++) {
                subList.add(packages.get(packagesIndex++));
            }
            getPackageCategory(subList, ret);
        }

        return ret;
    }

    /**
     * Returns true if the user can set category for apps. Some implementations may not support
     * category modifications.
     */
    public abstract boolean isSupportSet();

    public abstract List<CategoryEntity> loadCategoryList();

    public abstract int getHelperTimestamp();

    public abstract boolean isValid();

    public abstract void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);
}
