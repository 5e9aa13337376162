/*
 * Carries the activity provider a wall request needs to open the wall.
 */
package com.fyber.offerwall

import com.fyber.fairbid.internal.ActivityProvider

class OfferWallRequestContext(val activityProvider: ActivityProvider)
