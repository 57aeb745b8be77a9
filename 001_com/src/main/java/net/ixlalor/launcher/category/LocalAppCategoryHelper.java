/*
 * Reads and writes app categories and the category list in a local Room database named
 * category.db, which the user can change. Lookups arrive in batches from the base class and are
 * merged into the caller's map, and writes go through DAO insertAll calls. Most methods log an
 * SQLiteException and fall back to an empty or unchanged result. A missing class during database
 * setup kills the process.
 */
package net.ixlalor.launcher.category;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.os.Process;
import android.util.Log;

import androidx.room.Room;

import java.io.File;
import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.ixlalor.launcher.category.room.local.AppCategoryDatabase;
import net.ixlalor.launcher.category.room.local.AppCategoryEntity;
import net.ixlalor.launcher.category.room.local.CategoryDAO;
import net.ixlalor.launcher.category.room.local.CategoryEntity;

public class LocalAppCategoryHelper extends BaseAppCategoryHelper {

    /**
     * Custom categories get ids from here upward, which keeps them above the recommend category id
     * of 10000.
     */
    private static final int CUSTOM_CATEGORY_START_ID = 10001;
    public static final int RECOMMEND_CATEGORY_ID = 10000;
    AppCategoryDatabase mDB;

    LocalAppCategoryHelper(Context context) {
        super(context);
        try {
            // With destructive fallback, a schema change that has no migration drops the stored
            // data instead of failing to open.
            mDB = Room.databaseBuilder(mContext, AppCategoryDatabase.class, "category.db")
                    .addCallback(AppCategoryDatabase.CREATE)
                    .fallbackToDestructiveMigration()
                    .build();
        }catch (NoClassDefFoundError e){
            e.printStackTrace();
            // If the Room classes cannot load, the process kills itself rather than continue
            // without a database.
            Process.killProcess(Process.myPid());
        }
    }

    protected String getTag() {
        return LocalAppCategoryHelper.class.getSimpleName();
    }

    @Override
    protected void getPackageCategory(List<String> packages, HashMap<String, AppCategoryEntity> oResult) {
        executeQuery(packages, oResult);
    }


    /**
     * A query error or a null list leaves oResult unchanged. Each found entity is stored under its
     * package name and replaces any earlier entry for that name.
     */
    protected void executeQuery(List<String> packages, HashMap<String, AppCategoryEntity> oResult) {
        List<AppCategoryEntity> categoryList = null;
        try {
            categoryList = mDB.appCategoryDAO().loadCategoryByPackageNames(packages);
        }catch (SQLiteException | IllegalStateException e){
            Log.e(TAG, "executeQuery Exception: " + e);
        }

        if (categoryList != null){
            for (AppCategoryEntity entity : categoryList) {
                oResult.put(entity.package_name, entity);
            }
        }else {
            Log.w(TAG, "categoryList is null.");
        }
    }

    @Override
    protected void setPackageCategory(ArrayList<AppCategoryEntity> result) {
        try {
            mDB.appCategoryDAO().insertAll(result);
        }catch (SQLiteException e){
            Log.e(TAG, "setPackageCategory SQLiteException: " + e);
        }
    }

    public CategoryEntity createCustomCategory(String name, int rank) {
        CategoryEntity categoryEntity = new CategoryEntity();
        categoryEntity.category_name = name;
        CategoryDAO categoryDAO = mDB.categoryDAO();
        categoryEntity.category_id = getNewCustomCategoryId();
        categoryEntity.rank = rank;
        categoryDAO.insert(categoryEntity);
        return categoryEntity;
    }

    /**
     * The new id is the largest stored id plus one, raised to the start value if lower. Example:
     * 10000 gives 10001, 10005 gives 10006, and 7 gives 8, which is raised to 10001.
     */
    private int getNewCustomCategoryId() {
        CategoryEntity largestCategoryIdEntity = mDB.categoryDAO().getLargestCategoryIdEntity();
        int id = largestCategoryIdEntity.category_id + 1;
        return id < CUSTOM_CATEGORY_START_ID ? CUSTOM_CATEGORY_START_ID : id;
    }

    /**
     * The whole list goes to insertAll in one call, and errors are only logged.
     */
    public void updateCategoryList(ArrayList<CategoryEntity> categoryList) {
        try {
            mDB.categoryDAO().insertAll(categoryList);
        }catch (SQLiteException e){
            Log.e(TAG, "updateCategoryList SQLiteException: " + e);
        }

    }

    public List<CategoryEntity> loadCategoryList() {
        List<CategoryEntity> categoryList;
        try{
            categoryList = mDB.categoryDAO().getCategoryList();
        }catch (SQLiteException e){
            Log.e(TAG, "loadCategoryList SQLiteException: " + e);
            categoryList = new ArrayList<>();
        } catch (IllegalStateException e) {
            mDB.close();
            File file = new File(mContext.getDataDir() + "/databases/category.db");
            if (file.exists()) {
                file.delete();
            }
            mDB = Room.databaseBuilder(mContext, AppCategoryDatabase.class, "category.db")
                    .addCallback(AppCategoryDatabase.CREATE)
                    .fallbackToDestructiveMigration()
                    .build();
            categoryList = new ArrayList<>();
            Log.e(TAG, "reCreate DB for loadCategoryList SQLiteException: " + e);
        }catch (NoClassDefFoundError noClassDefFoundError){
            Log.d(TAG,"No class def found error, message = " + noClassDefFoundError.getMessage());
            // The assignment after killProcess keeps categoryList assigned on every path.
            Process.killProcess(Process.myPid());
            categoryList = new ArrayList<>();
        }
        return categoryList;
    }

    public List<AppCategoryEntity> loadAllAppCategoryList() {
        List<AppCategoryEntity> appCategoryEntityList;
        try{
            appCategoryEntityList = mDB.appCategoryDAO().loadAllAppCategories();
        }catch (SQLiteException e){
            Log.e(TAG, "loadAllAppCategories SQLiteException: " + e);
            appCategoryEntityList = new ArrayList<>();
        }
        return appCategoryEntityList;
    }

    public void deleteCategory(CategoryEntity category) {
        try {
            mDB.categoryDAO().deleteCategory(category);
        }catch (SQLiteException e){
            Log.e(TAG, "deleteCategory SQLiteException: " + e);
        }

    }

    @Override
    public boolean isSupportSet() {
        return true;
    }

    @Override
    public int getHelperTimestamp() {
        // -1 marks the local source as having no release timestamp.
        return -1;
    }

    @Override
    public boolean isValid() {
        return true;
    }


    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        // Dump opens its own instance, separate from mDB, that allows main-thread queries, so it
        // can read on the calling thread.
        AppCategoryDatabase db = Room.databaseBuilder(mContext, AppCategoryDatabase.class,
                "category.db")
                .allowMainThreadQueries()
                .build();
        writer.println(prefix + "  ---- local categories: ");
        for (CategoryEntity e : db.categoryDAO().getCategoryList()) {
            writer.println(prefix + "    " + e);
        }
        writer.println(prefix + "  ---- apps category: ");
        for (AppCategoryEntity e : db.appCategoryDAO().loadAllAppCategories()) {
            writer.println(prefix + "    " + e);
        }
    }
}
