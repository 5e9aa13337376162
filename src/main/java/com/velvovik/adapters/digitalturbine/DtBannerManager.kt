/*
 * Singleton listener that links FairBid banner placements to the DtBannerAgent currently showing
 * each one. showBanner registers the agent under its placement id, builds a container frame and
 * asks Banner.show to fill it. Later listener callbacks arrive with only a placement id, so they
 * find the agent through the shared map. onShow, not onLoad, reports a successful load, because it
 * is the first callback that carries impression data. releaseAgent and onError remove entries, and
 * any agent that gets a second placement replaces the first.
 */
package com.velvovik.adapters.digitalturbine

import android.util.Log
import android.widget.FrameLayout
import com.fyber.fairbid.ads.Banner
import com.fyber.fairbid.ads.ImpressionData
import com.fyber.fairbid.ads.RequestFailure
import com.fyber.fairbid.ads.banner.BannerError
import com.fyber.fairbid.ads.banner.BannerListener
import com.fyber.fairbid.ads.banner.BannerOptions
import com.fyber.fairbid.ads.banner.BannerSize
import java.util.concurrent.ConcurrentHashMap

object DtBannerManager : BannerListener {

    /**
     * One agent at most per placement id, and the map may be read from SDK callback threads as
     * well as the main thread.
     */
    private val agentsByPlacement = ConcurrentHashMap<String, DtBannerAgent>()

    fun releaseAgent(agent: DtBannerAgent) {
        // The two-argument remove deletes the entry only while it still maps to this agent, so a
        // stale agent being disposed cannot destroy a newer agent's banner.
        if (agentsByPlacement.remove(agent.getPlacementId(), agent)) {
            Banner.destroy(agent.getPlacementId())
        }
    }

    fun showBanner(agent: DtBannerAgent, placementID: String) {
        val oldAgent = agentsByPlacement[placementID]
        // Rejects the request only if a different agent on this placement has not completed an
        // impression and its view is still attached to a parent; otherwise the new agent takes
        // over.
        if (oldAgent != null && oldAgent != agent && !oldAgent.isImpressionCompleted()) {
            oldAgent.getView()?.parent?.let {
                agent.onAdFailedToLoad(
                    "Placement already used", 0, 5
                )
                return
            }
        }
        val activity = agent.findActivity()
        // Registers before Banner.show so that callbacks for this placement resolve to the new
        // agent.
        agentsByPlacement[placementID] = agent
        if (oldAgent != null) {
            // Destroys the previous agent's banner, because a placement can show only one banner
            // at a time.
            Banner.destroy(placementID)
        }

        // Set again on each show. The listener is this same object every time, so repeating it has
        // no effect.
        Banner.setBannerListener(this)
        val bannerFrame = FrameLayout(activity.applicationContext)
        bannerFrame.layoutParams = agent.createLayoutParams()
        agent.setBannerView(bannerFrame)
        // Manual refresh means no new ad loads until the next showBanner. Size id 2 selects MREC,
        // and any other id selects SMART.
        val bannerOptions = BannerOptions().placeInContainer(bannerFrame)
            .setRefreshMode(BannerOptions.RefreshMode.MANUAL)
            .withSize(
                if (agent.getSizeId() == 2) {
                    BannerSize.MREC
                } else {
                    BannerSize.SMART
                }
            )
        Banner.show(placementID, bannerOptions, activity)
    }

    override fun onRequestStart(placementID: String) {
    }

    /**
     * Impression data and creative id are stored before onAdLoaded, so the bidding unit's onLoaded
     * can read the payout.
     */
    override fun onShow(placementID: String, impressionData: ImpressionData) {
        val agent = agentsByPlacement[placementID]
        if (agent != null) {
            agent.setImpressionData(impressionData)
            agent.setCreativeIdentifier(impressionData.creativeId)
            agent.onAdLoaded()
        } else {
            Log.e("CAS.AI", "DigitalTurbine banner show with invalid placement: $placementID")
        }
    }

    override fun onLoad(placementID: String) {
        val agent = agentsByPlacement[placementID]
        if (agent != null) {
            agent.log("On Ad loaded. Wait of impression data", true)
        } else {
            Log.e("CAS.AI", "DigitalTurbine banner load with invalid placement: $placementID")
        }
    }

    override fun onError(placementID: String, error: BannerError) {
        // Destroys the banner even when no agent is registered, then drops the mapping so later
        // callbacks for this placement are logged as invalid.
        Banner.destroy(placementID)
        val agent = agentsByPlacement.remove(placementID)
        if (agent == null) {
            Log.e(
                "CAS.AI",
                "DigitalTurbine banner error with invalid placement: $placementID"
            )
            return
        }

        // Each failure category maps to its own code for onAdFailedToLoad. A null failure is
        // treated like NO_FILL, and unlisted failures fall through to the same call as UNKNOWN,
        // without the warning.
        when (error.failure) {
            RequestFailure.CAPPED -> {
                agent.onAdFailedToLoad(error.errorMessage, 1004, 360)
            }
            RequestFailure.UNKNOWN -> {
                // Unknown failures log a warning and report an internal load failure to the agent.
                agent.warning(error.errorMessage ?: "UNKNOWN")
                agent.onAdFailedToLoad(error.errorMessage, 0)
            }
            RequestFailure.BAD_CREDENTIALS, RequestFailure.CONFIGURATION_ERROR -> {
                agent.onAdFailedToLoad(error.errorMessage, 6)
            }
            RequestFailure.TIMEOUT, RequestFailure.NETWORK_ERROR -> {
                agent.onAdFailedToLoad(error.errorMessage, 2)
            }
            RequestFailure.NO_FILL, null -> {
                agent.onAdFailedToLoad(3)
            }
            else -> {
                agent.onAdFailedToLoad(error.errorMessage, 0)
            }
        }
    }

    override fun onClick(placementID: String) {
        agentsByPlacement[placementID]?.onAdClicked()
    }
}
