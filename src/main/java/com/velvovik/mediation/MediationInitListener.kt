package com.velvovik.mediation

/**
 * When resumed by onInitialized, this runs on the main thread. When already initialized, it runs
 * on the caller's thread.
 */
interface MediationInitListener {
    /** The adapter's start has ended; [wrapper] tells whether it is initialized. */
    fun onMediationInitialized(wrapper: MediationAdapter)
}
