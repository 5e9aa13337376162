// Stand-in for the ad SDK's result forwarder: completes a target future as its source completed.
package com.fyber.fairbid.common.concurrency

import java.util.concurrent.ExecutionException

class ResultForwarder<V>(
    private val source: SettableFuture<V>,
    private val target: SettableFuture<V>
) : SettableFuture.Listener<V> {
    override fun onComplete(result: V?, error: Throwable?) {
        try {
            target.set(source.get())
        } catch (e: ExecutionException) {
            target.setException(e.cause ?: e)
        }
    }
}
