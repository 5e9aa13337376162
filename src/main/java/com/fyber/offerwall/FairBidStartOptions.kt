package com.fyber.offerwall

/**
 * The options the SDK was started with.
 */
class FairBidStartOptions
