// Stand-in for the ad SDK's error for an ad without metadata.
package com.fyber.fairbid.adtransparency.common

class MissingMetadataException(message: String) : Exception(message)
