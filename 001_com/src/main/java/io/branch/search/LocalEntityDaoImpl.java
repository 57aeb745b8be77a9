/*
 * Reads and writes LocalShortcut rows in the local_entities table through a Room database. The
 * constructor prepares one insertion adapter and three reusable delete statements. Each write
 * method runs inside a transaction, and the delete methods acquire their statement first and
 * release it in finally. getAll and getByIds map cursor rows back to LocalShortcut by column name.
 * replaceAll runs the inherited LocalEntityDao logic inside a transaction of its own.
 */
package io.branch.search;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public class LocalEntityDaoImpl extends LocalEntityDao {
    public final RoomDatabase database;
    /**
     * INSERT OR REPLACE means a row that conflicts with an existing one on a unique key replaces
     * it instead of failing.
     */
    public final EntityInsertionAdapter<LocalShortcut> insertAdapter;
    /**
     * A SharedSQLiteStatement compiles its SQL once and hands out the same statement; every
     * acquire must be paired with release, as the finally blocks below do.
     */
    public final SharedSQLiteStatement clearStatement;
    public final SharedSQLiteStatement deletePackageStatement;
    public final SharedSQLiteStatement deleteUserStatement;

    /**
     * Nothing runs against the database here; each statement's SQL is compiled when first
     * acquired.
     */
    public LocalEntityDaoImpl(final RoomDatabase database) {
        this.database = database;
        // Binds LocalShortcut fields to the seven placeholders in column order. Indexes are
        // 1-based and must match the column list in createQuery.
        this.insertAdapter = new EntityInsertionAdapter<LocalShortcut>(database) {

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `local_entities`(`package_name`,`user_id`,`shortcut_id`,`hashed_shortcut_id`,`name`,`rank`,`is_dynamic`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LocalShortcut value) {
                // Null fields are bound as SQL NULL because bindString and bindLong cannot take
                // null.
                if (value.packageName == null)
                    stmt.bindNull(1);
                else
                    stmt.bindString(1, value.packageName);

                if (value.userId == null)
                    stmt.bindNull(2);
                else
                    stmt.bindLong(2, value.userId);

                if (value.shortcutId == null)
                    stmt.bindNull(3);
                else
                    stmt.bindString(3, value.shortcutId);

                if (value.hashedShortcutId == null)
                    stmt.bindNull(4);
                else
                    stmt.bindString(4, value.hashedShortcutId);

                if (value.name == null)
                    stmt.bindNull(5);
                else
                    stmt.bindString(5, value.name);

                // rank is a primitive and never null; isDynamic is stored as 1 or 0 because SQLite
                // has no boolean type.
                stmt.bindLong(6, value.rank);
                final int _tmp;
                _tmp = value.isDynamic ? 1 : 0;
                stmt.bindLong(7, _tmp);
            }
        };
        this.clearStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM local_entities";
            }
        };
        this.deletePackageStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // IS rather than = lets a null packageName match rows whose package_name is NULL;
                // with =, a comparison with NULL never matches.
                return "DELETE FROM local_entities WHERE package_name IS ? AND user_id IS ?";
            }
        };
        this.deleteUserStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM local_entities WHERE user_id=?";
            }
        };
    }

    /**
     * Column indexes are looked up by name once, before the loop, so table column order does not
     * matter; cursor and query are released in finally even if mapping throws.
     */
    @Override
    public List<LocalShortcut> getAll() {
        final String _sql = "SELECT * FROM local_entities";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
            final int _cursorIndexOfShortcutId = _cursor.getColumnIndexOrThrow("shortcut_id");
            final int _cursorIndexOfHashedShortcutId = _cursor.getColumnIndexOrThrow("hashed_shortcut_id");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfRank = _cursor.getColumnIndexOrThrow("rank");
            final int _cursorIndexOfIsDynamic = _cursor.getColumnIndexOrThrow("is_dynamic");
            final List<LocalShortcut> _result = new ArrayList<LocalShortcut>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final LocalShortcut _item;
                final String _tmpPackageName;
                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                final Long _tmpUserId;
                // getLong returns 0 for a NULL user_id, so isNull is checked first to keep null
                // apart from 0.
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
                }
                final String _tmpShortcutId;
                _tmpShortcutId = _cursor.getString(_cursorIndexOfShortcutId);
                final String _tmpHashedShortcutId;
                _tmpHashedShortcutId = _cursor.getString(_cursorIndexOfHashedShortcutId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final int _tmpRank;
                _tmpRank = _cursor.getInt(_cursorIndexOfRank);
                final boolean _tmpIsDynamic;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsDynamic);
                // Any nonzero integer reads as true.
                _tmpIsDynamic = _tmp != 0;
                _item = new LocalShortcut(_tmpPackageName,_tmpUserId,_tmpShortcutId,_tmpHashedShortcutId,_tmpName,_tmpRank,_tmpIsDynamic);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // Releasing returns the query object to Room's shared pool, so it must not be used
            // afterwards.
            _statement.release();
        }
    }

    /**
     * Builds one placeholder per name; e.g. ["a","b"] gives ... IN(?,?) ORDER BY rank ASC with "a"
     * bound to 1 and "b" to 2, and rows come back by ascending rank.
     */
    @Override
    public List<LocalShortcut> getByIds(List<String> packageNames) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM local_entities WHERE package_name IN(");
        final int _inputSize = packageNames.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") ORDER BY rank ASC");
        final String _sql = _stringBuilder.toString();
        // The argument count must equal the number of bindings below, since acquire sizes the
        // argument slots from it.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : packageNames) {
            // A null name is bound as NULL, which IN never matches, so it adds no rows.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
            final int _cursorIndexOfShortcutId = _cursor.getColumnIndexOrThrow("shortcut_id");
            final int _cursorIndexOfHashedShortcutId = _cursor.getColumnIndexOrThrow("hashed_shortcut_id");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfRank = _cursor.getColumnIndexOrThrow("rank");
            final int _cursorIndexOfIsDynamic = _cursor.getColumnIndexOrThrow("is_dynamic");
            final List<LocalShortcut> _result = new ArrayList<LocalShortcut>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final LocalShortcut _item_1;
                final String _tmpPackageName;
                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                final Long _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
                }
                final String _tmpShortcutId;
                _tmpShortcutId = _cursor.getString(_cursorIndexOfShortcutId);
                final String _tmpHashedShortcutId;
                _tmpHashedShortcutId = _cursor.getString(_cursorIndexOfHashedShortcutId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final int _tmpRank;
                _tmpRank = _cursor.getInt(_cursorIndexOfRank);
                final boolean _tmpIsDynamic;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsDynamic);
                _tmpIsDynamic = _tmp != 0;
                _item_1 = new LocalShortcut(_tmpPackageName,_tmpUserId,_tmpShortcutId,_tmpHashedShortcutId,_tmpName,_tmpRank,_tmpIsDynamic);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Removes every row whose user_id equals userId, whatever its package.
     */
    @Override
    public void deleteById(long userId) {
        final SupportSQLiteStatement _stmt = deleteUserStatement.acquire();
        database.beginTransaction();
        try {
            _stmt.bindLong(1, userId);
            _stmt.executeUpdateDelete();
            // Without this call endTransaction rolls the delete back, so it must follow the write
            // and precede endTransaction.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteUserStatement.release(_stmt);
        }
    }

    /**
     * Deletes the rows for this package and user pair; it inserts nothing.
     */
    @Override
    public void updateEntity(String packageName, long userId) {
        final SupportSQLiteStatement _stmt = deletePackageStatement.acquire();
        database.beginTransaction();
        try {
            if (packageName == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, packageName);
            }
            _stmt.bindLong(2, userId);
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deletePackageStatement.release(_stmt);
        }
    }

    /**
     * Empties the whole table in one transaction.
     */
    @Override
    public void deleteAll() {
        final SupportSQLiteStatement _stmt = clearStatement.acquire();
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            clearStatement.release(_stmt);
        }
    }

    /**
     * All items go in one transaction; if any insert throws, setTransactionSuccessful is skipped
     * and endTransaction rolls back the whole batch.
     */
    @Override
    public void insertAll(List<LocalShortcut> items) {
        database.beginTransaction();
        try {
            insertAdapter.insert(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Wraps the inherited replaceAll so its steps commit together or not at all.
     */
    @Override
    public void replaceAll(List<LocalShortcut> items) {
        database.beginTransaction();
        try {
            super.replaceAll(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
