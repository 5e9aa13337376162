// Stand-in for the ad SDK's ad display: the futures and streams through which a shown ad reports.
package com.fyber.fairbid.common.lifecycle

import com.fyber.fairbid.adtransparency.interceptors.MetadataReport
import com.fyber.fairbid.common.concurrency.SettableFuture

open class AdDisplay(@Suppress("UNUSED_PARAMETER") builder: Builder) {

    class Builder {
        fun build() = AdDisplay(this)
    }

    val displayEventStream = EventStream<DisplayResult>()
    val clickEventStream = EventStream<Boolean>()
    val closeListener: SettableFuture<Boolean> = SettableFuture.create()
    val rewardListener: SettableFuture<Boolean> = SettableFuture.create()
    val adDisplayedListener: SettableFuture<Boolean> = SettableFuture.create()
    val activityStarted: SettableFuture<String> = SettableFuture.create()
    val reportAdMetadataListener: SettableFuture<Result<MetadataReport>> = SettableFuture.create()
    val billableImpressionListener: SettableFuture<Boolean> = SettableFuture.create()

    init {
        // The ad counts as displayed with its first successful display event.
        displayEventStream.addListener({ if (it.isSuccess) adDisplayedListener.set(true) }, Runnable::run)
    }

    open fun supportsBillableImpressionCallback() = false

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
