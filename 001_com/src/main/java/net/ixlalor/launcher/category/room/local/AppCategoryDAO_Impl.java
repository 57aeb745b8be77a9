/*
 * Implements AppCategoryDAO against the RoomDatabase it is constructed with. insertAll writes
 * every entity through one INSERT OR REPLACE statement inside a single transaction, so a package
 * already stored is overwritten rather than rejected. loadCategoryByPackageNames builds its IN
 * clause at call time with one placeholder per name and binds the names in list order. Both read
 * methods map each cursor row into a new AppCategoryEntity and close the cursor and release the
 * pooled query in finally.
 */
package net.ixlalor.launcher.category.room.local;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppCategoryDAO_Impl implements AppCategoryDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AppCategoryEntity> __insertionAdapterOfAppCategoryEntity;

  public AppCategoryDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds the four columns in the order the INSERT lists them; a null package name is bound as
    // NULL, which the table's NOT NULL primary key rejects.
    this.__insertionAdapterOfAppCategoryEntity = new EntityInsertionAdapter<AppCategoryEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `app_category` (`package_name`,`category_id`,`custom_category_id`,`timestamp`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppCategoryEntity value) {
        if (value.package_name == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.package_name);
        }
        stmt.bindLong(2, value.category_id);
        stmt.bindLong(3, value.custom_category_id);
        stmt.bindLong(4, value.timestamp);
      }
    };
  }

  @Override
  public void insertAll(List<AppCategoryEntity> entities) {
    // The transaction makes the batch all-or-nothing: if any insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back every row.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAppCategoryEntity.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<AppCategoryEntity> loadCategoryByPackageNames(List<String> packageNames) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("Select ");
    _stringBuilder.append("*");
    _stringBuilder.append(" from app_category WHERE package_name IN (");
    final int _inputSize = packageNames.size();
    // Adds one "?" per name, so three names give "IN (?,?,?)"; an empty list adds no placeholders.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    // The argument count matches the placeholders exactly, and binding starts at index 1 because
    // SQLite arguments are 1-based.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : packageNames) {
      // A null name is bound as NULL, which matches no row because an IN comparison with NULL is
      // never true.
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
      // Each column lookup throws if the column is absent, so a schema mismatch fails here instead
      // of reading from index -1.
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfCustomCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "custom_category_id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      // The list is pre-sized to the row count; rows come back in SQLite's order, not in argument
      // order, and a name repeated in the input still yields one row because package_name is the
      // primary key.
      final List<AppCategoryEntity> _result = new ArrayList<AppCategoryEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AppCategoryEntity _item_1;
        _item_1 = new AppCategoryEntity();
        _item_1.package_name = _cursor.getString(_cursorIndexOfPackageName);
        _item_1.category_id = _cursor.getInt(_cursorIndexOfCategoryId);
        _item_1.custom_category_id = _cursor.getInt(_cursorIndexOfCustomCategoryId);
        _item_1.timestamp = _cursor.getInt(_cursorIndexOfTimestamp);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // Both calls run even when mapping throws; release hands the statement back to Room's shared
      // pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AppCategoryEntity> loadAllAppCategories() {
    // Fixed SQL with no arguments, acquired and released the same way as the filtered query.
    final String _sql = "Select * from app_category";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfCustomCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "custom_category_id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final List<AppCategoryEntity> _result = new ArrayList<AppCategoryEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AppCategoryEntity _item;
        _item = new AppCategoryEntity();
        _item.package_name = _cursor.getString(_cursorIndexOfPackageName);
        _item.category_id = _cursor.getInt(_cursorIndexOfCategoryId);
        _item.custom_category_id = _cursor.getInt(_cursorIndexOfCustomCategoryId);
        _item.timestamp = _cursor.getInt(_cursorIndexOfTimestamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
