/*
 * Returns the elements as a non-null list when none of them is null; otherwise passes the array to
 * block.
 */
package com.ixlalor.weathereffect

@Suppress("UNCHECKED_CAST")
fun <T: Any> groupLet(vararg elements: T?, block: (Array<out T>) -> Unit): List<T> =
        elements.none { it == null }.let { result ->
            if (result) elements.filterNotNull() else block(elements as Array<out T>).let { null }!!
        }
