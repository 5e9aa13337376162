package com.velvovik.sdk.base

import android.os.Handler
import android.os.Looper

/** Runs tasks on Android's main looper. */
object CASHandler {

    /** Runs [task] later on the main thread. */
    fun post(task: Runnable) {
        // This always posts, even from the main thread, so the task runs after the current one
        // returns.
        Handler(Looper.getMainLooper()).post(task)
    }

    /** Runs [task] on the main thread: at once when called there, otherwise posted. */
    fun main(task: Runnable) {
        // On the main thread the task finishes before main returns.
        if (Looper.myLooper() == Looper.getMainLooper()) task.run() else post(task)
    }

    fun main(delayMillis: Long, task: Runnable) {
        // Example: 5000 runs the task no sooner than 5 seconds later.
        Handler(Looper.getMainLooper()).postDelayed(task, delayMillis)
    }
}
