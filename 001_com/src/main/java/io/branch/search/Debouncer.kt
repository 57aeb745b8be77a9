/*
 * Runs only the latest of rapidly submitted actions: submit pushes each into a shared flow, and a
 * collector launched at construction debounces and runs them until cancel stops it.
 */
package io.branch.search

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.channels.BufferOverflow

internal class Debouncer(
    scope: CoroutineScope = Scopes.scope,
    private val timeout: () -> Long
) {

    /**
     * The buffer of 100 keeps emit from suspending; once it is full, the oldest pending actions
     * are discarded.
     */
    private val events = MutableSharedFlow<() -> Unit>(
        replay = 0,
        extraBufferCapacity = 100,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    // Runs only the last action submitted within each timeout window
    private val job: Job = events
        .debounce { timeout() }
        .run { flow { collect { emit(it()) } } }
        .launchIn(scope)

    fun cancel() {
        job.cancel()
    }

    fun submit(t: () -> Unit) = runBlocking {
        events.emit(t)
    }
}
