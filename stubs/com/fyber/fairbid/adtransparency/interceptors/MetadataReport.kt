// Stand-in for the ad SDK's ad metadata report.
package com.fyber.fairbid.adtransparency.interceptors

class MetadataReport(val metadata: String?)
