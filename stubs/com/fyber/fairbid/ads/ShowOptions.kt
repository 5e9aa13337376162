// Stand-in for the ad SDK's show options.
package com.fyber.fairbid.ads

class ShowOptions
