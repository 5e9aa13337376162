// Stand-in for the ad SDK's mediate endpoint handler: keeps the refresh tasks scheduled on it.
package com.fyber.fairbid.mediation.config

import java.util.concurrent.CopyOnWriteArrayList

class MediateEndpointHandler {
    val scheduler = Scheduler()

    class Scheduler {
        val tasks = CopyOnWriteArrayList<MediateRefreshTask>()

        fun schedule(task: MediateRefreshTask, @Suppress("UNUSED_PARAMETER") isTestSuiteRequest: Boolean) {
            tasks += task
        }
    }
}
