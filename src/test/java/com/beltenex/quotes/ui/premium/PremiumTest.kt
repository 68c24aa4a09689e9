/*
 * Checks the paywall's price labels and that a purchase turns premium on and banner ads off. The
 * second test builds the premium and ads managers by hand from AppModule's provider methods. It
 * passes the application's own iapBilling so that both managers share one billing instance.
 * Purchases are supplied through BillingClient.setPurchasesForTest before iapBilling.start runs.
 * The After method clears them so no later test starts with a premium user.
 */
package com.beltenex.quotes.ui.premium

import android.os.Looper
import android.widget.TextView
import app.core.AdLevel
import app.di.AppModule
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.beltenex.quotes.BQApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.beltenex.quotes.R

/** The paywall and the premium state that ads follow, against the Play Billing stand-in. */
@RunWith(RobolectricTestRunner::class)
class PremiumTest {

    /**
     * Cast to BQApp to reach iapBilling; the cast throws if the test application is not a BQApp.
     */
    private val app get() = RuntimeEnvironment.getApplication() as BQApp

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @After
    fun unpaid() = BillingClient.setPurchasesForTest(emptyList())

    @Test
    fun paywallShowsTheMonthlyAndYearlyPrices() {
        // Drains start-up work the application queued before the activity is built.
        idle()
        val paywall = Robolectric.buildActivity(PremiumActivity::class.java).setup().get()
        // Runs what the activity posted while starting, before the price labels are read.
        idle()
        val monthly = paywall.findViewById<TextView>(R.id.tvMonthlyPriceForMonthSub).text.toString()
        val yearly = paywall.findViewById<TextView>(R.id.tvYearlyPriceForYearlySub).text.toString()
        // The expected text is built from the same format strings, so only the prices are checked,
        // not the wording.
        assertEquals(app.getString(R.string.premium_price_per_month, "$1.99"), monthly)
        assertEquals(app.getString(R.string.premium_price_per_year, "$14.99"), yearly)
    }

    @Test
    fun aPurchaseMakesTheUserPremiumAndHidesTheAds() {
        val module = AppModule(app)
        val settings = module.provideLocalPreference(module.provideSharedPreferences())
        // Stored before the location repository is built on these same preferences.
        settings.putString("key_current_location", "US")
        val premium = module.providePremiumAccessManager(app.iapBilling)
        val ads = module.provideAdsManager(premium, module.provideLocationRepository(settings), module.provideAnalyticsEvents(app), module.provideRemoteConfigManager())
        idle()
        assertFalse(premium.isPremium())
        assertNotNull(ads.createBannerAd(app, AdLevel.LEVEL_1))

        // Set before iapBilling.start runs again, and the idle after start lets its posted work
        // finish before premium is read.
        BillingClient.setPurchasesForTest(listOf(Purchase("""{"productId":"premium","purchaseToken":"t1","purchaseState":0}""", "")))
        app.iapBilling.start()
        idle()
        assertTrue(premium.isPremium())
        // The same level that produced a banner before now gives null for a premium user.
        assertNull(ads.createBannerAd(app, AdLevel.LEVEL_1))
    }
}
