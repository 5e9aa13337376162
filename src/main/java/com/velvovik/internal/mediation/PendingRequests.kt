package com.velvovik.internal.mediation

import com.velvovik.mediation.MediationAgent

/** The agents a waterfall pass waits on; adding one begins its load. */
internal class PendingRequests {
    private val agents = ArrayList<MediationAgent>()

    operator fun plusAssign(agent: MediationAgent) {
        agents += agent
        // The agent is added before its request begins, so one that finishes at once can already
        // be removed.
        agent.beginRequest()
    }

    /**
     * Returns false for an agent not waited on.
     */
    fun remove(agent: MediationAgent) = agents.remove(agent)

    /** Stops waiting on every agent. */
    fun cancel() = agents.clear()
}
