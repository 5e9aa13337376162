/*
 * Uses double-checked locking: a volatile read on the fast path, and a locked second check before
 * the initializer runs.
 */
package com.fyber.offerwall

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Synchronized delegate which allows lazy initialization of its value.
 */
class LazyProperty<T>(
    private val initializer: () -> T
) : ReadWriteProperty<Any?, T> {

    @Volatile
    private var value: Any? = Uninitialized

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        if (value == Uninitialized) {
            return synchronized(this) {
                // The second check stops a racing thread from running the initializer again after
                // another thread has already stored a value.
                if (value == Uninitialized) initializer().also { value = it } else value
            } as T
        }
        return value as T
    }

    /**
     * A set made before the first get means the initializer never runs.
     */
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) =
        synchronized(this) { this.value = value }

    /**
     * This sentinel lets null count as a real initialized value.
     */
    private object Uninitialized;
}
