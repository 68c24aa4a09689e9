/*
 * Every reset runs before super.onCreate, so BQApp's normal start then builds WorkManager, the
 * file provider roots, the rate prompt and its bus subscriptions afresh for this application.
 */
package com.beltenex.quotes

import androidx.core.content.FileProvider
import androidx.work.impl.WorkManagerImpl
import app.rating.AppRater
import com.android.billingclient.api.BillingClient
import com.eightbitlab.rxbus.Bus

/**
 * Robolectric starts this in place of BQApp (it looks for Test + the manifest's application class).
 * Each test gets a new application in the same JVM, so the process-wide singletons that the app sets
 * up once per process are cleared first: WorkManager's instance, FileProvider's cached roots (they
 * point at the previous test's files directory), the rate prompt's instance (it keeps its first context)
 * and the event bus's subscribers (the previous apps' auth-state syncers); billing answers unpaid again.
 */
open class TestBQApp : BQApp() {
    override fun onCreate() {
        // With no delegate set, the next WorkManager lookup builds an instance for this
        // application.
        WorkManagerImpl.setDelegate(null)
        // sCache is FileProvider's private static map, reached by reflection; it is cleared whole
        // and refilled on next use.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
        AppRater::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        val subscribers = Bus::class.java.getDeclaredField("subscriptions").apply { isAccessible = true }.get(Bus) as Map<*, *>
        // The keys are copied to a list first, because unregister changes the map being walked.
        subscribers.keys.toList().forEach { Bus.unregister(it!!) }
        // An empty list makes billing report no purchases, so every test starts unpaid.
        BillingClient.setPurchasesForTest(emptyList())
        super.onCreate()
    }
}
