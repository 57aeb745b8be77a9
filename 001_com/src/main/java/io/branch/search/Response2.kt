package io.branch.search

/**
 * Holds either a [No] value or a [Yes] value.
 */
internal sealed class Response2<out NO : Any, out YES> {
    data class Yes<out YES>(val value: YES) : Response2<Nothing, YES>()
    data class No<out NO : Any>(val value: NO) : Response2<NO, Nothing>()

    /**
     * The sealed class has two subclasses, so this when needs no else branch.
     */
    val isYes get() = when (this) { is Yes -> true; is No -> false }
}
