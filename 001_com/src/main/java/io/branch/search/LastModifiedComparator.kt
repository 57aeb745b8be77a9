/*
 * Orders items by ascending file modification time; every item must be a PersistedSessionImpl, or
 * the cast throws.
 */
package io.branch.search

internal class LastModifiedComparator<T> : Comparator<T> {
    override fun compare(p0: T, p1: T): Int {
        return compareValues(
            (p0 as PersistedSessionImpl).file.lastModified(),
            (p1 as PersistedSessionImpl).file.lastModified()
        )
    }
}
