/*
 * Posts every command to a main-looper Handler, so it runs later on the main thread.
 */
package com.fyber.offerwall

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

internal class UiThreadExecutor : Executor {
    private val handler = Handler(Looper.getMainLooper())

    override fun execute(command: Runnable) {
        handler.post(command)
    }
}
