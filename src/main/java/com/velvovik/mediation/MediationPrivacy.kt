package com.velvovik.mediation

/**
 * The user's privacy choices the host hands to adapters; null where the user gave none. A host may
 * override the getters per network.
 */
open class MediationPrivacy(
    var appliesCOPPA: Boolean? = null,
    var appliesGDPR: Boolean = false,
    var consentGDPR: Boolean? = null,
    var consentString: String? = null,
    var usPrivacy: String? = null
) {
    open fun isAppliesCOPPA(net: String) = appliesCOPPA

    /**
     * Unlike the others, GDPR applicability takes no network and is never null.
     */
    open fun isAppliesGDPR() = appliesGDPR

    open fun hasConsentGDPR(net: String) = consentGDPR

    open fun getConsentString(net: String) = consentString

    open fun getUSPrivacy(net: String) = usPrivacy
}
