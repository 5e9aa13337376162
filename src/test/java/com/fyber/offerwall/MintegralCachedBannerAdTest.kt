/*
 * Checks that MintegralCachedBannerAd's show reports its creative's metadata from a MetadataStore
 * by instance id. A stored report is returned as is, and an id with no entry yields a failed
 * Result holding MissingMetadataException.
 */
package com.fyber.offerwall

import com.fyber.fairbid.adtransparency.common.MissingMetadataException
import com.fyber.fairbid.adtransparency.interceptors.MetadataReport
import com.fyber.fairbid.adtransparency.interceptors.MetadataStore
import org.junit.Assert.*
import org.junit.Test

class MintegralCachedBannerAdTest {
    @Test
    fun metadataReachesState() {
        val store = MetadataStore()
        val report = MetadataReport("{}").also { store.put("i1", it) }
        // Destructures the two Results: "i1" has a stored report and "i2" has none.
        val (found, missing) = listOf("i1", "i2").map { MintegralCachedBannerAd(it, store).show().reportAdMetadataListener.getNow(null) }
        assertSame(report, found.getOrThrow())
        assertTrue(missing.exceptionOrNull() is MissingMetadataException)
    }
}
