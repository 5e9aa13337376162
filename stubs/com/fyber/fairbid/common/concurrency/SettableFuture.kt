// Stand-in for the ad SDK's settable future, on the JDK's CompletableFuture.
package com.fyber.fairbid.common.concurrency

import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor

class SettableFuture<V> private constructor() : CompletableFuture<V>() {

    fun interface Listener<V> {
        fun onComplete(result: V?, error: Throwable?)
    }

    fun set(value: V?): Boolean = complete(value)

    fun setException(error: Throwable): Boolean = completeExceptionally(error)

    fun addListener(listener: Listener<V>, executor: Executor) {
        whenCompleteAsync({ result, error -> listener.onComplete(result, error) }, executor)
    }

    companion object {
        @JvmStatic
        fun <V> create(): SettableFuture<V> = SettableFuture()
    }
}
