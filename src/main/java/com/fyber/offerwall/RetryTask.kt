package com.fyber.offerwall

import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * Runs [task] again on each [retry], after the next delay of the schedule.
 */
open class RetryTask(
    private val task: Runnable,
    private val delaySchedule: DelaySchedule,
    private val executorService: ScheduledExecutorService
) {
    private var attempt = 0

    fun retry(): ScheduledFuture<*> =
        executorService.schedule(task, delaySchedule.delayFor(attempt++), delaySchedule.unit)

    /**
     * Past its end the schedule repeats its last delay.
     */
    class DelaySchedule(private val delays: LongArray, val unit: TimeUnit) {
        // For delays 1, 5, 30: attempts 0, 1, 2 wait 1, 5, 30, and attempt 7 waits 30. An empty
        // array throws.
        fun delayFor(attempt: Int) = delays[minOf(attempt, delays.size - 1)]
    }
}
