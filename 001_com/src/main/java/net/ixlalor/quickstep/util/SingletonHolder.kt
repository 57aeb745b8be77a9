/*
 * Lazily creates one shared instance with double-checked locking, where the volatile field gives a
 * lock-free fast path once it is set.
 */
package net.ixlalor.quickstep.util

open class SingletonHolder<T>(private var creator: (() -> T)?) {
    @Volatile
    private var instance: T? = null

    fun get(): T {
        val i = instance
        if (i != null) {
            return i
        }

        return synchronized(this) {
            val i2 = instance
            if (i2 != null) {
                i2
            } else {
                // If creator throws, instance stays null and creator is kept, so the next get
                // retries.
                val created = creator!!()
                instance = created
                creator = null
                created
            }
        }
    }
}
