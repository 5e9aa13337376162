// Stand-in for the ad SDK's logger, on android.util.Log.
package com.fyber.fairbid.internal

import android.util.Log

object Logger {
    private const val TAG = "AdSdk"
    private var debugLogging = false

    @JvmStatic
    fun setDebugLogging(enabled: Boolean) {
        debugLogging = enabled
    }

    @JvmStatic
    fun isDebugLogging() = debugLogging

    @JvmStatic
    fun debug(message: String) {
        if (debugLogging) Log.d(TAG, message)
    }

    @JvmStatic
    fun info(message: String) {
        Log.i(TAG, message)
    }

    @JvmStatic
    fun warn(message: String) {
        Log.w(TAG, message)
    }

    @JvmStatic
    @JvmOverloads
    fun error(message: String, error: Throwable? = null) {
        Log.e(TAG, message, error)
    }

    @JvmStatic
    fun trace(error: Throwable) {
        Log.d(TAG, Log.getStackTraceString(error))
    }
}
