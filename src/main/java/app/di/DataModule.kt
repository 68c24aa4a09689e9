/*
 * Builds the data-layer objects from Firestore or the local cache. Each method returns a new
 * instance per call, and callers decide what is shared.
 */
package app.di

import app.quotes.FirestoreQuoteRepository
import app.quotes.LocalCache
import app.quotes.QuoteRemoteSource
import app.quotes.ReferralRemoteDataStore
import app.quotes.TodayQuotesRepository
import app.quotes.UserQuoteRepository
import com.google.firebase.firestore.FirebaseFirestore

class DataModule {
    /**
     * The concrete ReferralRemoteDataStore is exposed only as QuoteRemoteSource.
     */
    fun provideQuoteRemoteSource(db: FirebaseFirestore): QuoteRemoteSource = ReferralRemoteDataStore(db)

    fun provideFirestoreClient(db: FirebaseFirestore) = FirestoreQuoteRepository(db)

    fun provideUserQuoteRepository(localCache: LocalCache) = UserQuoteRepository(localCache)

    fun provideTodayQuotesRepository(localCache: LocalCache) = TodayQuotesRepository(localCache)
}
