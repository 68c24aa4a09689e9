/*
 * Runs one BillingClient: start() connects, and only a successful setup loads the subscription's
 * offers into a LiveData and checks the subscriptions already owned. Purchase updates refresh
 * isPremium, acknowledge new purchases and pass each one to ReferralManager. isPremium starts from
 * the cached value, and every update writes the new value back to LocalCache, so it outlives the
 * process.
 */
package app.billing

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.ReferralManager
import app.quotes.LocalCache
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.beltenex.quotes.repository.remote.model.CacheItem
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The premium subscription through Play Billing: connects, loads the product's offers for the
 * paywall, and keeps whether a subscription is bought (cached, so it holds before billing answers).
 */
class IapBilling(
    context: Context,
    private val localCache: LocalCache,
    private val referralManager: ReferralManager,
) : BillingClientStateListener, PurchasesUpdatedListener {

    /**
     * The client calls back into this object for both connection state and purchase updates; Play
     * Billing needs pending purchases enabled before build.
     */
    private val billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build()
    private val productDetails = MutableLiveData<List<ProductDetails>>()

    /**
     * Reads the last cached value as a boxed Boolean; no cache entry means false until billing
     * answers.
     */
    var isPremium: Boolean = localCache.getItemByClass(KEY_PREMIUM, Boolean::class.javaObjectType)?.data ?: false
        private set

    fun getProductDetails(): LiveData<List<ProductDetails>> = productDetails

    fun isReady(): Boolean = billingClient.isReady

    fun start() = billingClient.startConnection(this)

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // After a failed setup nothing is loaded, so getProductDetails never gets a value and
        // isPremium keeps its cached value.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) return
        val product = QueryProductDetailsParams.Product.newBuilder()
            .setProductId(PRODUCT_ID).setProductType(BillingClient.ProductType.SUBS).build()
        // postValue lets the list be delivered from whichever thread billing calls back on.
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()) { _, list ->
            productDetails.postValue(list)
        }
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()) { result, purchases ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) updatePremium(purchases)
        }
    }

    override fun onBillingServiceDisconnected() {}

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // A cancelled or failed purchase gives a non-OK code or a null list and changes nothing.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK || purchases == null) return
        updatePremium(purchases)
        // Only completed purchases not yet acknowledged are acknowledged and reported; a pending
        // one waits for a later update.
        purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED && !it.isAcknowledged }.forEach { purchase ->
            // Play refunds a purchase that is not acknowledged within three days.
            billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()) {}
            // The referral report runs in a coroutine so the billing callback does not wait on it;
            // it takes the purchase's first product id.
            GlobalScope.launch { referralManager.onSubscriptionPurchased(purchase.products.first(), purchase.purchaseToken) }
        }
    }

    /** Opens Play's purchase sheet for one offer; false when billing refused to open it. */
    fun launchPurchaseFlow(activity: Activity, details: ProductDetails, offerToken: String): Boolean {
        val params = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).setOfferToken(offerToken).build()
        val result = billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(params)).build())
        return result.responseCode == BillingClient.BillingResponseCode.OK
    }

    private fun updatePremium(purchases: List<Purchase>) {
        // Premium means at least one purchase in the list is PURCHASED; a list of only pending
        // purchases, or an empty one, turns premium off.
        isPremium = purchases.any { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        localCache.putItem(KEY_PREMIUM, CacheItem(isPremium, System.currentTimeMillis()))
    }

    companion object {
        private const val PRODUCT_ID = "premium"
        private const val KEY_PREMIUM = "key_premium"
        /**
         * ISO 8601 periods of one month and one year.
         */
        val monthlyBillingPeriod = "P1M"
        val yearlyBillingPeriod = "P1Y"
    }
}
