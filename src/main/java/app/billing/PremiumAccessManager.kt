/*
 * Reads premium straight from IapBilling at each call, so it reflects the cached or latest billing
 * answer.
 */
package app.billing

/** Tells whether the user has premium, from the subscriptions that IapBilling found. */
class PremiumAccessManager(private val iapBilling: IapBilling) {
    fun isPremium(): Boolean = iapBilling.isPremium

    fun hasPremiumAccess(): Boolean = isPremium()
}
