package net.ixlalor.launcher.apptag.room;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * What Room's annotation processor makes of {@link TagDAO}: each write in its own transaction,
 * each read releasing its cursor and pooled statement.
 */
public final class TagDAO_Impl implements TagDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TagEntity> __insertionAdapterOfTagEntity;

  public TagDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Bind positions 1 to 5 follow the column list in the INSERT text, so the two must change
    // together.
    this.__insertionAdapterOfTagEntity = new EntityInsertionAdapter<TagEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `tag` (`id`,`source`,`name`,`page`,`rank`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TagEntity value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.source);
        // The column is NOT NULL, so a null name makes the insert fail and rolls back the whole
        // batch.
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        stmt.bindLong(4, value.page);
        stmt.bindLong(5, value.rank);
      }
    };
  }

  @Override
  public void insertAll(List<TagEntity> tags) {
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole list. If any row fails, none are written, because
    // endTransaction without setTransactionSuccessful rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTagEntity.insert(tags);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TagEntity> getTagList() {
    final String _sql = "SELECT * FROM tag";
    // The query takes 0 bind arguments. The statement comes from a pool and goes back in the
    // finally below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so their order in the table does not matter. A missing column
      // throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
      final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "rank");
      final List<TagEntity> _result = new ArrayList<TagEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TagEntity _item = new TagEntity();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.source = _cursor.getInt(_cursorIndexOfSource);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.page = _cursor.getInt(_cursorIndexOfPage);
        _item.rank = _cursor.getInt(_cursorIndexOfRank);
        _result.add(_item);
      }
      return _result;
    } finally {
      // This runs even when reading throws, so the cursor and the pooled statement are always
      // given back.
      _cursor.close();
      _statement.release();
    }
  }
}
