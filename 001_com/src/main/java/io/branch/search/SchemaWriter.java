/*
 * Applies an update bundle to a SQLite database in four ordered passes. First it runs each raw
 * statement once per row of bind values. Then it upserts version strings into internal_versions
 * and named queries into internal_queries. Last it rewrites each setup/teardown group in
 * internal_setup_teardown. An unsupported bind type or a failed insert throws and stops the
 * remaining passes.
 */
package io.branch.search;

import android.content.ContentValues;
import android.database.SQLException;
import android.text.TextUtils;

import io.requery.android.database.sqlite.SQLiteDatabase;
import io.requery.android.database.sqlite.SQLiteStatement;

import java.util.List;
import java.util.Map;

public class SchemaWriter implements Migration2 {

    /**
     * Holds the statements, versions, queries and setup/teardown groups that migrate writes.
     */
    public final BundlerLoader.UpdateAction config;

    /**
     * @param config the statements, versions and queries to write into the database.
     */
    public SchemaWriter(BundlerLoader.UpdateAction config) {
        this.config = config;
    }

    @Override
    public void migrate(SQLiteDatabase database) {
        // Run queries
        for (BundlerLoader.SqlStatement statement : config.stmts) {
            // Null or empty statement text is skipped without compiling anything.
            if (TextUtils.isEmpty(statement.stmt)) {
                continue;
            }

            // Compiled once per statement and reused for every value row. An empty values list
            // compiles and closes it without running it.
            SQLiteStatement stmt = database.compileStatement(statement.stmt);
            for (List<Object> valueList : statement.values) {
                // Clear out previous bindings
                stmt.clearBindings();

                // SQLite bind positions start at 1, so position i takes list element i-1. For
                // example, [5, "a", null] binds long 5 at 1, string "a" at 2 and NULL at 3.
                for (int i = 1; i < valueList.size() + 1; i++) {
                    Object val = valueList.get(i - 1);

                    if (val == null) {
                        stmt.bindNull(i);
                    } else if (val instanceof Double) {
                        stmt.bindDouble(i, (Double) val);
                    } else if (val instanceof Long || val instanceof Integer) {
                        // Integers are widened to long; SQLite has no separate int binding.
                        stmt.bindLong(i, val instanceof Long ? (Long) val : ((Integer) val).longValue());
                    } else if (val instanceof String) {
                        stmt.bindString(i, (String) val);

                    } else {
                        // Any other type, such as Boolean, aborts the migration with this
                        // exception.
                        throw new SQLException("Unknown type for param");
                    }
                }
                // Runs once for each value row, so one statement can insert many rows.
                stmt.execute();
            }

            stmt.clearBindings();
            stmt.close();
        }

        // Upgrade internal versions
        Map<String, String> setVersions = config.setVersions;
        // CONFLICT_REPLACE overwrites an existing row with the same id, so setting a version twice
        // keeps the latest value. A -1 result means the insert failed and stops the migration.
        for (Map.Entry<String, String> row : setVersions.entrySet()) {
            ContentValues values = new ContentValues();
            values.put("id", row.getKey());
            values.put("version", row.getValue());

            // Perform a replacement
            if (database.insertWithOnConflict("internal_versions",
                    null, values, SQLiteDatabase.CONFLICT_REPLACE) == -1) {
                throw new RuntimeException("Failed to insert version " + row);
            }
        }

        // Upgrade internal queries
        List<BundlerLoader.NamedQuery> setQueries = config.setQueries;
        for (BundlerLoader.NamedQuery row : setQueries) {
            // Prepare values for our query and perform a replacement
            ContentValues values = new ContentValues();
            values.put("id", row.name);
            values.put("query", row.query);
            values.put("binds", row.binds);

            if (database.insertWithOnConflict("internal_queries",
                    null, values, SQLiteDatabase.CONFLICT_REPLACE) == -1) {
                throw new RuntimeException("Failed to insert query " + row);
            }
        }

        // Upgrade Setup/Teardown
        List<BundlerLoader.SetupTeardown> setSetupTeardownQueries = config.setSetupTeardownQueries;
        // Existing rows for the group are deleted before reinserting, so phases or positions
        // dropped from the new definition do not linger.
        for (BundlerLoader.SetupTeardown row: setSetupTeardownQueries) {
            // First clear any old values.
            database.execSQL("DELETE FROM internal_setup_teardown"
                + " WHERE id = ?", new String[] { row.name });

            for (BundlerLoader.StatementQuery q: row.statements) {
                // Prepare values for our query and perform a replacement
                ContentValues values = new ContentValues();
                values.put("id", row.name);
                values.put("phase", q.phase);
                values.put("position", q.order);
                values.put("query", q.query);
                values.put("binds", q.binds);
                // The flag is stored as 1 or 0.
                values.put("repeat_binds", q.repeatBinds ? 1 : 0);

                if (database.insertWithOnConflict("internal_setup_teardown",
                    null, values, SQLiteDatabase.CONFLICT_REPLACE) == -1) {
                    throw new RuntimeException("Failed to insert query " + row);
                }
            }
        }
    }
}
