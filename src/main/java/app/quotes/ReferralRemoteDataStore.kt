/*
 * Stores referral documents in the Firestore "referrals" collection, keyed by referral id. It
 * creates a referral, sets its recipient user id once, and adds entries to its subscriptions map.
 * Each method first reads the document from the server and awaits that read. It writes only when
 * the existence and field checks pass.
 */
package app.quotes

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Source
import com.beltenex.quotes.repository.model.ReferralData
import kotlinx.coroutines.tasks.await

class ReferralRemoteDataStore(private val db: FirebaseFirestore) : QuoteRemoteSource  {
    companion object {
        private const val REFERRALS_COLLECTION = "referrals"
        private const val SUBSCRIPTIONS_FIELD = "subscriptions"
        private const val USER_ID_FIELD = "userId"
    }

    // Records the recipient's user id only if the referral exists and has none yet.
    override suspend fun updateReferralRecipientId(referralId: String, userId: String) {
        // Source.SERVER skips the local cache, so the null check sees the server's current value;
        // with no connection the read fails and await throws.
        val snapshot = db.collection(REFERRALS_COLLECTION).document(referralId).get(Source.SERVER).await()
        if (snapshot.exists()) {
            if (snapshot.getString(USER_ID_FIELD) == null) {
                snapshot.reference?.update(USER_ID_FIELD, userId)
            }
        }
    }

    override suspend fun registerReferralRecipient(referralData: ReferralData){
        val referralId = referralData.referralId
        val snapshot = db.collection(REFERRALS_COLLECTION).document(referralId).get(Source.SERVER).await()
        if (!snapshot.exists()) {
            // The whole ReferralData object becomes the document; an existing referral is left as
            // is, so repeated registrations are ignored.
            db.collection(REFERRALS_COLLECTION).document(referralId).set(referralData)
        }
    }

    override suspend fun updateReferralRecipientSubscription(referralId: String, key: String, value: String) {
        val snapshot = db.collection(REFERRALS_COLLECTION).document(referralId).get(Source.SERVER).await()
        if (snapshot.exists()) {
            // Copies the stored map, or starts empty when the field is missing or not a map; e.g.
            // {a=x} with key b and value y becomes {a=x, b=y}, a repeated key overwrites, and the
            // full map replaces the field.
            val subscriptions = (snapshot.get(SUBSCRIPTIONS_FIELD) as? Map<*, *>)?.toMutableMap() ?: mutableMapOf()
            subscriptions[key] = value
            snapshot.reference.update(SUBSCRIPTIONS_FIELD, subscriptions)
        }
    }
}
