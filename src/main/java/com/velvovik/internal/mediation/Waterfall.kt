/*
 * Runs a priority-filtered waterfall of mediation units for one ad type. start() opens a pass and
 * posts run() to the handler, which walks the units in order, initializing adapters and turning
 * plain units into agents, then requests one agent and returns to wait. Load callbacks either
 * resume the walk (onFailedToLoad) or end the pass as ready (onLoaded). When the walk passes the
 * last unit, retryOrFinish() lowers the priority and starts another pass, or at priority 0 reports
 * ready or failed. currentIndex, agentsByNetwork and pendingRequests hold the state of a pass, and
 * stop() resets all three.
 */
package com.velvovik.internal.mediation

import android.content.ActivityNotFoundException
import android.content.Context
import android.util.Log
import com.velvovik.internal.services.Services
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInitListener
import com.velvovik.mediation.MediationUnit
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType

/**
 * Units are walked in array order and the array is changed in place: a unit is swapped for the
 * agent created from it, so indexes stay stable while element types change. priority is a lower
 * bound on networkInfo.lvl and drops by one after each pass that ends without a load.
 */
internal class Waterfall(
    private val type: AdType,
    private val units: Array<MediationUnit>,
    private var priority: Int,
    private val controller: WaterfallController
) : Runnable, MediationInitListener, AgentListener, WaterfallContext {

    /**
     * Maps a network key to the agent currently loading for it, so two units of the same network
     * are not requested at once. Entries are removed on either load callback and cleared by
     * stop().
     */
    private val agentsByNetwork = HashMap<String, MediationAgent>()
    /**
     * Starting at units.size marks the waterfall complete, so the first start() resets it to 0. It
     * is not advanced past an agent that is loading, so a resumed run() looks at that unit again.
     */
    private var currentIndex = units.size
    /**
     * Holds the agents whose load was requested in this pass; a failure callback resumes the walk
     * only if its agent is still in here.
     */
    private val pendingRequests = PendingRequests()

    override val adType: AdType
        get() = type

    override val adSize: AdSize?
        get() = controller.adSize

    override val context: Context
        get() = controller.context

    /**
     * Called while a pass is running, it keeps the position and only pushes the CPM of a ready
     * agent to the given controller; the log uses the field controller instead. Either way, run()
     * executes later on the handler, not inside this call.
     */
    fun start(controller: WaterfallController) {
        if (isComplete()) {
            currentIndex = 0
            if (Services.isDebugEnabled()) {
                Log.println(
                    Log.VERBOSE, "CAS.AI",
                    "${this.controller.name} Waterfall: Begin request with priority $priority"
                )
            }
        } else {
            val cached = findReadyAgent()
            if (cached != null) {
                controller.updateCpm(cached.getCpm())
            }
        }
        CASHandler.post(this)
    }

    /**
     * Returns the first cached agent in waterfall order. When offline, a cached agent without
     * isShowWithoutNetwork is logged and skipped, so a later agent that may show offline can still
     * be returned; null when none qualifies.
     */
    fun findReadyAgent(): MediationAgent? {
        val allowedWithoutNetwork = Services.connectivity.isConnected()
        for (unit in units) {
            if (unit is MediationAgent && unit.isAdCached) {
                return if (allowedWithoutNetwork || unit.isShowWithoutNetwork) {
                    unit
                } else {
                    unit.log("Ready but show are not allowed without network connection")
                    continue
                }
            }
        }

        return null
    }

    fun getUnits() = units

    fun isComplete() = currentIndex >= units.size

    /**
     * Builds a fresh agent in the same slot from its network's adapter; an agent that is not in
     * units only produces a warning.
     */
    fun replaceWithAgent(agent: MediationAgent) {
        val index = units.indexOf(agent)
        if (index < 0) {
            logUnitWarning("Try Free detached agent from waterfall", agent)
        } else {
            createAgent(index, Services.adapters.findAdapter(agent.networkInfo.net))
            onUnitStatusChanged(units[index])
        }
    }

    /**
     * type.toFlag() selects the init call: 1 is banner (needs a non-null controller.adSize), 2
     * interstitial, 4 rewarded, and anything else counts as unsupported. The slot is replaced only
     * on success. A failure keeps the old unit with an error: status 1 after
     * ActivityNotFoundException, so run() calls this again on a later pass, and status 6
     * otherwise. networkInfo.freeMemory() runs on every path, including a missing adapter.
     */
    private fun createAgent(index: Int, adapter: MediationAdapter?) {
        val unit = units[index]
        if (adapter != null) {
            try {
                val source =
                    when (type.toFlag()) {
                        1 -> adapter.initBanner(unit.networkInfo, controller.adSize!!)
                        2 -> adapter.initInterstitial(unit.networkInfo)
                        4 -> adapter.initRewarded(unit.networkInfo)
                        else -> throw NotImplementedError()
                    }
                source.setLoadListener(this)
                source.log("Agent created", true)
                source.initManager(this, unit.cpm, unit.networkInfo)
                units[index] = source
            } catch (e: NotImplementedError) {
                logUnit("Create for not supported format", unit, false)
                unit.error = "Format not supported"
                unit.statusCode = 6
            } catch (e: ActivityNotFoundException) {
                logUnit("Init Agent delayed: $e", unit, false)
                unit.error = "Wait of Activity"
                unit.statusCode = 1
            } catch (e: Throwable) {
                unit.error = e.localizedMessage ?: ""
                logUnitWarning("Create failed: ${unit.error}", unit)
                unit.statusCode = 6
            }
        } else {
            logUnitWarning("Try create agent with lost adapter", unit)
        }
        unit.networkInfo.freeMemory()
    }

    /**
     * Resumes the walk at currentIndex, which still points at the unit whose adapter was being
     * initialized.
     */
    override fun onMediationInitialized(wrapper: MediationAdapter) {
        run()
    }

    override fun run() {
        // A postponed request leaves currentIndex unchanged, so a later run() continues where this
        // one stopped.
        if (Services.isPostponed(this)) {
            if (Services.isDebugEnabled()) {
                Log.println(Log.VERBOSE, "CAS.AI", "${controller.name} Waterfall: Request was postponed")
            }
            return
        }
        while (currentIndex < units.size) {
            val unit = units[currentIndex]
            // Example: at priority 2, a unit with lvl 1 is skipped and becomes eligible only after
            // retryOrFinish lowers priority to 1.
            if (unit.networkInfo.lvl < priority) {
                currentIndex++
                continue
            }
            val floorPrice = controller.getFloor()
            // The floor ends the whole pass, not just this unit: with floor 1.5, a unit at cpm 1.2
            // moves currentIndex to the end, and no later unit is requested. A floor of 0 or below
            // disables the check.
            if (floorPrice > 0.0 && unit.cpm < floorPrice) {
                logUnit("Skipped with floor $floorPrice", unit, false)
                currentIndex = units.size
                break
            }
            val adapter = Services.adapters.findAdapter(unit.networkInfo.net)
            // A missing adapter, or one that failed to initialize, is not fatal here: the error is
            // recorded and the code still falls through to the agent checks below.
            if (adapter == null) {
                unit.error = "Adapter not found"
                unit.statusCode = 5
            } else if (!adapter.isInitialized) {
                val error = adapter.errorMessage
                if (error != null) {
                    unit.error = error
                } else {
                    // Initialization is asynchronous; returning without advancing lets
                    // onMediationInitialized restart at this same unit.
                    unit.error = "Initializing"
                    adapter.initialize(this)
                    onUnitStatusChanged(unit)
                    return
                }
            }
            if (unit.statusCode == 1) {
                createAgent(currentIndex, adapter)
            }
            // The unit may have been replaced by a freshly created agent
            val agent = units[currentIndex] as? MediationAgent
            // A unit that is still not an agent only has its status reported before the walk moves
            // on.
            if (agent == null) {
                onUnitStatusChanged(unit)
            } else {
                try {
                    // Because of the finally block, every return inside this try, including the
                    // ones that leave to wait for a load, still reports the agent's status to the
                    // controller.
                    if (agent.statusCode == 2) return
                    when {
                        // An agent that refuses requests or is still shown is passed over; a
                        // cached one completes at once through onRequestSuccess.
                        !agent.isRequestAllowed -> {}
                        agent.getContentListener() != null -> {
                            agent.error = "Agent still visible"
                        }
                        agent.isAdCached -> {
                            agent.onRequestSuccess()
                            return
                        }
                        else -> {
                            val network = agent.networkInfo.net
                            val candidate = agentsByNetwork[network]
                            // Only one agent per network loads at a time; a second unit of the
                            // same network is skipped with an error instead of waiting.
                            if (candidate != null && candidate != agent) {
                                agent.error = "Another is already processed"
                            } else {
                                agent.log("Begin request", true)
                                agentsByNetwork[network] = agent
                                // Returning here pauses the walk until onLoaded or onFailedToLoad
                                // arrives for this agent.
                                pendingRequests += agent
                                return
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // Any exception while deciding or requesting becomes a request failure on that
                    // agent, and the walk continues with the next unit.
                    agent.onRequestFailed(e.toString(), 0, 360000)
                } finally {
                    onUnitStatusChanged(agent)
                }
            }
            currentIndex++
        }
        // Reached when the walk passes the last unit or when the floor cut it short.
        retryOrFinish(controller)
    }

    /**
     * The network slot is freed only if this agent holds it. The walk restarts only for an agent
     * still pending in this pass, so a callback for any other agent does not restart it.
     */
    override fun onFailedToLoad(agent: MediationAgent) {
        if (agentsByNetwork.isNotEmpty()) {
            val network = agent.networkInfo.net
            if (agentsByNetwork[network] == agent) {
                agentsByNetwork.remove(network)
            }
        }
        if (pendingRequests.remove(agent)) {
            pendingRequests.cancel()
            run()
        }
    }

    /**
     * Unlike a failure, a load is accepted even if the agent is no longer pending: the CPM is
     * reported and the pass ends either way.
     */
    override fun onLoaded(agent: MediationAgent) {
        if (agentsByNetwork.isNotEmpty()) {
            val network = agent.networkInfo.net
            if (agentsByNetwork[network] == agent) {
                agentsByNetwork.remove(network)
            }
        }
        if (pendingRequests.remove(agent)) {
            pendingRequests.cancel()
        }
        controller.updateCpm(agent.getCpm())

        // A load while the pass is still open ends the pass early. Either way it reports ready.
        currentIndex = units.size
        controller.onReady()
    }

    /**
     * Every status change is forwarded with the constant 2; status 8 also tells the controller
     * that a unit was blocked.
     */
    override fun onUnitStatusChanged(unit: MediationUnit) {
        controller.setUnitStatus(unit, 2)
        if (unit.statusCode == 8) {
            controller.onUnitBlocked()
        }
    }

    /**
     * Listeners are detached before disposal so callbacks from disposed agents cannot reach this
     * waterfall, and no network stays marked as loading. Marking it complete makes the next start()
     * begin a new pass.
     */
    fun stop() {
        pendingRequests.cancel()
        agentsByNetwork.clear()
        for (unit in units) {
            if (unit is MediationAgent) {
                unit.setManager(null)
                unit.setLoadListener(null)
                unit.safeDisposeAd()
            }
        }
        currentIndex = units.size
    }

    /**
     * Printed only when debug is enabled; debug messages go to VERBOSE, others to DEBUG.
     */
    override fun logUnit(message: String, unit: MediationUnit, debug: Boolean) {
        if (Services.isDebugEnabled()) {
            Log.println(
                if (debug) Log.VERBOSE else Log.DEBUG, "CAS.AI",
                "${controller.name} Waterfall [${unit.networkInfo.identifier}] $message"
            )
        }
    }

    /**
     * Warnings are printed whatever the debug setting.
     */
    override fun logUnitWarning(message: String, unit: MediationUnit) {
        Log.println(
            Log.WARN, "CAS.AI",
            "${controller.name} Waterfall [${unit.networkInfo.identifier}] $message"
        )
    }

    // Logs one status character per unit, then retries with a lower priority or reports failure.
    private fun retryOrFinish(controller: WaterfallController) {
        // Example: three units with status 0 and cached, status 3 and status 1 end the message
        // with "+-_".
        if (Services.isDebugEnabled() && units.isNotEmpty()) {
            val message = StringBuilder()
            message.append("${this.controller.name} Waterfall:")
            for (unit in units) {
                message.append(
                    when (unit.statusCode) {
                        0 -> if (unit.isAdCached) '+' else '*'
                        1, 6 -> '_'
                        2 -> '~'
                        3 -> '-'
                        4 -> 'T'
                        7, 8 -> '>'
                        else -> '?'
                    }
                )
            }
            Log.v("CAS.AI", message.toString())
        }
        // Lowering the priority lets the next pass include lower-level units. Because currentIndex
        // already equals units.size, start() resets it to 0. At priority 0 the controller gets
        // onReady when an agent is ready, else onFailed.
        if (priority > 0) {
            priority--
            if (findReadyAgent() != null) {
                controller.onReady()
            }
            start(controller)
        } else if (findReadyAgent() != null) {
            controller.onReady()
        } else {
            controller.onFailed()
        }
    }
}
