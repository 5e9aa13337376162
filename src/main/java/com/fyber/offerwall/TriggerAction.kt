/*
 * Adapts a TriggerTarget into a no-argument function that fires its trigger.
 */
package com.fyber.offerwall

class TriggerAction(private val target: TriggerTarget) : () -> Unit {
    override fun invoke() {
        target.trigger()
    }
}
