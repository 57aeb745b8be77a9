/*
 * Row for the unified_entities table. definition holds the column list and key clause, and
 * fillContentValues writes the seven fields under the same column names. A request id together
 * with a result id forms the primary key, so each pair identifies at most one row.
 */
package io.branch.search;

import android.content.ContentValues;

public class UnifiedEntityRecord implements TableRecord {

    /**
     * Column clause only: request_id and result_id are NOT NULL and form the key, while the other
     * five columns allow null.
     */
    public static String definition =
        "`request_id` TEXT NOT NULL, " +
        "`result_id` INTEGER NOT NULL, " +
        "`entity_id` TEXT, " +
        "`package_id` TEXT, " +
        "`shortcut_id` TEXT, " +
        "`user_id` INTEGER, " +
        "`timestamp` INTEGER, " +
        "PRIMARY KEY(`request_id`, `result_id`)";

    public final String requestId;
    public final int resultId;
    public final String entityId;
    public final String packageId;
    public final String shortcutId;
    /**
     * Boxed so that it can be null, in which case ContentValues stores a null user_id, which the
     * nullable INTEGER column accepts.
     */
    public final Long userId;
    public final long timestamp;

    public UnifiedEntityRecord(String requestId, int resultId, String entityId, String packageId, String shortcutId, Long userId, long timestamp) {
        this.requestId = requestId;
        this.resultId = resultId;
        this.entityId = entityId;
        this.packageId = packageId;
        this.shortcutId = shortcutId;
        this.userId = userId;
        this.timestamp = timestamp;
    }

    @Override
    public DatabaseTable getTableType() {
        return DatabaseTable.unified_entities;
    }

    @Override
    public void fillContentValues(ContentValues contentValues) {
        contentValues.put("request_id", this.requestId);
        contentValues.put("result_id", this.resultId);
        contentValues.put("entity_id", this.entityId);
        contentValues.put("package_id", this.packageId);
        contentValues.put("shortcut_id", this.shortcutId);
        contentValues.put("user_id", this.userId);
        contentValues.put("timestamp", this.timestamp);
    }
}
