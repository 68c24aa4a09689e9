package app.quotes;

import cb.Unit;

import com.beltenex.quotes.repository.model.ReferralData;

import gb.Continuation;

/**
 * Each call reports completion through a Continuation typed for Unit, so success carries no value.
 */
public interface QuoteRemoteSource {

    Object updateQuoteState(String quoteId, String state, Continuation<? super Unit> continuation);

    Object sendReferral(ReferralData referralData, Continuation<? super Unit> continuation);

    Object updateQuoteDetails(String quoteId, String key, String value, Continuation<? super Unit> continuation);
}
