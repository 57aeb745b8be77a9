package io.branch.search;

import android.database.Cursor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A cursor utility for detecting and extracting the values as a map from a projection with a prefix
 * that marks a sub-projection.
 *
 * For example, in the following result cursor:
 * id   | search1_id | search2_id | other
 * "1"  | "11"       | null       | "other1"
 *
 * The sub-projection that starts with the prefix "search1_" will be detected as the output
 * template, that is:
 * [   | "id"       | "other"    |
 * or as a map:
 * [   | id: "11"   | other: "other1" |
 *
 * This map identifies a virtual row belonging to the search1 column sub-projection.
 */
public class PrefixedCursorReader {

    public final String columnPrefix;
    /**
     * Built once from the first cursor's columns; later cursors must share that column layout.
     */
    public Map<Integer, String> virtualRowAlias = null;
    public Boolean hasPrefixedColumns = null;
    public final Set<Integer> droppedColumnIndexes = new HashSet<>();

    public PrefixedCursorReader(String alias) {
        this.columnPrefix = alias;
    }

    /**
     * Extracts a cursor row into a map of values.
     * @param cursor the cursor to extract the row of
     * @return the row as a map of values, or null if no columns matched the prefix
     */
    public Map<String, String> readRow(Cursor cursor) {
        return readColumns(cursor, false);
    }

    /**
     * Extracts a cursor row into a map of values.
     * @param cursor the cursor to extract the row of
     * @param collectNullColumns Indicate whether to keep track of columns that should have null for
     *                           a valid row.
     * @return the row as a map of values, or null if no columns match the prefix
     */
    public Map<String, String> readColumns(Cursor cursor, boolean collectNullColumns) {
        // Fetch alias columns on the first run
        if (virtualRowAlias == null) {
            // Also marks the scan done, so a prefix with no matches is not rescanned.
            virtualRowAlias = new HashMap<>();    // create empty map to avoid being invoked again
            for (String columnName : cursor.getColumnNames()) {
                int columnIndex = cursor.getColumnIndex(columnName);
                if (columnName.startsWith(columnPrefix)) {
                    hasPrefixedColumns = true;
                    String aliasName = columnName.substring(columnPrefix.length());
                    virtualRowAlias.put(columnIndex, aliasName);
                } else if (collectNullColumns) {
                    // Non-prefixed columns are collected only if the first call asked; a prior
                    // readRow call leaves this set empty.
                    droppedColumnIndexes.add(columnIndex);
                }
            }
        }
        if (hasPrefixedColumns == null) {
            // Never had columns, set boolean to false to prevent future check rounds.
            hasPrefixedColumns = false;
        }
        // No prefixed columns means no virtual row, so null, not an empty map.
        if (virtualRowAlias.size() == 0) {
            return null;
        }

        // Alias have been set, extract aliased columns to a map
        Map<String, String> values = new HashMap<>();
        for (Map.Entry<Integer, String> entry : this.virtualRowAlias.entrySet()) {
            values.put(
                    entry.getValue(),
                    cursor.getString(entry.getKey())
            );
        }
        return values;
    }

    /**
     * Checks whether the given cursor row projection is valid for a sub-row:
     * - The projection must have a set of alias columns defined.
     * - The columns outside this prefixed range should have a null value.
     */
    public boolean isRowValid(Cursor cursor) {
        this.readColumns(cursor, true);
        if (!hasPrefixedColumns) {
            return false;
        }
        for (int i : this.droppedColumnIndexes) {
            int cursorType = cursor.getType(i);
            if (cursorType != Cursor.FIELD_TYPE_NULL) {
                return false;
            }
        }

        return true;
    }
}
