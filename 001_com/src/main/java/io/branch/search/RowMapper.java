package io.branch.search;

import android.database.Cursor;

import java.util.List;

/**
 * Maps each row of a cursor to an item, then turns the list of mapped items into the query's result.
 */
public interface RowMapper<T, R> {
    T mapRow(Cursor cursor);

    R collect(List<T> rows);
}
