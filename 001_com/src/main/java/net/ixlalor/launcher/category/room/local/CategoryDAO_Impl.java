/*
 * Persists category rows through a RoomDatabase. Two statement adapters are built once in the
 * constructor and turn a CategoryEntity into bound SQL, one for upsert and one for delete. Each
 * write method wraps its adapter call in its own transaction. The two read methods run a fixed
 * query, copy each cursor row field by field into a new CategoryEntity, and then close the cursor
 * and release the pooled query. No state is shared beyond the database handle and the adapters, so
 * calls may come in any order, but none may run inside a suspending transaction.
 */
package net.ixlalor.launcher.category.room.local;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class CategoryDAO_Impl implements CategoryDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CategoryEntity> __insertionAdapterOfCategoryEntity;

  private final EntityDeletionOrUpdateAdapter<CategoryEntity> __deletionAdapterOfCategoryEntity;

  public CategoryDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds positions 1 to 4 in the order of the INSERT column list; a row whose category_id
    // already exists is replaced rather than rejected.
    this.__insertionAdapterOfCategoryEntity = new EntityInsertionAdapter<CategoryEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `category` (`category_id`,`category_name`,`rank`,`page`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CategoryEntity value) {
        stmt.bindLong(1, value.category_id);
        // A null name is bound as SQL NULL through bindNull instead of bindString.
        if (value.category_name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.category_name);
        }
        stmt.bindLong(3, value.rank);
        stmt.bindLong(4, value.page);
      }
    };
    // Deletes match on category_id alone, so the other fields of the passed entity are ignored.
    this.__deletionAdapterOfCategoryEntity = new EntityDeletionOrUpdateAdapter<CategoryEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `category` WHERE `category_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CategoryEntity value) {
        stmt.bindLong(1, value.category_id);
      }
    };
  }

  @Override
  public void insertAll(List<CategoryEntity> categories) {
    __db.assertNotSuspendingTransaction();
    // If insert throws, endTransaction runs without setTransactionSuccessful and the whole list is
    // rolled back, so the batch is stored all or nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCategoryEntity.insert(categories);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(CategoryEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCategoryEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteCategory(CategoryEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Removes only the row whose category_id equals the entity's; if no row matches, nothing
      // changes.
      __deletionAdapterOfCategoryEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public CategoryEntity getLargestCategoryIdEntity() {
    // Descending order with limit 1 yields only the highest category_id; an empty table gives
    // null.
    final String _sql = "Select * from category ORDER BY category_id desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow fails at once if the result lacks a column that the mapping below
      // expects.
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "category_name");
      final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "rank");
      final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
      final CategoryEntity _result;
      if(_cursor.moveToFirst()) {
        _result = new CategoryEntity();
        _result.category_id = _cursor.getInt(_cursorIndexOfCategoryId);
        _result.category_name = _cursor.getString(_cursorIndexOfCategoryName);
        _result.rank = _cursor.getInt(_cursorIndexOfRank);
        _result.page = _cursor.getInt(_cursorIndexOfPage);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the statement is released back to the shared pool even if mapping
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CategoryEntity> getCategoryList() {
    // Ordered by rank only; rows with equal rank come back in whatever order SQLite returns.
    final String _sql = "Select * from category ORDER BY rank";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "category_name");
      final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "rank");
      final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
      // Sized from the row count; the list is empty, never null, when the table has no rows.
      final List<CategoryEntity> _result = new ArrayList<CategoryEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CategoryEntity _item;
        _item = new CategoryEntity();
        _item.category_id = _cursor.getInt(_cursorIndexOfCategoryId);
        _item.category_name = _cursor.getString(_cursorIndexOfCategoryName);
        _item.rank = _cursor.getInt(_cursorIndexOfRank);
        _item.page = _cursor.getInt(_cursorIndexOfPage);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
