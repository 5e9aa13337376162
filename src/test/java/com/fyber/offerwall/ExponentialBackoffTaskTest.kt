/*
 * Checks that ExponentialBackoffTask reschedules a failing task with doubling delays capped at 300
 * seconds, and fires its success callback once the task succeeds. The executor subclass records
 * each requested delay and runs the task inline, so the whole retry chain plays out synchronously
 * inside the first task.run().
 */
package com.fyber.offerwall

import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import org.junit.Assert.*
import org.junit.Test

class ExponentialBackoffTaskTest {
    @Test
    fun `retries after 10, 20, 40, 80, 160, then 300 s and calls back on success`() {
        val delays = mutableListOf<Long>()
        // Runs scheduled tasks at once.
        val executor = object : ScheduledThreadPoolExecutor(1) {
            override fun schedule(task: Runnable, delay: Long, unit: TimeUnit): ScheduledFuture<*> {
                delays += unit.toSeconds(delay)
                task.run()
                // The override has to return a future, so it schedules an empty task; the real
                // task has already run inline.
                return super.schedule(Runnable {}, 0, unit)
            }
        }
        val notifier = RetryNotifier()
        var runs = 0
        var succeeded = false
        // Runs 1 to 7 report failure and run 8 succeeds, so seven delays are recorded: 10 doubling
        // to 160, then 320 capped to 300, twice.
        val task = Runnable { if (++runs < 8) notifier.notifyFailure() else notifier.notifySuccess() }
        notifier.listener = ExponentialBackoffTask(task, executor) { succeeded = true }
        task.run()
        executor.shutdown()
        assertEquals(listOf(10L, 20, 40, 80, 160, 300, 300), delays)
        assertTrue(succeeded)
    }
}
