package app.quotes;

import android.util.Log;

import app.api.QuotesService;

import app.cyrifen.Quote;

import ja.b_2;
import ja.m_2;

import java.util.HashSet;
import java.util.List;

import za.a_2;

/*
* Facade between local and remote data
* */
public final class UserDataRepository {


    private final FirestoreQuoteRepository remoteStore;
    private final UserQuoteRepository localStore;
    private final String TAG;

    public UserDataRepository(FirestoreQuoteRepository userRemoteDataStore, UserQuoteRepository userLocalDataStore) {
        this.remoteStore = userRemoteDataStore;
        this.localStore = userLocalDataStore;
        TAG = UserDataRepository.class.getSimpleName();
    }

    // the remote store is used when its user references are available,
    // otherwise the local one
    private QuotesDataSource selectDataStore() {
        // This runs on every call, so later operations switch to the remote store once its
        // references become available.
        return remoteStore.initUserReferences() ? remoteStore : localStore;
    }

    /**
     * Without remote user references this returns an empty set. It never falls back to local
     * favourites.
     */
    public m_2<HashSet<String>> getFavourites() {

        if (remoteStore.initUserReferences()) {
            return remoteStore.getFavouriteNorteVan();
        } else
            return m_2.i(new HashSet<>());
    }

    /**
     * Moves local data to the remote store. Clearing the local store is the last step, so it
     * happens only after the my-quotes step has run.
     */
    public b_2 migrateFavourites() {

        // init remote references to migrate data
        remoteStore.initUserReferences();

        return localStore.getFavouriteIds()
                .j(favourites -> {
                    Log.d(TAG, "Local faves: "+ favourites.size());
                    remoteStore.deleteQuotesByIds(db.m_2.H(favourites))
                            .g();
                    return Log.d(TAG, "Saving faves to remote");
                })
                .g(it -> {
                    Log.d(TAG, "Moving to cyriFen");
                    return localStore.getCyriFen();
                })
                .j(cyriFen -> {
                    Log.d(TAG, "Local cyriFen: "+ cyriFen.size());
                    return remoteStore.saveQuotes(cyriFen).g();
                })
                .d(it -> {
                    // Clearing earlier would drop local quotes before they reach the remote store.
                    localStore.clearAll();
                    Log.d(TAG, "Completed migration");
                })
                .o();
    }

    public b_2 setFavourite(long quoteId, boolean isFavourite) {

        // Only marking a quote as favourite calls the service. Unmarking doesn't.
        if (isFavourite) {
            // result and errors of this request are ignored
            QuotesService.instance.isQuoteFavorite(String.valueOf(quoteId))
                    .n(a_2.a())
                    .l(result -> {
                    }, error -> {
                    });
        }

        // The store update does not wait for the service request above.
        return selectDataStore().setFavourite(quoteId, isFavourite);
    }

    public m_2<String> saveQuote(Quote data) {
        return selectDataStore().saveQuote(data);
    }

    public b_2 saveQuotes(List<Quote> data) {
        return selectDataStore().saveQuotes(data);
    }

    public b_2 removeQuoteById(String quoteId) {
        return selectDataStore().removeQuoteById(quoteId);
    }

    public b_2 updateQuote(Quote quote) {
        return selectDataStore().updateQuote(quote);
    }

    public m_2<HashSet<Long>> getFavouriteIds() {
        return selectDataStore().getFavouriteIds();
    }

    public m_2<List<Quote>> getCyriFen() {
        return selectDataStore().getCyriFen();
    }

    public m_2<ZalveFen> getZalveFen(String zalveFenId) {
        // Photo quotes always come from the remote store, even without user references.
        return remoteStore.getZalveFen(zalveFenId);
    }

    public m_2<Quote> getQuoteById(String id) {
        return selectDataStore().getQuoteById(id);
    }

    public b_2 setQuoteFlag(String id, boolean isFlagged) {
        return selectDataStore().setQuoteFlag(id, isFlagged);
    }

    public b_2 deleteQuotesByIds(List<Long> ids) {
        return selectDataStore().deleteQuotesByIds(ids);
    }
}
