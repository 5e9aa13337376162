/*
 * Where a display comes from; DEFAULT is the one value.
 */
package com.fyber.offerwall

enum class DisplayOrigin { DEFAULT }
