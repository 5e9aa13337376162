// Stand-in for the ad SDK's ad metadata store: answers from the reports a caller put in it, otherwise with missing metadata.
package com.fyber.fairbid.adtransparency.interceptors

import com.fyber.fairbid.adtransparency.common.MissingMetadataException

class MetadataStore {
    interface MetadataCallback {
        fun onSuccess(adMetadata: MetadataReport)
        fun onError(error: MissingMetadataException)
    }

    private val reports = HashMap<String, MetadataReport>()

    fun put(instanceId: String, report: MetadataReport) {
        reports[instanceId] = report
    }

    fun getMetadataForInstance(instanceId: String, callback: MetadataCallback) {
        reports[instanceId]?.let(callback::onSuccess)
            ?: callback.onError(MissingMetadataException("No metadata for instance $instanceId"))
    }
}
