package io.evrilor.yellowpages;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.LinkedList;
import java.util.List;

abstract public class AbstractDatabaseManager<T> {

    protected SQLiteDatabase database;

    public AbstractDatabaseManager() {
    }

    public AbstractDatabaseManager(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Save all objects of same class into the table
     *
     * @param dataManager : abstract instance of this object
     * @param tableName   : name of the table
     * @param modelList   : list of object to save
     * @return : return true if the last insert did not fail
     */
    protected boolean saveAll(AbstractDatabaseManager dataManager, String tableName, List<T> modelList) {
        if (modelList == null) {
            return false;
        }
        database = DatabaseManager.getInstance().openDatabase();
        database.beginTransaction();
        long rowId = 0;
        for (int i = 0; i < modelList.size(); i++) {
            try {
                T model = modelList.get(i);
                rowId = database.insertWithOnConflict(tableName, null, dataManager.generateContentValuesFromObject(model), SQLiteDatabase.CONFLICT_IGNORE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The transaction is marked successful even if some inserts threw, so rows that did insert
        // are kept.
        try {
            database.setTransactionSuccessful();
            database.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the last row's insert result counts: with CONFLICT_IGNORE a duplicate returns -1,
        // so a list ending in a duplicate reports false even if earlier rows went in. An empty
        // list returns true.
        return rowId != -1;
    }

    /**
     * save object into db
     *
     * @param dataManager : abstract instance of this object
     * @param tableName   : name of the table
     * @param t           : object of class to save in db
     * @return : true if data is saved
     */
    protected boolean save(AbstractDatabaseManager dataManager, String tableName, T t) {
        if (t == null) {
            return false;
        }
        database = DatabaseManager.getInstance().openDatabase();

        if (!database.isOpen())
            database = DatabaseManager.getInstance().openDatabase();
        // insertOrThrow propagates SQL errors to the caller instead of returning -1; nothing
        // catches them here.
        long rowId = database.insertOrThrow(tableName, null, dataManager.generateContentValuesFromObject(t));
        DatabaseManager.getInstance().closeDatabase();
        return rowId > 0;
    }


    protected boolean delete(String tableName, String whereCondition, String[] whereArgs) {
        database = DatabaseManager.getInstance().openDatabase();
        long rowsDeleted = database.delete(tableName, whereCondition, whereArgs);
        DatabaseManager.getInstance().closeDatabase();
        return rowsDeleted > 0;
    }

    /**
     * load record from db
     *
     * @param dataManager : abstract instance of this object
     * @param query       : query to execute
     * @return :  return object of class (if present)  or null
     */
    protected T loadRecord(AbstractDatabaseManager dataManager, String query) {
        T t = null;
        Cursor cursor = null;

        try {
            database = DatabaseManager.getInstance().openDatabase();
            cursor = database.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()) {
                t = (T) dataManager.generateObjectFromCursor(cursor);
                // Only the first row of the result is mapped; any further rows are ignored.
                return t;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        }
        return t;
    }

    /**
     * Update record in db
     * @param dataManager : abstract instance of this object
     * @param tableName : table to update
     * @param t : object to update
     * @param whereCondition : where condition like  "column_name = ?"
     * @param whereArgs : where args   { "column_value" }
     * @return : true if any row was updated
     */
    protected boolean update(AbstractDatabaseManager dataManager, String tableName, T t, String whereCondition, String[] whereArgs) {
        if(t == null)
            return false;
        database = DatabaseManager.getInstance().openDatabase();
        long rowID = 0;
        try{
          rowID  = database.update(tableName, dataManager.generateContentValuesFromObject(t), whereCondition, whereArgs);
        }catch(Exception e){
            e.printStackTrace();
        }
        DatabaseManager.getInstance().closeDatabase();
        // Exceptions are logged and reported as false, the same as matching no rows.
        return rowID != 0;
    }


    protected List<Object> loadAll(AbstractDatabaseManager dataManager, String query) {
        database = DatabaseManager.getInstance().openDatabase();

        Cursor cursor = database.rawQuery(query, null);
        List<Object> modelList = new LinkedList<>();
        // An empty result returns an empty list, never null; an empty cursor is not closed here.
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Object object = dataManager.generateObjectFromCursor(cursor);
                modelList.add(object);
                cursor.moveToNext();
            }

            cursor.close();
        }
        DatabaseManager.getInstance().closeDatabase();
        return modelList;
    }




    abstract public ContentValues generateContentValuesFromObject(T object);

    abstract public T generateObjectFromCursor(Cursor cursor);

    /**
     * Exceptions are swallowed and give null; the caller owns the returned cursor and must close
     * it.
     */
    protected Cursor rawQuery(String query) {
        Cursor cursor = null;
        try {
            database = DatabaseManager.getInstance().openDatabase();
            cursor = database.rawQuery(query, null);
        } catch (Exception e) {

        }
        return cursor;
    }

    protected void closeDatabase() {
        DatabaseManager.getInstance().closeDatabase();
    }
}
