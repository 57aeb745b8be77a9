/*
 * Record of one click on a search result, identified by session, request, result id and entity,
 * that maps itself onto the search_clicks table. getTableType selects the table, and
 * fillContentValues writes all six fields under snake_case column names.
 */
package io.branch.search;

import android.content.ContentValues;

public class SearchClickEvent implements TableRecord {
    public final String sessionId;
    public final long timestamp;
    public final String requestId;
    public final int resultId;
    public final String packageName;
    public final String entityId;

    /**
     * The parameter order differs from the field order: packageName comes before resultId and
     * entityId.
     */
    public SearchClickEvent(String sessionId, String requestId, long timestamp, String packageName, int resultId, String entityId) {
        this.sessionId = sessionId;
        this.timestamp = timestamp;
        this.requestId = requestId;
        this.resultId = resultId;
        this.packageName = packageName;
        this.entityId = entityId;
    }

    @Override
    public DatabaseTable getTableType() {
        return DatabaseTable.search_clicks;
    }

    @Override
    public void fillContentValues(ContentValues contentValues) {
        contentValues.put("session_id", this.sessionId);
        contentValues.put("timestamp", this.timestamp);
        contentValues.put("request_id", this.requestId);
        contentValues.put("result_id", this.resultId);
        contentValues.put("package_name", this.packageName);
        contentValues.put("entity_id", this.entityId);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only the exact class matches, so subclass instances are never equal.
        if (o == null || SearchClickEvent.class != o.getClass()) return false;

        SearchClickEvent that = (SearchClickEvent) o;

        // The primitive fields are compared first; the four string fields then use equals, which
        // expects this object's strings, entityId included, to be non-null.
        if (timestamp != that.timestamp) return false;
        if (resultId != that.resultId) return false;
        if (!sessionId.equals(that.sessionId)) return false;
        if (!requestId.equals(that.requestId)) return false;
        if (!packageName.equals(that.packageName)) return false;
        return entityId.equals(that.entityId);
    }
}
