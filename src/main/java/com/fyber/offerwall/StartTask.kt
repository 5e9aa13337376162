package com.fyber.offerwall

import com.fyber.fairbid.internal.ContextReference
import java.util.concurrent.Callable
import java.util.concurrent.Future
import java.util.concurrent.FutureTask

/**
 * Starts [callable] on its own thread when created; its result, when it is a [AdLoader.LoadedAd],
 * is the preloaded ad that [awaitAd] waits for.
 */
abstract class StartTask(
    val contextReference: ContextReference,
    val activityProvider: ContextReference,
    val fairBidStartOptions: FairBidStartOptions,
    callable: Callable<*>
) {
    protected var loadedAd: AdLoader.LoadedAd? = null
    /**
     * The thread starts during construction, before subclass fields are set; a null or
     * non-LoadedAd result completes with null.
     */
    protected val loadedAdFuture: Future<AdLoader.LoadedAd?>? =
        FutureTask { callable.call() as? AdLoader.LoadedAd }.also { Thread(it, "StartTask").start() }

    abstract fun awaitAd(timeout: Long): AdLoader.LoadedAd?
}
