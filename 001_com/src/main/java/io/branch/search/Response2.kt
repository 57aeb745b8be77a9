package io.branch.search

/**
 * Holds either a [Failure] value or a [Success] value.
 */
internal sealed class Response2<out NO : Any, out YES> {
    data class Success<out YES>(val value: YES) : Response2<Nothing, YES>()
    data class Failure<out NO : Any>(val value: NO) : Response2<NO, Nothing>()

    /**
     * The sealed class has two subclasses, so this when needs no else branch.
     */
    fun isYes() = when (this) { is Success -> true; is Failure -> false }

    /**
     * Applies [f] to a success value; a failure is passed on unchanged.
     */
    fun <R> map(f: (YES) -> R): Response2<NO, R> = when (this) {
        is Success -> Success(f(value))
        is Failure -> this
    }
}
