// Stand-in for the ad SDK's user gender.
package com.fyber.fairbid.user

enum class Gender { MALE, FEMALE }
