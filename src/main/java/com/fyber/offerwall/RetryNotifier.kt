package com.fyber.offerwall

/**
 * What a retried task calls when a run fails or succeeds; it tells the [listener].
 */
class RetryNotifier {
    interface Listener {
        fun onRetry()
        fun onSuccess()
    }

    /**
     * Volatile, so a listener set on one thread is seen when notifying from another; with none set
     * both calls do nothing.
     */
    @Volatile
    var listener: Listener? = null

    fun notifyFailure() {
        listener?.onRetry()
    }

    fun notifySuccess() {
        listener?.onSuccess()
    }
}
