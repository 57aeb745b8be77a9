/*
 * Maps rows of setup and teardown SQL into QueryPlans. collect splits them by phase, orders each
 * phase by its position column, and binds each through the supplied BindingResolver.
 */
package io.branch.search

import android.database.Cursor

internal class SetupTeardownMapper(private val binder: BindingResolver) :
    RowMapper<QueryPlan, Pair<List<SetupTeardownStatement>, List<SetupTeardownStatement>>> {

    override fun mapRow(cur: Cursor): QueryPlan {
        val phase = cur.getString("phase")
        val order = cur.getInt("position")
        val query = cur.getString("query")
        val binds = cur.getString("binds")
        val repeatBinds = cur.getInt("repeat_binds")

        // repeat_binds counts as true only when it equals exactly 1.
        return QueryPlan(QueryPhase.parse(phase), order, query, binds, repeatBinds == 1)
    }

    override fun collect(results: List<QueryPlan>):
            Pair<List<SetupTeardownStatement>, List<SetupTeardownStatement>> {
        // Plans of any other phase are dropped. sortedBy is stable, so equal positions keep row
        // order; for example, positions 2, 1, 2 come out as 1, 2, 2.
        val setupStatements = results.filter { it.phase == QueryPhase.SETUP }
            .sortedBy { it.order }
        val teardownStatements = results.filter { it.phase == QueryPhase.TEARDOWN }
            .sortedBy { it.order }
        return Pair(
            setupStatements.map { it.bind(binder) },
            teardownStatements.map { it.bind(binder) }
        )
    }
}
