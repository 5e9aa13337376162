/*
 * Anything that can be told to act through a single trigger call.
 */
package com.fyber.offerwall

interface TriggerTarget {
    fun trigger()
}
