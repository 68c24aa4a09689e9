/*
 * Ties an install to a referral in three steps. checkReferral reads the referrer once and stores
 * the referral id in local preferences. The sign-in observer and onSubscriptionPurchased then
 * reuse that stored id to update the same remote record, and without a stored id both do nothing.
 * The install-referrer client is closed after each check attempt.
 */
package app.core

import android.net.Uri
import app.analytics.CommonUtilsKt
import app.prefs.LocalPreference
import app.quotes.QuoteRemoteSource
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.ReferrerDetails
import com.beltenex.quotes.repository.model.ReferralData
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.google.firebase.auth.FirebaseAuth
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Reads once, from Play's install referrer, the referral that brought this install, and records
 * it (and later the user who signs in and the subscription bought) in the Firestore `referrals`
 * document of that referral.
 */
class ReferralManager(
    private val client: InstallReferrerClient,
    private val remoteSource: QuoteRemoteSource,
    private val preferences: LocalPreference,
    private val auth: FirebaseAuth,
) {
    suspend fun checkReferral() {
        // Once a check has finished, even with no referral found, later calls return at once
        // without touching the client.
        if (preferences.getBoolean(KEY_CHECKED)) return
        try {
            val details = suspendCoroutineUninterceptedOrReturn<ReferrerDetails> { CommonUtilsKt.getInstallReferrer(client, it) }
            // Prefixing "?" turns the raw referrer into a query string, so
            // "referral_id=abc&utm_source=x" becomes "?referral_id=abc&utm_source=x" and yields
            // "abc".
            val referralId = Uri.parse("?" + details.installReferrer).getQueryParameter(REFERRER_PARAM)
            if (!referralId.isNullOrEmpty()) {
                preferences.putString(KEY_REFERRAL_ID, referralId)
                // uid is null here when no one is signed in yet; onSignedIn fills it in later.
                remoteSource.registerReferralRecipient(ReferralData(referralId, auth.currentUser?.uid))
            }
            // The flag is set only after success, so a thrown failure leaves it unset and the next
            // call tries again.
            preferences.putBoolean(KEY_CHECKED, true)
        } catch (e: Exception) {
            CrashLogger.instance.logThrowable(TAG, "Install referrer check failed", e, null)
        } finally {
            client.endConnection()
        }
    }

    /** Records each user who signs in (a SIGNED_IN on the bus) on this install's referral. */
    fun observeSignIn() {
        // Each SIGNED_IN launches the update on GlobalScope, which is not tied to any screen's
        // lifecycle.
        Bus.observe<AuthState>().filter { it == AuthState.SIGNED_IN }
            .subscribe { GlobalScope.launch { onSignedIn() } }.registerInBus(this)
    }

    private suspend fun onSignedIn() {
        val referralId = preferences.getString(KEY_REFERRAL_ID) ?: return
        val userId = auth.currentUser?.uid ?: return
        remoteSource.updateReferralRecipientId(referralId, userId)
    }

    /** Adds a bought subscription to this install's referral, if a referral brought it. */
    suspend fun onSubscriptionPurchased(productId: String, purchaseToken: String) {
        val referralId = preferences.getString(KEY_REFERRAL_ID) ?: return
        remoteSource.updateReferralRecipientSubscription(referralId, productId, purchaseToken)
    }

    private companion object {
        const val TAG = "ReferralManager"
        const val REFERRER_PARAM = "referral_id"
        const val KEY_CHECKED = "key_referral_checked"
        const val KEY_REFERRAL_ID = "key_referral_id"
    }
}
