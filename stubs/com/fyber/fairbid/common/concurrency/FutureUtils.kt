// Stand-in for the ad SDK's future helpers: timeouts, first-of, all-of and binding, on the JDK.
package com.fyber.fairbid.common.concurrency

import java.util.concurrent.CompletionException
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

object FutureUtils {

    /**
     * Completes as the given future does, or fails with a CompletionException caused by a
     * TimeoutException once the timeout has passed.
     */
    @JvmStatic
    fun <V> withTimeout(
        future: SettableFuture<V>,
        executor: ScheduledExecutorService,
        timeout: Long,
        unit: TimeUnit
    ): SettableFuture<V> {
        val result = SettableFuture.create<V>()
        val timer = executor.schedule({
            result.setException(CompletionException(TimeoutException("No result within $timeout $unit")))
        }, timeout, unit)
        future.addListener({ value, error ->
            timer.cancel(false)
            if (error == null) result.set(value) else result.setException(error)
        }, executor)
        return result
    }

    @JvmStatic
    fun <V> withTimeout(
        future: SettableFuture<V>,
        executor: ScheduledExecutorService,
        timeout: Int,
        unit: TimeUnit
    ): SettableFuture<V> = withTimeout(future, executor, timeout.toLong(), unit)

    @JvmStatic
    fun isTimeout(error: Throwable): Boolean = error is TimeoutException || error.cause is TimeoutException

    /**
     * True once any of the futures has completed.
     */
    @JvmStatic
    fun anyOf(executor: Executor, vararg futures: SettableFuture<*>): SettableFuture<Boolean> {
        val result = SettableFuture.create<Boolean>()
        for (future in futures) {
            future.whenCompleteAsync({ _, _ -> result.set(true) }, executor)
        }
        return result
    }

    /**
     * True once all the futures have completed; fails with the first error among them.
     */
    @JvmStatic
    fun combine(executor: Executor, vararg futures: SettableFuture<*>): SettableFuture<Boolean> {
        val result = SettableFuture.create<Boolean>()
        java.util.concurrent.CompletableFuture.allOf(*futures).whenCompleteAsync({ _, error ->
            if (error == null) result.set(true) else result.setException(error.cause ?: error)
        }, executor)
        return result
    }

    @JvmStatic
    fun <V> bind(source: SettableFuture<V>, target: SettableFuture<V>, executor: Executor) {
        source.addListener(ResultForwarder(source, target), executor)
    }
}
