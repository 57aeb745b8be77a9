/*
 * Pairs a query with its binding spec and turns the two into a statement once a resolver supplies
 * the values.
 */
package io.branch.search

internal class QueryPlan(
    val phase: QueryPhase,
    val order: Int,
    private val query: String,
    private val binds: String,
    private val multi: Boolean
) {
    fun bind(binder: BindingResolver): SetupTeardownStatement {
        // A single plan yields exactly one argument array, while a multi plan takes the whole list
        // of arrays the resolver returns.
        val resolvedBinds: List<Array<String>> = if (!multi) {
            listOf(binder.resolveBindings(binds))
        } else {
            binder.resolveRepeatedBindings(binds)
        }
        return SetupTeardownStatement(query, resolvedBinds)
    }
}
