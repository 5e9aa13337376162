// Stand-in for the ad SDK's ad metadata provider.
package com.fyber.fairbid.adtransparency.interceptors

interface MetadataProvider
