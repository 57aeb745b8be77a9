/*
 * Holds the SQL that builds the two recent-item tables. DatabaseHelper.onCreate runs every
 * CREATE_TABLES statement in order when the database file is first created.
 */
package com.ixlalor.searchplus.db;

/**
 * Database schema
 */

public final class DBSchema {

    private DBSchema() {
    }

    /**
     * Each table keys rows by the data text, so inserting a value that already exists conflicts
     * with the primary key. The table names come from Table and the column names from
     * SearchContract.
     */
    static final String[] CREATE_TABLES = new String[]{
            "CREATE TABLE " + Table.AUTO_RECENT + "(" + SearchContract.AutoRecentColumns.DATA + " TEXT PRIMARY KEY, " +
                    SearchContract.AutoRecentColumns.DATE_MODIFIED + " TEXT NOT NULL )",

            "CREATE TABLE " + Table.APP_RECENT + "(" + SearchContract.AppRecentColumns.DATA + " TEXT PRIMARY KEY, " +
                    SearchContract.AppRecentColumns.DATE_MODIFIED + " TEXT NOT NULL )"};

    /**
     * Defines the database table names
     */
    public static final class Table {
        private Table() {
        }

        public static final String AUTO_RECENT = "tblAutoRecent";
        public static final String APP_RECENT = "tblAppRecent";
    }
}
