package net.ixlalor.launcher.category.room.offline;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

/**
 * What Room's annotation processor makes of {@link OfflineAppCategoryPreferenceDAO}.
 */
public final class OfflineAppCategoryPreferenceDAO_Impl implements OfflineAppCategoryPreferenceDAO {
  private final RoomDatabase __db;

  public OfflineAppCategoryPreferenceDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public OfflineAppCategoryPreferenceEntity getReleaseTimestamp() {
    final String _sql = "SELECT * FROM preference WHERE name = 'release_timestamp'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room throws here if the thread is inside a suspending transaction, because this query
    // blocks.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final OfflineAppCategoryPreferenceEntity _result;
      // Only the first row is read. No matching row gives null.
      if(_cursor.moveToFirst()) {
        _result = new OfflineAppCategoryPreferenceEntity();
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.value = _cursor.getString(_cursorIndexOfValue);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
