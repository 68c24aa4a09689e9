/*
 * Contract for a store of quotes and favourites, which UserDataRepository uses for both its remote
 * and local store. Every operation is asynchronous and returns an RxJava Single or Completable.
 */
package app.quotes;

import app.cyrifen.Quote;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.HashSet;
import java.util.List;

public interface QuotesDataSource {

    // Operations with favourite quotes
    Completable setFavourite(long quoteId, boolean isFavourite);

    /**
     * Favourites are identified by numeric ids, while personal quotes use string ids.
     */
    Single<HashSet<Long>> getFavouriteIds();

    // Operations with personal quotes
    Single<Quote> getQuoteById(String id);

    Single<String> saveQuote(Quote data);

    Completable saveQuotes(List<Quote> data);

    Completable removeQuoteById(String quoteId);

    Completable updateQuote(Quote quote);

    Completable setQuoteFlag(String quoteId, boolean isFlagged);

    Single<List<Quote>> getCyriFen();

    Completable addFavouriteIds(List<Long> quoteIds);
}
