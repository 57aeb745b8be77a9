/*
 * Describes one row of the unified_virtual_requests table. It holds the column definitions, and
 * fillContentValues maps each final field to its column for a ContentValues write.
 */
package io.branch.search;

import android.content.ContentValues;

import java.util.Objects;

public class UnifiedVirtualRequest implements TableRecord {
    /**
     * request_id is the primary key, so each id maps to a single row. query and normalized_query
     * are the only columns without NOT NULL.
     */
    public static String tableSchema =
            "`request_id` TEXT NOT NULL, " +
            "`timestamp` INTEGER NOT NULL, " +
            "`request_type` TEXT NOT NULL, " +
            "`query` TEXT, " +
            "`normalized_query` TEXT, " +
            "PRIMARY KEY(`request_id`)";

    public final String requestId;
    public final long timestamp;
    public final String requestType;
    public final String query;
    public final String normalizedQuery;

    public UnifiedVirtualRequest(String requestId, long timestamp, String requestType, String query, String normalizedQuery) {
        this.requestId = requestId;
        this.timestamp = timestamp;
        this.requestType = requestType;
        this.query = query;
        this.normalizedQuery = normalizedQuery;
    }

    @Override
    public DatabaseTable getTableType() {
        return DatabaseTable.unified_virtual_requests;
    }

    @Override
    public void fillContentValues(ContentValues cv) {
        cv.put("request_id", requestId);
        cv.put("timestamp", timestamp);
        cv.put("request_type", requestType);
        cv.put("query", query);
        cv.put("normalized_query", normalizedQuery);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Comparing exact classes makes a subclass instance unequal to this class. query and
        // normalizedQuery are compared with Objects.equals, so a null in both counts as equal.
        if (obj == null || UnifiedVirtualRequest.class != obj.getClass()) return false;
        UnifiedVirtualRequest that = (UnifiedVirtualRequest) obj;
        return timestamp == that.timestamp &&
                requestId.equals(that.requestId) &&
                requestType.equals(that.requestType) &&
                Objects.equals(query, that.query) &&
                Objects.equals(normalizedQuery, that.normalizedQuery);
    }

}
