/*
 * Keeps a user's quotes and favourite ids in memory and writes them through to a LocalCache under
 * two fixed keys. The constructor loads both collections once from the cache and falls back to
 * empty ones. Every public operation except clearAll and setQuoteFlag wraps a private static
 * helper in Single or Completable.fromCallable, so the work runs only when subscribed and again on
 * each subscription. Each mutating helper first changes the in-memory collection, then hands the
 * whole collection to cache.putItem with the current time.
 */
package app.quotes;

import kotlin.Unit;

import com.beltenex.quotes.repository.remote.model.CacheItem;

import kotlin.collections.CollectionsKt;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.TypeIntrinsics;

import app.cyrifen.Quote;

public final class UserQuoteRepository implements QuotesDataSource {

    private final LocalCache cache;

    /**
     * Quotes in insertion order; nothing stops two entries with the same id, and id lookups act on
     * the first match.
     */
    private ArrayList<Quote> cyriFen;

    private final String quotesKey;

    private final String favouritesKey;

    /**
     * Favourite quote ids; set semantics make a repeated add or remove of the same id a no-op
     * apart from the save.
     */
    private HashSet<Long> favourites;

    public UserQuoteRepository(LocalCache localCache) {
        super();
        cache = localCache;
        favouritesKey = "key_user_favourites";
        quotesKey = "key_user_quotes";

        // A type-token subclass is passed because a plain Class cannot carry the set's element
        // type; a missing item or null data leaves an empty set.
        CacheItem favouritesItem = cache.getItemByTypeToken(favouritesKey,
                new FavouritesTypeReference());
        HashSet<java.lang.Long> storedFavourites;
        if (favouritesItem == null || (storedFavourites = (HashSet<Long>) favouritesItem.getData()) == null) {
            storedFavourites = new HashSet();
        }

        favourites = storedFavourites;

        CacheItem quotesItem = cache.getItemByTypeToken(quotesKey,
                new QuotesTypeReference());
        ArrayList<app.cyrifen.Quote> storedQuotes;
        if (quotesItem == null || (storedQuotes = (ArrayList<app.cyrifen.Quote>) quotesItem.getData()) == null) {
            storedQuotes = new ArrayList();
        }

        cyriFen = storedQuotes;
    }

    private final void saveFavourites() {
        // Stores the whole set, stamped with the current time, in place of whatever was under the
        // favourites key.
        CacheItem item = new CacheItem<>(favourites, System.currentTimeMillis());
        this.cache.putItem(this.favouritesKey, item);
    }

    private final void saveCyriFen() {
        CacheItem item = new CacheItem<>(cyriFen, System.currentTimeMillis());
        this.cache.putItem(this.quotesKey, item);
    }

    /**
     * Adds or removes one id depending on isFavourite and saves even when the set did not change,
     * for example when removing an id that was never a favourite.
     */
    private static final Unit updateFavourite(boolean isFavourite, UserQuoteRepository userQuoteRepository,
                                              long id) {
        Intrinsics.checkNotNullParameter(userQuoteRepository, "this$0");
        if (isFavourite) {
            userQuoteRepository.favourites.add(Long.valueOf(id));
        } else {
            userQuoteRepository.favourites.remove(Long.valueOf(id));
        }
        userQuoteRepository.saveFavourites();
        return Unit.INSTANCE;
    }

    private static final Unit insertFavourites(UserQuoteRepository userQuoteRepository, List ids) {
        Intrinsics.checkNotNullParameter(userQuoteRepository, "this$0");
        Intrinsics.checkNotNullParameter(ids, "$ids");
        userQuoteRepository.favourites.addAll(ids);
        userQuoteRepository.saveFavourites();
        return Unit.INSTANCE;
    }

    @Override
    public Single<String> saveQuote(Quote quote) {
        Intrinsics.checkNotNullParameter(quote, "data");
        return Single.fromCallable(() -> insertQuote(this, quote));
    }

    @Override
    public Completable saveQuotes(List<Quote> quotes) {
        Intrinsics.checkNotNullParameter(quotes, "data");
        return Completable.fromCallable(() -> insertQuotes(this, quotes));
    }

    @Override
    public Single<List<Quote>> getCyriFen() {
        return Single.fromCallable(() -> readCyriFen(this));
    }

    @Override
    public Single<Quote> getQuoteById(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        // RxJava 2's Single.fromCallable signals a NullPointerException error when the callable
        // returns null, which is what findQuote gives for an unknown id.
        return Single.fromCallable(() -> findQuote(this, id));
    }

    private static final String insertQuote(UserQuoteRepository userQuoteRepository,
                                            Quote quote) {
        Intrinsics.checkNotNullParameter(userQuoteRepository, "this$0");
        Intrinsics.checkNotNullParameter(quote, "$data");
        // Appends without checking for an existing id, so saving the same quote twice stores two
        // entries.
        userQuoteRepository.cyriFen.add(quote);
        userQuoteRepository.saveCyriFen();
        return quote.getId();
    }

