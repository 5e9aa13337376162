// Stand-in for the host SDK's banner size.
package com.cleversolutions.ads

class AdSize(val width: Int, val height: Int)
