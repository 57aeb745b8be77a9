/*
 * Describes, as serializable data, where a string comes from: fixed text, a template fed by
 * another resolver, or three parameterless sources.
 */
package io.branch.search.internal.ui

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal sealed class StringResolver {
    @Serializable
    @SerialName("Constant")
    internal data class Constant(val value: String): StringResolver()

    /** A template string whose content is filled in from another resolver. */
    @Serializable
    @SerialName("Template")
    internal data class Template(val template: String, val field: StringResolver): StringResolver()

    /**
     * Parameterless variants are singletons, so they serialize with only their SerialName
     * discriminator and no fields.
     */
    @Serializable
    @SerialName("AppName")
    internal object AppName: StringResolver()

    @Serializable
    @SerialName("LinkTitle")
    internal object LinkTitle : StringResolver()

    @Serializable
    @SerialName("LinkDescription")
    internal object LinkDescription: StringResolver()
}
