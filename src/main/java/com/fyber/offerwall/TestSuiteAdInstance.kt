/*
 * Pairs a test-suite instance id with its network; the data class gives value equality.
 */
package com.fyber.offerwall

import com.fyber.fairbid.mediation.Network

data class TestSuiteAdInstance(val instanceId: String, val network: Network)
