/*
 * Immutable record of one app click, tied to a session and a request, that maps itself onto the
 * app_clicks table. getTableType picks the table, and fillContentValues writes the four fields
 * under the column names session_id, timestamp, request_id and package_name.
 */
package io.branch.search;

import android.content.ContentValues;

public class AppClickEvent  implements TableRecord {
    public final String sessionId;
    public final long timestamp;
    public final String requestId;
    public final String packageName;

    /**
     * The parameter order differs from the field order: timestamp comes after requestId here.
     */
    public AppClickEvent(String sessionId, String requestId, long timestamp, String packageName) {
        this.sessionId = sessionId;
        this.timestamp = timestamp;
        this.requestId = requestId;
        this.packageName = packageName;
    }

    @Override
    public DatabaseTable getTableType() {
        return DatabaseTable.app_clicks;
    }

    @Override
    public void fillContentValues(ContentValues contentValues) {
        contentValues.put("session_id", this.sessionId);
        contentValues.put("timestamp", this.timestamp);
        contentValues.put("request_id", this.requestId);
        contentValues.put("package_name", this.packageName);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only the exact class matches, so a subclass instance is never equal to an AppClickEvent.
        if (o == null || AppClickEvent.class != o.getClass()) return false;

        AppClickEvent that = (AppClickEvent) o;

        // The primitive timestamp is compared first; the string fields then use equals, which
        // expects this object's strings to be non-null.
        if (timestamp != that.timestamp) return false;
        if (!sessionId.equals(that.sessionId)) return false;
        if (!requestId.equals(that.requestId)) return false;
        return packageName.equals(that.packageName);
    }
}
