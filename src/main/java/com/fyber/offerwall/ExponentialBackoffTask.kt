package com.fyber.offerwall

import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * This class handles tasks that need to be repeated in growing intervals,
 * using delays of 10, 20, 40, 80, 160 and 300 seconds.
 * It also calls the given callback when [onSuccess] is called.
 */
class ExponentialBackoffTask(
    task: Runnable,
    executorService: ScheduledExecutorService,
    private val onSuccessCallback: () -> Unit
) : RetryTask(
    task, RetryTask.DelaySchedule(backoffDelaysSeconds, TimeUnit.SECONDS), executorService
), RetryNotifier.Listener {
    /**
     * Retries use the next delay in the schedule.
     */
    override fun onRetry() {
        retry()
    }

    override fun onSuccess() {
        onSuccessCallback()
    }

    companion object {
        /**
         * The delays double from 10 s and then stop at 300 s in place of 320.
         */
        private val backoffDelaysSeconds: LongArray = longArrayOf(10, 20, 40, 80, 160, 300)
    }
}
