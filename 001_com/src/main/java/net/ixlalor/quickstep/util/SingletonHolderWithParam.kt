/*
 * Double-checked lazy singleton whose creator takes an argument.
 */
package net.ixlalor.quickstep.util

open class SingletonHolderWithParam<T, A>(private var creator: ((A) -> T)?) {
    @Volatile
    private var instance: T? = null

    fun get(arg: A): T {
        val i = instance
        if (i != null) {
            return i
        }

        return synchronized(this) {
            val i2 = instance
            if (i2 != null) {
                i2
            } else {
                // Only the first successful call's argument is used; later get calls return this
                // instance and ignore their arguments.
                val created = creator!!(arg)
                instance = created
                creator = null
                created
            }
        }
    }

}
