package com.fyber.offerwall

internal object EventSubmitter {
    /** Sends the event; value, named by expression, must be set. */
    fun submit(sender: AdUnitFactory.EventSender, value: Any?, expression: String, event: AdUnitFactory.Event, immediate: Boolean) {
        checkNotNull(value) { "$expression must not be null" }
        sender.send(event, immediate)
    }
}
