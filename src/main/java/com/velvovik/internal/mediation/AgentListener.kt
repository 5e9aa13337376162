package com.velvovik.internal.mediation

import com.velvovik.mediation.MediationAgent

/** Learns how an agent's load ended. */
interface AgentListener {
    /**
     * Each call gets the agent whose load ended, so one listener can serve many agents.
     */
    fun onLoaded(agent: MediationAgent)

    fun onFailedToLoad(agent: MediationAgent)
}
