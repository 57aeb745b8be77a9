/*
 * Reads the whole category table in one query and turns each row into a CategoryEntity, ordered by
 * page and then by rank within a page. The list is filled from the cursor before returning, so
 * callers get a plain List that no longer touches the database.
 */
package net.ixlalor.launcher.category.room.offline;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;

import net.ixlalor.launcher.category.room.local.CategoryEntity;

public final class OfflineCategoryDAO_Impl implements OfflineCategoryDAO {
  private final RoomDatabase __db;

  public OfflineCategoryDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<CategoryEntity> getCategoryList() {
    final String _sql = "Select * from category order BY page asc, rank asc";
    // There are no bind arguments, so the pooled statement is acquired with zero slots; it has to
    // be handed back with release() once the cursor is done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved once, before the loop; a renamed or dropped column throws here
      // instead of reading the wrong field on every row.
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "category_name");
      final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "rank");
      final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
      // Sized from the row count; an empty table yields an empty list, never null.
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
