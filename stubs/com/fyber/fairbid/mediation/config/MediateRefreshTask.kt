// Stand-in for the ad SDK's task that refreshes the mediation config.
package com.fyber.fairbid.mediation.config

class MediateRefreshTask(val handler: MediateEndpointHandler, val isTestSuiteRequest: Boolean)
