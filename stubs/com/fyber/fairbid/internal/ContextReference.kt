// Stand-in for the ad SDK's context reference, which also provides the app's activities; by default it knows none.
package com.fyber.fairbid.internal

open class ContextReference : ActivityProvider
