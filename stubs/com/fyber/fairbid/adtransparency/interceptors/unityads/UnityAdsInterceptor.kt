// Stand-in for the ad SDK's metadata interceptor for the fullscreen network of com.unity3d.
package com.fyber.fairbid.adtransparency.interceptors.unityads

import com.fyber.fairbid.adtransparency.interceptors.MetadataProvider

object UnityAdsInterceptor : MetadataProvider