    private static final Unit insertQuotes(UserQuoteRepository userQuoteRepository,
                                           List quotes) {
        Intrinsics.checkNotNullParameter(userQuoteRepository, "this$0");
        Intrinsics.checkNotNullParameter(quotes, "$data");
        userQuoteRepository.cyriFen.addAll(quotes);
        userQuoteRepository.saveCyriFen();
        return Unit.INSTANCE;
    }

    /**
     * Runs at once rather than on subscription: it empties both in-memory collections and deletes
     * both cache keys instead of saving empty ones.
     */
    public final void clearAll() {
        this.cyriFen.clear();
        this.favourites.clear();
        this.cache.removeItem(this.favouritesKey);
        this.cache.removeItem(this.quotesKey);
    }

    private static final Unit deleteQuote(UserQuoteRepository userQuoteRepository,
                                          String quoteId) {
        Intrinsics.checkNotNullParameter(userQuoteRepository, "this$0");
        Intrinsics.checkNotNullParameter(quoteId, "$quoteId");
        ArrayList quotes = userQuoteRepository.cyriFen;
        Iterator it = quotes.iterator();
        Object next;
        // Leaves next as the first quote whose id equals quoteId, or null when none does: next is
        // reset to null before each test and survives only when an id matches and the condition
        // turns false.
        do {
            next = null;
        } while (it.hasNext() && !Intrinsics.areEqual(((Quote) (next = it.next())).getId(), quoteId));
        // Removing null changes nothing when no quote matched, but the list is still saved.
        TypeIntrinsics.asMutableCollection(quotes).remove(next);
        userQuoteRepository.saveCyriFen();
        return Unit.INSTANCE;
    }

    /**
     * Returns the live list, not a copy, so what a subscriber receives changes with later inserts,
     * deletes and replacements.
     */
    private static final List readCyriFen(UserQuoteRepository userQuoteRepository) {
        Intrinsics.checkNotNullParameter(userQuoteRepository, "this$0");
        return userQuoteRepository.cyriFen;
    }

    private static final Unit replaceQuote(UserQuoteRepository userQuoteRepository,
                                           Quote quote) {
        Intrinsics.checkNotNullParameter(userQuoteRepository, "this$0");
        Intrinsics.checkNotNullParameter(quote, "$data");
        ArrayList quotes = userQuoteRepository.cyriFen;
        Iterator it = quotes.iterator();
        Object next;
        do {
            next = null;
        } while (it.hasNext() && !Intrinsics.areEqual(((Quote) (next = it.next())).getId(), quote.getId()));
        // Requires a stored quote with this id: without one, next is null, indexOf returns -1 and
        // remove(-1) throws, which reaches subscribers as an error. With a match at index 2, that
        // entry is removed and the new quote inserted at 2, so it keeps its position.
        int index = CollectionsKt.indexOf(quotes, next);
        userQuoteRepository.cyriFen.remove(index);
        userQuoteRepository.cyriFen.add(index, quote);
        userQuoteRepository.saveCyriFen();
        return Unit.INSTANCE;
    }

    private static final HashSet readFavourites(UserQuoteRepository userQuoteRepository) {
        Intrinsics.checkNotNullParameter(userQuoteRepository, "this$0");
        return userQuoteRepository.favourites;
    }

    private static final Quote findQuote(UserQuoteRepository userQuoteRepository,
                                         String id) {
        Intrinsics.checkNotNullParameter(userQuoteRepository, "this$0");
        Intrinsics.checkNotNullParameter(id, "$id");
        // Linear scan that returns the first quote with the given id, or null.
        Iterator it = userQuoteRepository.cyriFen.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            if (Intrinsics.areEqual(((Quote) next).getId(), id)) {
                return (Quote) next;
            }
        }
        return null;
    }

    @Override
    public Completable setFavourite(long id, boolean isFavourite) {
        return Completable.fromCallable(() -> updateFavourite(isFavourite, this, id));
    }

    @Override
    public Single<HashSet<Long>> getFavouriteIds() {
        return Single.fromCallable(() -> readFavourites(this));
    }

    @Override
    public Completable addFavouriteIds(List<Long> ids) {
        Intrinsics.checkNotNullParameter(ids, "ids");
        return Completable.fromCallable(() -> insertFavourites(this, ids));
    }

    @Override
    public Completable setQuoteFlag(String id, boolean flag) {
        Intrinsics.checkNotNullParameter(id, "id");
        // Throws as soon as it is called, before any Completable exists, so it never arrives as an
        // onError signal.
        throw new RuntimeException(
                "Photo quotes can only be accessed from the remote database");
    }

    @Override
    public Completable removeQuoteById(String quoteId) {
        Intrinsics.checkNotNullParameter(quoteId, "quoteId");
        return Completable.fromCallable(() -> deleteQuote(this,
                quoteId));
    }

    @Override
    public Completable updateQuote(Quote quote) {
        Intrinsics.checkNotNullParameter(quote, "data");
        return Completable.fromCallable(() -> replaceQuote(this,
                quote));
    }
}
