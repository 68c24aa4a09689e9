package com.beltenex.quotes.repository.model

/** A referral document, referrals/{referralId}; userId is the recipient once known. */
data class ReferralData(
    val referralId: String = "",
    val userId: String? = null,
    val subscriptions: Map<String, String> = emptyMap(),
)
