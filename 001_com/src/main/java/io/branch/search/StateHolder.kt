/*
 * Keeps the latest value of type T in a state flow and runs collector blocks in the given scope
 * for each update. Before the first update, currentValue returns null. A collector added later
 * receives the current value at once. close cancels every job started by collect but leaves the
 * flow itself usable.
 */
package io.branch.search

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import java.io.Closeable

internal class StateHolder<T>(private val scope: CoroutineScope) : Closeable {
    sealed class State<out T> {
        class Empty<T> : State<T>()
        data class Update<T>(val status: T) : State<T>()
    }

    private val state: MutableStateFlow<State<T>> = MutableStateFlow(State.Empty())
    private var jobs: MutableList<Job> = mutableListOf()

    fun currentValue(): T? {
        return when (val value = state.value) {
            is State.Empty -> null
            is State.Update -> value.status
        }
    }

    fun collect(block: (T) -> Unit): Job {
        // Only updates are delivered; the initial empty state is skipped.
        val job = state.onEach {
            if (it is State.Update) {
                block(it.status)
            }
        }.launchIn(scope)
        jobs.add(job)
        return job
    }

    fun update(value: T) {
        // Update is a data class, so setting a value equal to the current one is not delivered to
        // collectors again.
        state.value = State.Update(value)
    }

    override fun close() {
        jobs.forEach { it.cancel() }
    }
}
