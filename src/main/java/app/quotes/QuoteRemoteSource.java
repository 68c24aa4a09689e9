/*
 * Kotlin-suspend-style calls, each taking a Continuation and returning Object, that register a
 * referral recipient, set its user id, or set one subscription key and value.
 */
package app.quotes;

import kotlin.Unit;

import com.beltenex.quotes.repository.model.ReferralData;

import kotlin.coroutines.Continuation;

public interface QuoteRemoteSource {

    Object updateReferralRecipientId(String referralId, String userId, Continuation<? super Unit> continuation);

    Object registerReferralRecipient(ReferralData referralData, Continuation<? super Unit> continuation);

    Object updateReferralRecipientSubscription(String referralId, String key, String value, Continuation<? super Unit> continuation);
}
