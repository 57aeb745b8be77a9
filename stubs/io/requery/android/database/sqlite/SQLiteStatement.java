// Stand-in for io.requery:sqlite-android's SQLiteStatement (the library is not served): the called
// members only, handing on to the platform's android.database.sqlite.SQLiteStatement.
package io.requery.android.database.sqlite;

public final class SQLiteStatement implements AutoCloseable {
    private final android.database.sqlite.SQLiteStatement mStatement;

    SQLiteStatement(android.database.sqlite.SQLiteStatement statement) {
        mStatement = statement;
    }

    public void clearBindings() {
        mStatement.clearBindings();
    }

    public void bindNull(int index) {
        mStatement.bindNull(index);
    }

    public void bindLong(int index, long value) {
        mStatement.bindLong(index, value);
    }

    public void bindDouble(int index, double value) {
        mStatement.bindDouble(index, value);
    }

    public void bindString(int index, String value) {
        mStatement.bindString(index, value);
    }

    public void execute() {
        mStatement.execute();
    }

    @Override
    public void close() {
        mStatement.close();
    }
}
