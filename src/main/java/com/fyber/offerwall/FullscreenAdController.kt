/*
 * Subscribes to the lifecycle stream for one ad type and dispatches to abstract callbacks on the
 * UI executor. Show events attach listeners to the display's displayed, first-event, click and
 * close signals; request start and availability map straight to callbacks. Impressions are counted
 * with the session tracker and closes timed with the close tracker before the matching UI
 * callback.
 */
package com.fyber.offerwall

import com.fyber.fairbid.ads.ImpressionData
import com.fyber.fairbid.common.lifecycle.DisplayResult
import com.fyber.fairbid.internal.Constants
import com.fyber.fairbid.sdk.session.UserSessionTracker
import java.util.concurrent.ScheduledExecutorService

/**
 * Turns the lifecycle events of its ad type into the subclass's callbacks, which run on the UI thread.
 */
internal abstract class FullscreenAdController(
    val adType: Constants.AdType,
    val autoRequestController: AutoRequestController,
    val executor: ScheduledExecutorService,
    private val uiThreadExecutor: UiThreadExecutor,
    private val closeTracker: FullscreenAdCloseTracker,
    private val userSessionTracker: UserSessionTracker
) {
    abstract fun onAvailabilityChanged(id: Int, isAvailable: Boolean)
    abstract fun onShowFailure(id: Int, impressionData: ImpressionData)
    abstract fun onShow(id: Int, impressionData: ImpressionData)
    abstract fun onClick(id: Int)
    abstract fun onHide(id: Int)
    abstract fun onRequestStart(id: Int)

    fun listenTo(adShowEvents: AdShowEvents) {
        // Events of other ad types are dropped; the stream's listener runs on executor, and every
        // callback is then posted to the UI.
        adShowEvents.events.addListener({ event ->
            if (event.adType == adType) {
                when (event) {
                    is AdLifecycleEvent.ShowLifecycleEvent -> onShowLifecycleEvent(event)
                    is AdLifecycleEvent.RequestStartEvent -> ui { onRequestStart(event.instanceId) }
                    is AdLifecycleEvent.AvailabilityEvent -> ui { onAvailabilityChanged(event.instanceId, event.isAvailable) }
                }
            }
        }, executor)
    }

    /**
     * A display counts as shown once displayed; its first event failing (a timeout aside) is a
     * show failure, as is a show that could not start.
     */
    open fun onShowLifecycleEvent(event: AdLifecycleEvent.ShowLifecycleEvent) {
        val id = event.instanceId
        // A failed result marks a show that never started; such events carry no display, so
        // nothing more is attached.
        if (event.result?.isSuccess == false) ui { onShowFailure(id, event.impressionData) }
        val display = event.display ?: return
        display.adDisplayedListener.addListener({ shown, _ ->
            if (shown == true) {
                // Counted on executor before the UI callback is queued.
                userSessionTracker.trackImpression(adType)
                ui { onShow(id, event.impressionData) }
            }
        }, executor)
        display.displayEventStream.firstEventFuture.addListener({ result, _ ->
            if (result?.isSuccess == false && result.error?.errorType != DisplayResult.ErrorType.TIMEOUT) {
                ui { onShowFailure(id, event.impressionData) }
            }
        }, executor)
        // Each click event calls onClick, whatever value it carries.
        display.clickEventStream.addListener({ ui { onClick(id) } }, executor)
        display.closeListener.addListener({ closed, _ ->
            if (closed == true) {
                closeTracker.onClosed(adType)
                ui { onHide(id) }
            }
        }, executor)
    }

    private fun ui(action: () -> Unit) = uiThreadExecutor.execute(Runnable(action))
}
