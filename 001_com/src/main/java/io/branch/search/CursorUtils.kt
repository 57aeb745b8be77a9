/*
 * Column-name helpers for Android Cursors. The get variants throw an IllegalStateException naming
 * the column when it is missing, while the opt variants and the two-argument getString and getLong
 * return the caller's default instead. Each name-based overload resolves the index once with
 * getColumnIndex, which yields -1 for an unknown column, and then calls the Cursor's own
 * index-based getter.
 */
package io.branch.search

import android.database.Cursor

internal fun Cursor.checkColumnIndex(column: String): Int {
    val index = getColumnIndex(column)
    // error() throws IllegalStateException, for example with the message "Unknown column 'age'".
    if (index == -1) error("Unknown column '$column'")
    return index
}

internal fun Cursor.getFloat(column: String): Float = getFloat(checkColumnIndex(column))

internal fun Cursor.getInt(column: String): Int = getInt(checkColumnIndex(column))

internal fun Cursor.getLong(column: String): Long = getLong(checkColumnIndex(column))

internal fun Cursor.getString(column: String): String = getString(checkColumnIndex(column))

internal fun Cursor.optInt(columnName: String, default: Int? = null): Int? {
    return optInt(this.getColumnIndex(columnName), default)
}

internal fun Cursor.optInt(index: Int, default: Int?): Int? {
    return if (index == -1) default
    else getInt(index)
}

internal fun Cursor.optLong(columnName: String, default: Long): Long {
    val index = getColumnIndex(columnName)
    return if (index == -1) default else getLong(index)
}

internal fun Cursor.optString(columnName: String, default: String? = null): String? {
    return optString(this.getColumnIndex(columnName), default)
}

internal fun Cursor.optString(index: Int, default: String?): String? {
    // A null or empty value also falls back, so "" with default "n/a" returns "n/a".
    return if (index == -1) default
    else getString(index)?.takeIf { it.isNotEmpty() } ?: default
}

internal fun Cursor.getString(column: String, fallback: String): String {
    val index = getColumnIndex(column)
    return if (index == -1) fallback
    else getString(index)
}

internal fun Cursor.optIntBoolean(columnName: String, default: Boolean? = null): Boolean? {
    return optIntBoolean(this.getColumnIndex(columnName), default)
}

internal fun Cursor.optIntBoolean(index: Int, default: Boolean?): Boolean? {
    // Only a stored 1 maps to true; 0, 2 or -1 all give false.
    return if (index == -1) default
    else getInt(index) == 1
}

internal fun Cursor.getLong(column: String, default: Long): Long {
    val index = getColumnIndex(column)
    return if (index != -1) getLong(index) // got the column
    else default
}
