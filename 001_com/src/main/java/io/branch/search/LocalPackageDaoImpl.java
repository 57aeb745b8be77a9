/*
 * Implements local package storage on a Room database, mapping each local_packages row to a
 * LocalPackage built from nine columns. Reads compile a query, resolve column indices once and
 * copy each row into a new LocalPackage. They close the cursor and release the query in finally;
 * getPackage reads only the first matching row or returns null. Writes run in a transaction marked
 * successful only after the adapter or statement finishes. clearStalePackages and syncPackages
 * wrap the inherited logic in one transaction, so all of their nested writes commit or roll back
 * together.
 */
package io.branch.search;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of the Dao for a {@link LocalPackage}.
 */
public class LocalPackageDaoImpl extends LocalPackageDao {
    /**
     * Database behind every query, statement and transaction in this class.
     */
    public final RoomDatabase __db;
    /**
     * Shared by insertPackage and replacePackages; it binds all nine columns of a LocalPackage.
     */
    public final EntityInsertionAdapter __insertionAdapterOfLocalPackage;
    /**
     * Reusable compiled DELETE filtered by user id, acquired and released per call.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeletePackage;

    public LocalPackageDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLocalPackage =
            new EntityInsertionAdapter<LocalPackage>(__db) {
                @Override
                public String createQuery() {
                    // OR REPLACE deletes any row that conflicts with a unique constraint and
                    // inserts the new one. The whole row is overwritten, so fields are never
                    // merged with the stored values.
                    return "INSERT OR REPLACE INTO `local_packages`(`package_name`,`user_id`,"
                        + "`original_name`,`relabeled_name`,`is_installed`,`first_installed_date`,"
                        + "`latest_installed_date`,`latest_uninstalled_date`,`uninstall_count`)"
                        + " VALUES "
                        + "(?,?,?,?,?,?,?,?,?)";
                }

                @Override
                public void bind(SupportSQLiteStatement stmt, LocalPackage value) {
                    // Bind positions 1 to 9 must follow the column order in the INSERT above;
                    // reordering one side without the other writes values into the wrong columns.
                    if (value.packageName == null) {
                        stmt.bindNull(1);
                    } else {
                        stmt.bindString(1, value.packageName);
                    }
                    // userId is a boxed Long, so a missing id is stored as NULL instead of 0.
                    if (value.userId == null) {
                        stmt.bindNull(2);
                    } else {
                        stmt.bindLong(2, value.userId);
                    }
                    if (value.originalName == null) {
                        stmt.bindNull(3);
                    } else {
                        stmt.bindString(3, value.originalName);
                    }
                    if (value.relabeledName == null) {
                        stmt.bindNull(4);
                    } else {
                        stmt.bindString(4, value.relabeledName);
                    }
                    final int _tmp;
                    // The boolean is stored as 1 or 0. Readers below turn any nonzero value back
                    // into true.
                    _tmp = value.installed ? 1 : 0;
                    stmt.bindLong(5, _tmp);
                    // The three dates and the uninstall count are primitives, so they are bound
                    // directly with no null branch.
                    stmt.bindLong(6, value.firstInstalledDate);
                    stmt.bindLong(7, value.installedDate);
                    stmt.bindLong(8, value.uninstalledDate);
                    stmt.bindLong(9, value.uninstallCount);
                }
            };
        // The delete-all statement is created but never kept
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM local_packages";
                return _query;
            }
        };
        this.__preparedStmtOfDeletePackage = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM local_packages WHERE user_id=?";
                return _query;
            }
        };
    }

    @Override
    public LocalPackage getPackage(String packageName, long userId) {
        // `IS` instead of `=` lets a null package name match rows whose package_name is NULL; `=
        // NULL` would never match.
        final String _sql = "SELECT * FROM local_packages WHERE package_name IS ? AND user_id IS ?";
        // The 2 is the number of bind arguments, matching the two placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (packageName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, packageName);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, userId);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Missing columns fail fast here with an exception, before any row is read.
            final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
            final int _cursorIndexOfOriginalName = _cursor.getColumnIndexOrThrow("original_name");
            final int _cursorIndexOfRelabeledName = _cursor.getColumnIndexOrThrow("relabeled_name");
            final int _cursorIndexOfIsInstalled = _cursor.getColumnIndexOrThrow("is_installed");
            final int _cursorIndexOfFirstInstalledDate =
                _cursor.getColumnIndexOrThrow("first_installed_date");
            final int _cursorIndexOfLatestInstalledDate =
                _cursor.getColumnIndexOrThrow("latest_installed_date");
            final int _cursorIndexOfLatestUninstalledDate =
                _cursor.getColumnIndexOrThrow("latest_uninstalled_date");
            final int _cursorIndexOfUninstallCount =
                _cursor.getColumnIndexOrThrow("uninstall_count");
            final LocalPackage _result;
            // An empty result makes moveToFirst return false and the method return null. If
            // several rows match, only the first is returned.
            if(_cursor.moveToFirst()) {
                final String _tmpPackageName;
                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                final Long _tmpUserId;
                // Checking isNull first keeps a NULL user_id as null rather than reading it as 0.
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
                }
                final String _tmpOriginalName;
                _tmpOriginalName = _cursor.getString(_cursorIndexOfOriginalName);
                final String _tmpRelabeledName;
                _tmpRelabeledName = _cursor.getString(_cursorIndexOfRelabeledName);
                final boolean _tmpIsInstalled;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsInstalled);
                // Any nonzero value counts as installed, so 1 gives true and 0 gives false.
                _tmpIsInstalled = _tmp != 0;
                final long _tmpFirstInstalledDate;
                _tmpFirstInstalledDate = _cursor.getLong(_cursorIndexOfFirstInstalledDate);
                final long _tmpLatestInstalledDate;
                _tmpLatestInstalledDate = _cursor.getLong(_cursorIndexOfLatestInstalledDate);
                final long _tmpLatestUninstalledDate;
                _tmpLatestUninstalledDate = _cursor.getLong(_cursorIndexOfLatestUninstalledDate);
                final long _tmpUninstallCount;
                _tmpUninstallCount = _cursor.getLong(_cursorIndexOfUninstallCount);
                // Arguments must follow the LocalPackage constructor's parameter order; the dates
                // are all longs, so a swap would not be caught by the type checker.
                _result = new LocalPackage(_tmpPackageName,_tmpUserId,_tmpOriginalName,_tmpRelabeledName,_tmpIsInstalled,_tmpFirstInstalledDate,_tmpLatestInstalledDate,_tmpLatestUninstalledDate,_tmpUninstallCount);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Cursor and pooled query are freed even if a read throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<LocalPackage> getAllPackages() {
        // Returns every row, installed or not.
        final String _sql = "SELECT * FROM local_packages";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
            final int _cursorIndexOfOriginalName = _cursor.getColumnIndexOrThrow("original_name");
            final int _cursorIndexOfRelabeledName = _cursor.getColumnIndexOrThrow("relabeled_name");
            final int _cursorIndexOfIsInstalled = _cursor.getColumnIndexOrThrow("is_installed");
            final int _cursorIndexOfFirstInstalledDate =
                _cursor.getColumnIndexOrThrow("first_installed_date");
            final int _cursorIndexOfLatestInstalledDate =
                _cursor.getColumnIndexOrThrow("latest_installed_date");
            final int _cursorIndexOfLatestUninstalledDate =
                _cursor.getColumnIndexOrThrow("latest_uninstalled_date");
            final int _cursorIndexOfUninstallCount =
                _cursor.getColumnIndexOrThrow("uninstall_count");
            // Presized to the row count; an empty table gives an empty list.
            final List<LocalPackage> _result = new ArrayList<LocalPackage>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final LocalPackage _item;
                final String _tmpPackageName;
                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                final Long _tmpUserId;
                // A NULL user_id comes back as a null Long here too.
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
                }
                final String _tmpOriginalName;
                _tmpOriginalName = _cursor.getString(_cursorIndexOfOriginalName);
                final String _tmpRelabeledName;
                _tmpRelabeledName = _cursor.getString(_cursorIndexOfRelabeledName);
                final boolean _tmpIsInstalled;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsInstalled);
                _tmpIsInstalled = _tmp != 0;
                final long _tmpFirstInstalledDate;
                _tmpFirstInstalledDate = _cursor.getLong(_cursorIndexOfFirstInstalledDate);
                final long _tmpLatestInstalledDate;
                _tmpLatestInstalledDate = _cursor.getLong(_cursorIndexOfLatestInstalledDate);
                final long _tmpLatestUninstalledDate;
                _tmpLatestUninstalledDate = _cursor.getLong(_cursorIndexOfLatestUninstalledDate);
                final long _tmpUninstallCount;
                _tmpUninstallCount = _cursor.getLong(_cursorIndexOfUninstallCount);
                _item = new LocalPackage(_tmpPackageName,_tmpUserId,_tmpOriginalName,_tmpRelabeledName,_tmpIsInstalled,_tmpFirstInstalledDate,_tmpLatestInstalledDate,_tmpLatestUninstalledDate,_tmpUninstallCount);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Cleanup in finally runs on both the normal and the exceptional path.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deletePackage(long userId) {
        // The compiled statement is taken from the shared pool and must be released in finally.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePackage.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // Every row whose user_id equals the argument is deleted, whatever its package name.
            // For example, deletePackage(10) removes all packages stored for user 10.
            _stmt.bindLong(_argIndex, userId);
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // The statement is released only after the transaction has ended.
            __preparedStmtOfDeletePackage.release(_stmt);
        }
    }

    @Override
    public void insertPackage(LocalPackage localPackage) {
        __db.beginTransaction();
        try {
            // Replaces any conflicting row; the returned row id is not used.
            __insertionAdapterOfLocalPackage.insert(localPackage);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void clearStalePackages(List<Long> ids) {
        // Whatever the inherited clearStalePackages does runs inside this transaction, so a throw
        // midway leaves the table unchanged.
        __db.beginTransaction();
        try {
            super.clearStalePackages(ids);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void syncPackages(List<LocalPackage> packages, long userId) {
        // Groups the inherited sync for one user into a single commit, so other readers never see
        // a half-synced package list.
        __db.beginTransaction();
        try {
            super.syncPackages(packages, userId);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<LocalPackage> loadPackages() {
        // The bare `WHERE is_installed` keeps rows whose value is nonzero; rows with 0 or NULL are
        // excluded.
        final String _sql = "SELECT * FROM local_packages WHERE is_installed";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
            final int _cursorIndexOfOriginalName = _cursor.getColumnIndexOrThrow("original_name");
            final int _cursorIndexOfRelabeledName = _cursor.getColumnIndexOrThrow("relabeled_name");
            final int _cursorIndexOfIsInstalled = _cursor.getColumnIndexOrThrow("is_installed");
            final int _cursorIndexOfFirstInstalledDate =
                _cursor.getColumnIndexOrThrow("first_installed_date");
            final int _cursorIndexOfLatestInstalledDate =
                _cursor.getColumnIndexOrThrow("latest_installed_date");
            final int _cursorIndexOfLatestUninstalledDate =
                _cursor.getColumnIndexOrThrow("latest_uninstalled_date");
            final int _cursorIndexOfUninstallCount =
                _cursor.getColumnIndexOrThrow("uninstall_count");
            // An empty result yields an empty list, not null.
            final List<LocalPackage> _result = new ArrayList<LocalPackage>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final LocalPackage _item;
                final String _tmpPackageName;
                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                final Long _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
                }
                final String _tmpOriginalName;
                _tmpOriginalName = _cursor.getString(_cursorIndexOfOriginalName);
                final String _tmpRelabeledName;
                _tmpRelabeledName = _cursor.getString(_cursorIndexOfRelabeledName);
                final boolean _tmpIsInstalled;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsInstalled);
                // Same nonzero-means-true conversion as the writer's 1 or 0.
                _tmpIsInstalled = _tmp != 0;
                final long _tmpFirstInstalledDate;
                _tmpFirstInstalledDate = _cursor.getLong(_cursorIndexOfFirstInstalledDate);
                final long _tmpLatestInstalledDate;
                _tmpLatestInstalledDate = _cursor.getLong(_cursorIndexOfLatestInstalledDate);
                final long _tmpLatestUninstalledDate;
                _tmpLatestUninstalledDate = _cursor.getLong(_cursorIndexOfLatestUninstalledDate);
                final long _tmpUninstallCount;
                _tmpUninstallCount = _cursor.getLong(_cursorIndexOfUninstallCount);
                _item = new LocalPackage(_tmpPackageName,_tmpUserId,_tmpOriginalName,_tmpRelabeledName,_tmpIsInstalled,_tmpFirstInstalledDate,_tmpLatestInstalledDate,_tmpLatestUninstalledDate,_tmpUninstallCount);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the query is released, on every exit path.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void replacePackages(List<LocalPackage> packages) {
        __db.beginTransaction();
        try {
            // The whole list is inserted inside one transaction. If any element throws, none of
            // the list is committed; conflicting rows are replaced one by one.
            __insertionAdapterOfLocalPackage.insert(packages);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<LocalPackage> getInstalledPackagesByName() {
        // Same filter as loadPackages, sorted by original_name ascending. SQLite places NULL names
        // first in ascending order.
        final String _sql = "SELECT * FROM local_packages WHERE is_installed ORDER BY"
            + " original_name ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
            final int _cursorIndexOfOriginalName = _cursor.getColumnIndexOrThrow("original_name");
            final int _cursorIndexOfRelabeledName = _cursor.getColumnIndexOrThrow("relabeled_name");
            final int _cursorIndexOfIsInstalled = _cursor.getColumnIndexOrThrow("is_installed");
            final int _cursorIndexOfFirstInstalledDate =
                _cursor.getColumnIndexOrThrow("first_installed_date");
            final int _cursorIndexOfLatestInstalledDate =
                _cursor.getColumnIndexOrThrow("latest_installed_date");
            final int _cursorIndexOfLatestUninstalledDate =
                _cursor.getColumnIndexOrThrow("latest_uninstalled_date");
            final int _cursorIndexOfUninstallCount =
                _cursor.getColumnIndexOrThrow("uninstall_count");
            // The row count from the cursor sizes the list before iteration.
            final List<LocalPackage> _result = new ArrayList<LocalPackage>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final LocalPackage _item;
                final String _tmpPackageName;
                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                final Long _tmpUserId;
                // Keeps a NULL user_id as null, matching the nullable Long in LocalPackage.
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
                }
                final String _tmpOriginalName;
                _tmpOriginalName = _cursor.getString(_cursorIndexOfOriginalName);
                final String _tmpRelabeledName;
                _tmpRelabeledName = _cursor.getString(_cursorIndexOfRelabeledName);
                final boolean _tmpIsInstalled;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsInstalled);
                // Nonzero maps to true.
                _tmpIsInstalled = _tmp != 0;
                final long _tmpFirstInstalledDate;
                _tmpFirstInstalledDate = _cursor.getLong(_cursorIndexOfFirstInstalledDate);
                final long _tmpLatestInstalledDate;
                _tmpLatestInstalledDate = _cursor.getLong(_cursorIndexOfLatestInstalledDate);
                final long _tmpLatestUninstalledDate;
                _tmpLatestUninstalledDate = _cursor.getLong(_cursorIndexOfLatestUninstalledDate);
                final long _tmpUninstallCount;
                _tmpUninstallCount = _cursor.getLong(_cursorIndexOfUninstallCount);
                _item = new LocalPackage(_tmpPackageName,_tmpUserId,_tmpOriginalName,_tmpRelabeledName,_tmpIsInstalled,_tmpFirstInstalledDate,_tmpLatestInstalledDate,_tmpLatestUninstalledDate,_tmpUninstallCount);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Frees the cursor and the pooled query even when mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }
}
