/*
 * Lists the SQLite tables by name, each with its column and key definition. getCreateSql and
 * getDropSql wrap a definition in CREATE TABLE IF NOT EXISTS or DROP TABLE IF EXISTS, using the
 * constant's name as the table name.
 */
package io.branch.search;

public enum DatabaseTable {

    /**
     * Keyed on package and user together, so one package installed for two users is stored as two
     * rows.
     */
    local_packages (
        "`package_name` TEXT NOT NULL, " +
        "`user_id` INTEGER NOT NULL, " +
        "`original_name` TEXT NOT NULL, " +
        "`normalized_name` TEXT NOT NULL, " +
        "`case_sensitive_normalized_name` TEXT NOT NULL, " +
        "`relabeled_name` TEXT, " +
        "`normalized_relabeled_name` TEXT, " +
        "`case_sensitive_normalized_relabeled_name` TEXT, " +
        "`is_installed` BOOLEAN NOT NULL, " +
        "`first_installed_date` INTEGER, " +
        "`installed_date` INTEGER, " +
        "`uninstalled_date` INTEGER, " +
        "`uninstall_count` INTEGER, " +
        "PRIMARY KEY(`package_name`, `user_id`)",
        true
    ),
    local_entities(LocalShortcut.CREATE_TABLE_SQL),
    /**
     * Keyed on timestamp alone, so a second click recorded with the same timestamp conflicts with
     * the first.
     */
    search_clicks (
        "`session_id` TEXT NOT NULL, " +
        "`timestamp` INTEGER NOT NULL, " +
        "`request_id` TEXT NOT NULL, " +
        "`result_id` INTEGER NOT NULL, " +
        "`package_name` TEXT NOT NULL, " +
        "`entity_id` TEXT," +
        "PRIMARY KEY(`timestamp`)"
    ),
    app_clicks (
        "`session_id` TEXT NOT NULL, " +
        "`timestamp` INTEGER NOT NULL, " +
        "`request_id` TEXT NOT NULL, " +
        "`package_name` TEXT NOT NULL," +
        "PRIMARY KEY(`timestamp`)"
    ),
    /**
     * class_name may be null yet is part of the key.
     */
    app_usage_events(
        "`package_name` TEXT NOT NULL, " +
        "`timestamp` INTEGER NOT NULL, " +
        "`event_type` INTEGER NOT NULL, " +
        "`class_name` TEXT, " +
        "PRIMARY KEY(`package_name`, `timestamp`, `event_type`, `class_name`)"
    ),
    app_usage_stats(
        "`package_name` TEXT NOT NULL, " +
        "`screen_uptime` INTEGER NOT NULL, " +
        "`last_usage_timestamp` INTEGER NOT NULL, " +
        "PRIMARY KEY(`package_name`)",
        true
    ),
    unified_virtual_requests (
        UnifiedVirtualRequest.tableSchema
    ),
    unified_impressions (
        UnifiedImpressionRecord.definition
    ),
    unified_entities (
        UnifiedEntityRecord.definition
    ),
    tracking_status_history(
        "`status` INTEGER NOT NULL, " +
        "`timestamp` INTEGER NOT NULL," +
        "PRIMARY KEY(`timestamp`)"
    )
    ;

    public final String definition;
    public final boolean withoutRowId;

    /**
     * Tables declared without the flag get false.
     */
    DatabaseTable(String definition) {
        this.definition = definition;
        this.withoutRowId = false;
    }

    DatabaseTable(String definition, boolean withoutRowId) {
        this.definition = definition;
        this.withoutRowId = withoutRowId;
    }

    /**
     * e.g. tracking_status_history yields CREATE TABLE IF NOT EXISTS `tracking_status_history`
     * (`status` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL,PRIMARY KEY(`timestamp`)).
     */
    public String getCreateSql() {
        return "CREATE TABLE IF NOT EXISTS `" + this.getTableName() + "` (" + this.definition + ")";
    }

    /**
     * The name comes from the enum constant, so renaming a constant changes the table it refers
     * to.
     */
    public String getTableName() {
        return this.toString();
    };

    public String getDropSql() {
        return "DROP TABLE IF EXISTS `" + this.getTableName() + "`";
    }
}
