/*
 * Collects the SQL statements that bring the database schema from an older version to the current
 * one. Named migrations create tables that are not tied to a DatabaseTable and are always
 * considered, while table migrations apply only to the tables the caller passes in.
 * statementsAfterVersion picks each migration whose version is above the old version and returns
 * its statements as one flat list; the caller runs them in order, and nothing runs here. Most
 * table migrations rebuild a table by creating a new one, copying rows, dropping the old table and
 * renaming, because SQLite's ALTER TABLE cannot change a primary key.
 */
package io.branch.search

/**
 * Holds no state; both maps are read-only mapOf values that iterate in declaration order, and that
 * order sets the order of the returned statements.
 */
internal object SchemaMigrations {

    /**
     * Statements to execute in case of migration for **whole tables**.
     * Each table can have a variable amount of [migrations][SqlMigration], each
     * defined by a version and a list of statements, executed in the order they are listed.
     */
    private val tableMigrations = mapOf(
        DatabaseTable.app_usage_events to listOf(
            SqlMigration(
                version = 2,
                statements = listOf(
                    """CREATE TABLE `app_usage_events_new` (
                    `package_name` TEXT NOT NULL,
                    `timestamp` INTEGER NOT NULL,
                    `event_type` INTEGER NOT NULL,
                    `class_name` TEXT,
                    PRIMARY KEY(`package_name`, `timestamp`, `event_type`, `class_name`)
            )""",
                    "INSERT INTO app_usage_events_new SELECT * FROM app_usage_events",
                    "DROP TABLE app_usage_events",
                    "ALTER TABLE app_usage_events_new RENAME TO app_usage_events"
                )
            )
        ),
        DatabaseTable.local_packages to listOf(
            SqlMigration(
                version = 4,
                statements = listOf(
                    "ALTER TABLE local_packages ADD COLUMN `relabeled_name` TEXT",
                    "ALTER TABLE local_packages ADD COLUMN `normalized_relabeled_name` TEXT",
                    "ALTER TABLE local_packages ADD COLUMN `case_sensitive_normalized_relabeled_name` TEXT"
                )
            )
        ),
        DatabaseTable.unified_impressions to listOf(
            SqlMigration(
                version = 6,
                statements = listOf(
                    """CREATE TABLE `new_unified_impressions`(
                    `request_id` TEXT NOT NULL,
                    `result_id` INTEGER NOT NULL,
                    `entity_id` TEXT,
                    `area` FLOAT NOT NULL,
                    `start_time` INTEGER NOT NULL,
                    `duration` INTEGER NOT NULL,
                    PRIMARY KEY(`request_id`, `result_id`, `start_time`, `duration`)
                    )""",
                    """INSERT OR IGNORE INTO new_unified_impressions(
                    request_id,
                    result_id,
                    entity_id,
                    area,
                    start_time,
                    duration)
                    SELECT request_id, result_id, entity_id, area, start_time, duration FROM unified_impressions""",
                    "DROP TABLE unified_impressions",
                    "ALTER TABLE new_unified_impressions RENAME TO unified_impressions"
                )
            )
        ),
        DatabaseTable.app_clicks to listOf(
            SqlMigration(
                version = 6,
                statements = listOf(
                    """CREATE TABLE `new_app_clicks`(
                    `session_id` TEXT NOT NULL,
                    `timestamp` INTEGER NOT NULL,
                    `request_id` TEXT NOT NULL,
                    `package_name` TEXT NOT NULL,
                    PRIMARY KEY(`timestamp`)
                    )""",
                    """INSERT OR IGNORE INTO new_app_clicks(
                    session_id,
                    timestamp,
                    request_id,
                    package_name)
                    SELECT session_id, timestamp, request_id, package_name FROM app_clicks""",
                    "DROP TABLE app_clicks",
                    "ALTER TABLE new_app_clicks RENAME TO app_clicks"
                )
            )
        ),
        DatabaseTable.search_clicks to listOf(
            SqlMigration(
                version = 6,
                statements = listOf(
                    """CREATE TABLE `new_search_clicks`(
                    `session_id` TEXT NOT NULL,
                    `timestamp` INTEGER NOT NULL,
                    `request_id` TEXT NOT NULL,
                    `result_id` INTEGER NOT NULL,
                    `package_name` TEXT NOT NULL,
                    `entity_id` TEXT,
                    PRIMARY KEY(`timestamp`)
                    )""",
                    """INSERT OR IGNORE INTO new_search_clicks(
                    session_id,
                    timestamp,
                    request_id,
                    result_id,
                    package_name,
                    entity_id)
                    SELECT session_id, timestamp, request_id, result_id, package_name, entity_id FROM search_clicks""",
                    "DROP TABLE search_clicks",
                    "ALTER TABLE new_search_clicks RENAME TO search_clicks"
                )
            )
        ),
        DatabaseTable.tracking_status_history to listOf(
            SqlMigration(
                version = 6,
                statements = listOf(
                    """CREATE TABLE `new_tracking_status_history`(
                    `status` INTEGER NOT NULL,
                    `timestamp` INTEGER NOT NULL,
                    PRIMARY KEY(`timestamp`)
                    )""",
                    """INSERT OR IGNORE INTO new_tracking_status_history(
                    status,
                    timestamp)
                    SELECT status, timestamp FROM tracking_status_history""",
                    "DROP TABLE tracking_status_history",
                    "ALTER TABLE new_tracking_status_history RENAME TO tracking_status_history"
                )
            )
        )
    )

