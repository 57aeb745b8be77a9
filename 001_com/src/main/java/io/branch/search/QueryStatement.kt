package io.branch.search

/**
 * An SQL query statement
 * @param query an SQL statement
 * @param params parameters to a query
 */
internal data class QueryStatement(val query: String, val params: Array<String>?)
