package io.branch.search

import org.json.JSONObject

/**
 * A [BindingResolver] that binds single names with a default binding and resolves
 * repeated bindings with a list of other bindings.
 */
internal class BindingChain(
    private val default: BindingResolver,
    private val repeatedBinding: List<BindingResolver>
): BindingResolver() {
    override fun resolveBinding(name: String): String =
        default.resolveBinding(name)

    /**
     * Returns null when there are no repeated binders, not an empty list; each entry may itself be
     * null.
     */
    override fun resolveRepeatedBindings(
        rawBindings: String
    ): List<Array<String>?>? =
        repeatedBinding.map { it.resolveBindings(rawBindings) }.takeIf { !it.isNullOrEmpty() }

    companion object {
        @JvmStatic
        fun create(default: BindingResolver, api: List<JSONObject>): BindingResolver =
            BindingChain(default, api.map { JsonBinder(it, default) })
    }
}
