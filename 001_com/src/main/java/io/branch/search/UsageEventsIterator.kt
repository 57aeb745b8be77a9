/*
 * Wraps a UsageEvents stream so callers can loop with hasNext and nextEvent, each getting an Event
 * that is filled from the stream.
 */
package io.branch.search

import android.app.usage.UsageEvents
import android.app.usage.UsageEvents.Event

/**
 * Wrapper around [UsageEvents].
 */
internal class UsageEventsIterator(private val usageEvents: UsageEvents) {
    /**
     * Exposes [UsageEvents.getNextEvent].
     */
    fun nextEvent(): Event {
        // A new Event per call keeps events already returned from being overwritten by later
        // reads.
        val newEvent = Event()
        usageEvents.getNextEvent(newEvent)
        return newEvent
    }

    /**
     * Exposes [UsageEvents.hasNextEvent].
     */
    fun hasNext(): Boolean = usageEvents.hasNextEvent()
}
