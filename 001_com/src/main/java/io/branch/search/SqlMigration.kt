/*
 * A versioned list of SQL statements with a readable string form.
 */
package io.branch.search

internal data class SqlMigration(val version: Int, val statements: List<String>) {
    override fun toString(): String = "Migration(version=$version, statements=$statements)"
}
