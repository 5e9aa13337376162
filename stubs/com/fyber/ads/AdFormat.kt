// Stand-in for the offer-wall SDK's ad formats.
package com.fyber.ads

enum class AdFormat { OFFER_WALL }
