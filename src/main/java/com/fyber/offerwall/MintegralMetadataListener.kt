/*
 * Forwards metadata lookup results to the owning Mintegral banner by setting its
 * reportAdMetadataListener to a success or failure Result. Errors are also logged at debug level.
 */
package com.fyber.offerwall

import com.fyber.fairbid.adtransparency.common.MissingMetadataException
import com.fyber.fairbid.adtransparency.interceptors.MetadataReport
import com.fyber.fairbid.adtransparency.interceptors.MetadataStore
import com.fyber.fairbid.internal.Logger

class MintegralMetadataListener(
    private val owner: MintegralCachedBannerAd
) : MetadataStore.MetadataCallback {

    override fun onSuccess(adMetadata: MetadataReport) {
        owner.state.reportAdMetadataListener.set(Result.success(adMetadata))
    }

    override fun onError(error: MissingMetadataException) {
        Logger.debug("MintegralCachedBannerAd - $error")
        owner.state.reportAdMetadataListener.set(Result.failure(error))
    }
}
