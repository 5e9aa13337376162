// Stand-in for the static-API ad SDK's reasons an ad lost an auction.
package com.fyber.fairbid.ads

enum class LossNotificationReason { LostOnPrice }
