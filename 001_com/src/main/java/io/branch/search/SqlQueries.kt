package io.branch.search

/**
 * Holds the query that orders scheduled queries so every member of a transaction group comes out
 * together, groups ranked by their lowest weight.
 */
internal class SqlQueries {
    companion object {
        // Scheduled queries ordered by their group's lowest weight, then by group, then by weight.
        internal val sql = """
            SELECT
              *,
              MIN(weight) OVER (PARTITION BY transaction_group_id) AS lowest_weight_in_group
            FROM scheduled_queries
            ORDER BY
              lowest_weight_in_group ASC,
              transaction_group_id ASC,
              weight ASC""".trimIndent()
    }
}
