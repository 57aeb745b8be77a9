package net.ixlalor.launcher.category.room.offline;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * What Room's annotation processor makes of {@link OfflineAppCategoryDAO}: one bound argument per
 * package name, the cursor and pooled statement released before returning.
 */
public final class OfflineAppCategoryDAO_Impl implements OfflineAppCategoryDAO {
  private final RoomDatabase __db;

  public OfflineAppCategoryDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<OfflineAppCategoryEntity> loadCategoryByPackageNames(List<String> packageNames) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM app_category WHERE package_name IN (");
    // packageNames must not be null. An empty list gives "IN ()", which SQLite accepts and which
    // matches nothing.
    final int _inputSize = packageNames.size();
    // Three names give "?,?,?". SQLite caps the number of bound variables, so a very long list
    // fails.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize);
    int _argIndex = 1;
    for (String _item : packageNames) {
      // A null name is bound as NULL, which IN never matches.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      // Rows come back in SQLite's order, not the order of the input list.
      final List<OfflineAppCategoryEntity> _result = new ArrayList<OfflineAppCategoryEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OfflineAppCategoryEntity _item_1 = new OfflineAppCategoryEntity();
        _item_1.package_name = _cursor.getString(_cursorIndexOfPackageName);
        _item_1.category_id = _cursor.getInt(_cursorIndexOfCategoryId);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
