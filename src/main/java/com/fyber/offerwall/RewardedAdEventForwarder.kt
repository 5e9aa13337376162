/*
 * Forwards rewarded ad lifecycle callbacks from the FullscreenAdController base to the primary and
 * secondary rewarded listeners held by the ListenerHandler. Each callback turns the integer
 * instance id into a string and calls the primary listener first, then the secondary, skipping
 * whichever reference is empty. Completion is not a direct callback. When a show lifecycle event
 * arrives, a listener is attached to that display's reward future. When that future completes,
 * both listeners receive onCompletion on the executor from the base class.
 */
package com.fyber.offerwall

import com.fyber.fairbid.ads.ImpressionData
import com.fyber.fairbid.internal.Constants
import com.fyber.fairbid.sdk.session.UserSessionTracker

import java.util.concurrent.ScheduledExecutorService

internal class RewardedAdEventForwarder(
    autoRequestController: AutoRequestController,
    executorService: ScheduledExecutorService,
    uiThreadExecutor: UiThreadExecutor,
    fullscreenAdCloseTimestampTracker: FullscreenAdCloseTracker,
    userSessionTracker: UserSessionTracker,
    private val listenerHandler: ListenerHandler,
) : FullscreenAdController(
    Constants.AdType.REWARDED,
    autoRequestController,
    executorService,
    uiThreadExecutor,
    fullscreenAdCloseTimestampTracker,
    userSessionTracker,
) {
    override fun onAvailabilityChanged(id: Int, isAvailable: Boolean) {
        // apply runs only when the reference holds a listener. The flag picks onAvailable or
        // onUnavailable; for example, id 7 with true becomes onAvailable("7").
        listenerHandler.rewardedListener.get()?.apply {
            if (isAvailable) onAvailable(id.toString()) else onUnavailable(id.toString())
        }
        listenerHandler.secondaryRewardedListener.get()?.apply {
            if (isAvailable) onAvailable(id.toString()) else onUnavailable(id.toString())
        }
    }

    override fun onShowFailure(id: Int, impressionData: ImpressionData) {
        listenerHandler.rewardedListener.get()?.onShowFailure(id.toString(), impressionData)
        // The same impression data object goes to both listeners.
        listenerHandler.secondaryRewardedListener.get()?.onShowFailure(
            id.toString(),
            impressionData
        )
    }

    override fun onShow(id: Int, impressionData: ImpressionData) {
        listenerHandler.rewardedListener.get()?.onShow(id.toString(), impressionData)
        listenerHandler.secondaryRewardedListener.get()?.onShow(id.toString(), impressionData)
    }

    override fun onClick(id: Int) {
        listenerHandler.rewardedListener.get()?.onClick(id.toString())
        listenerHandler.secondaryRewardedListener.get()?.onClick(id.toString())
    }

    override fun onHide(id: Int) {
        listenerHandler.rewardedListener.get()?.onHide(id.toString())
        listenerHandler.secondaryRewardedListener.get()?.onHide(id.toString())
    }

    override fun onRequestStart(id: Int) {
        listenerHandler.rewardedListener.get()?.onRequestStart(id.toString())
        listenerHandler.secondaryRewardedListener.get()?.onRequestStart(id.toString())
    }

    /**
     * Both listeners get completion; error is ignored and a null or false result counts as not
     * rewarded.
     */
    private fun notifyCompletion(id: Int, isComplete: Boolean?, error: Throwable?) {
        // Only an explicit true rewards, so a future that completes exceptionally and carries a
        // null value reports false rather than being skipped.
        val shouldReward = isComplete == true
        listenerHandler.rewardedListener.get()?.onCompletion(id.toString(), shouldReward)
        listenerHandler.secondaryRewardedListener.get()?.onCompletion(id.toString(), shouldReward)
    }

    override fun onShowLifecycleEvent(event: AdLifecycleEvent.ShowLifecycleEvent) {
        // The base handling runs first, then the reward hook is attached. An event without a
        // display or reward listener never produces onCompletion.
        super.onShowLifecycleEvent(event)
        // The id is captured now, so the later callback reports the instance this event belongs
        // to.
        val id = event.instanceId
        // The callback may run well after the show, when the reward future is settled by the
        // network listener on close or completion.
        event.display?.rewardListener?.addListener({ complete, error ->
            notifyCompletion(id, complete, error)
        }, executor)
    }
}
