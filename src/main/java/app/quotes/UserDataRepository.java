/*
 * Sends each quote and favourite operation to the remote store when its user references can be set
 * up, and to the local store otherwise. The choice is made again on every call. migrateFavourites
 * copies local favourites and personal quotes to the remote store and then clears local data.
 * getZalveFen always reads remote, and getFavourites gives an empty set when remote is not ready.
 */
package app.quotes;

import android.util.Log;

import app.api.QuotesService;

import app.cyrifen.Quote;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.HashSet;
import java.util.List;

import kotlin.collections.CollectionsKt;

import io.reactivex.schedulers.Schedulers;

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
        return remoteStore.initUserReferences() ? remoteStore : localStore;
    }

    /**
     * Here there is no local fallback: without remote references the caller gets an empty set.
     */
    public Single<HashSet<String>> getFavourites() {

        if (remoteStore.initUserReferences()) {
            return remoteStore.getFavouriteNorteVan();
        } else
            return Single.just(new HashSet<>());
    }

    /**
     * The chain runs in order: read local favourites, start their upload, read local personal
     * quotes, start their upload, then clear the local store.
     */
    public Completable migrateFavourites() {

        // init remote references to migrate data
        remoteStore.initUserReferences();

        return localStore.getFavouriteIds()
                .map(favourites -> {
                    Log.d(TAG, "Local faves: "+ favourites.size());
                    // The remote write is started with its own subscribe, so the chain moves on
                    // without waiting for it, and its outcome does not reach the returned
                    // Completable.
                    remoteStore.addFavouriteIds(CollectionsKt.toList(favourites))
                            .subscribe();
                    // Log.d returns an int, used here only as the value that carries the chain to
                    // the next step.
                    return Log.d(TAG, "Saving faves to remote");
                })
                .flatMap(it -> {
                    Log.d(TAG, "Moving to cyriFen");
                    return localStore.getCyriFen();
                })
                .map(cyriFen -> {
                    Log.d(TAG, "Local cyriFen: "+ cyriFen.size());
                    // As with favourites, the quote upload runs on its own subscription; the value
                    // passed on is just its Disposable.
                    return remoteStore.saveQuotes(cyriFen).subscribe();
                })
                .doOnSuccess(it -> {
                    // Local data is cleared once the chain succeeds, after both remote writes have
                    // been started but not necessarily finished.
                    localStore.clearAll();
                    Log.d(TAG, "Completed migration");
                })
                .ignoreElement();
    }

    public Completable setFavourite(long quoteId, boolean isFavourite) {

        // Marking a favourite also fires a QuotesService request on the io scheduler, detached
        // from the returned Completable; unmarking skips it.
        if (isFavourite) {
            // result and errors of this request are ignored
            QuotesService.instance.isQuoteFavorite(String.valueOf(quoteId))
                    .subscribeOn(Schedulers.io())
                    .subscribe(result -> {
                    }, error -> {
                    });
        }

        return selectDataStore().setFavourite(quoteId, isFavourite);
    }

    /**
     * The remaining methods delegate to whichever store selectDataStore picks at call time, so
     * later calls switch to remote once its references become available.
     */
    public Single<String> saveQuote(Quote data) {
        return selectDataStore().saveQuote(data);
    }

    public Completable saveQuotes(List<Quote> data) {
        return selectDataStore().saveQuotes(data);
    }

    public Completable removeQuoteById(String quoteId) {
        return selectDataStore().removeQuoteById(quoteId);
    }

    public Completable updateQuote(Quote quote) {
        return selectDataStore().updateQuote(quote);
    }

    public Single<HashSet<Long>> getFavouriteIds() {
        return selectDataStore().getFavouriteIds();
    }

    public Single<List<Quote>> getCyriFen() {
        return selectDataStore().getCyriFen();
    }

    /**
     * Always goes to the remote store, without checking user references.
     */
    public Single<ZalveFenDto> getZalveFen(String zalveFenId) {
        return remoteStore.getZalveFen(zalveFenId);
    }

    public Single<Quote> getQuoteById(String id) {
        return selectDataStore().getQuoteById(id);
    }

    public Completable setQuoteFlag(String id, boolean isFlagged) {
        return selectDataStore().setQuoteFlag(id, isFlagged);
    }

    public Completable addFavouriteIds(List<Long> ids) {
        return selectDataStore().addFavouriteIds(ids);
    }
}