    /**
     * Migrations statements that don't conform to entity-driven schemas.
     * For whole-table migrations, use [tableMigrations] instead.
     */
    val namedMigrations = mapOf(
        "SETUP_TEARDOWN_MIGRATION" to listOf(
            SqlMigration(
                version = 3,
                statements = listOf(
                    """CREATE TABLE IF NOT EXISTS `internal_setup_teardown` (
                    `id` TEXT,
                    `phase` TEXT,
                    `position` INTEGER,
                    `query` TEXT,
                    `binds` TEXT,
                    `repeat_binds` INTEGER)"""
                )
            )
        ),
        "SCHEDULED_QUERIES" to listOf(
            SqlMigration(
                version = 5,
                statements = listOf(
                    """CREATE TABLE IF NOT EXISTS `tracking_status_history` (
                    `status` INTEGER NOT NULL,
                    `timestamp` INTEGER NOT NULL,
                    PRIMARY KEY (timestamp))""",
                    """CREATE TABLE IF NOT EXISTS `scheduled_query_execution_history` (
                    `query_id` INTEGER NOT NULL,
                    `timestamp` INTEGER NOT NULL,
                    `error` TEXT,
                    PRIMARY KEY (query_id, timestamp))""",
                    """CREATE TABLE IF NOT EXISTS `scheduled_queries` (
                    `query_id` INTEGER NOT NULL,
                    `query` TEXT NOT NULL,
                    `bindings` TEXT,
                    `should_execute_now_query` TEXT NOT NULL,
                    `should_execute_now_query_bindings` TEXT,
                    `weight` INTEGER NOT NULL,
                    `transaction_group_id` INTEGER,
                    `uses_cursor` INTEGER NOT NULL,
                    PRIMARY KEY (query_id))"""
                )
            )
        )
    )

    /**
     * Get all migrations for the provided [tables] that are newer than
     * a given [oldVersion]
     *
     * @param tables the tables that will be updated
     * @param oldVersion the version the db is upgrading from
     * @return collection of statements to be executed
     */
    @JvmStatic
    fun statementsAfterVersion(
        tables: Collection<DatabaseTable>,
        oldVersion: Int
    ): Collection<String> {
        // Statements collect in one list: all named migrations first, then table migrations in the
        // order of the tables argument.
        val statements = mutableListOf<String>()
        // Named migrations go first so that, when both are due, the version 5 step creating
        // tracking_status_history comes before the version 6 rebuild that copies from that table.
        namedMigrations.forEach { (_, migrations) ->
            migrations.forEach { migration ->
                if (migration.version > oldVersion) {
                    // The comparison is strict, so a database already at version 5 gets only
                    // version 6 steps. Versions are not sorted across groups: with oldVersion 1,
                    // the version 2 app_usage_events rebuild comes after the version 3 and version
                    // 5 named steps.
                    statements += migration.statements
                }
            }
        }
        // A table without an entry in tableMigrations contributes nothing.
        tables.forEach { table ->
            tableMigrations[table]?.forEach { migration ->
                if (migration.version > oldVersion) {
                    // The version 6 copies use INSERT OR IGNORE, so rows that collide on the new
                    // primary key are dropped; for example, of two app_clicks rows with the same
                    // timestamp only the first one copied is kept. The version 2 copy uses a plain
                    // INSERT with SELECT *, so the old table's column count and order must match
                    // the new table's. The version 4 ADD COLUMN steps fail in SQLite if the column
                    // already exists, so they depend on this version filter.
                    statements += migration.statements
                }
            }
        }

        // Worked example: oldVersion 4 with app_usage_events, unified_impressions and app_clicks
        // gives the 3 statements of SCHEDULED_QUERIES, none for app_usage_events (version 2), then
        // 4 each for unified_impressions and app_clicks, 11 in total. An oldVersion of 6 or more
        // returns an empty list.
        return statements
    }
}
