package net.ixlalor.quickstep.observer

/**
 * Single-method interface, so Kotlin callers can pass a lambda.
 */
fun interface IObserverListener {

    /**
     * Call when onChange of [ContentObserver] was call.
     *
     * @param selfChange [ContentObserver]#onChange#selfChange
     *
     * @see AbstractObserver.onChange
     */
    fun onChange(selfChange: Boolean)
}
