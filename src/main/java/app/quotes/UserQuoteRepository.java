package app.quotes;

import cb.Unit;

import com.beltenex.quotes.repository.remote.model.CacheItem;

import db.CollectionsKt;

import ja.Completable;
import ja.m_2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import pb.Intrinsics;
import pb.TypeIntrinsics;

import app.cyrifen.Quote;

/**
 * Keeps the user's own quotes and favourite ids in memory and writes each whole collection back to
 * the cache after every change.
 */
public final class UserQuoteRepository implements QuotesDataSource {

    private final LocalCache cache;

    private ArrayList<Quote> cyriFen;

    private final String quotesKey;

    private final String favouritesKey;

    private HashSet<Long> favourites;

    public UserQuoteRepository(LocalCache localCache) {
        super();
        cache = localCache;
        favouritesKey = "key_user_favourites";
        quotesKey = "key_user_quotes";

        // Both keys must be set before these reads. A missing entry or null data falls back to an
        // empty collection, so neither field is ever null after construction.
        CacheItem ite = cache.getItem(favouritesKey,
                new FavouritesTypeReference());
        HashSet<java.lang.Long> tmp;
        if (ite == null || (tmp = (HashSet<Long>) ite.getData()) == null) {
            tmp = new HashSet();
        }

        favourites = tmp;

        CacheItem item2 = cache.getItem(quotesKey,
                new QuotesTypeReference());
        ArrayList<app.cyrifen.Quote> tmp2;
        if (item2 == null || (tmp2 = (ArrayList<app.cyrifen.Quote>) item2.getData()) == null) {
            tmp2 = new ArrayList();
        }

        cyriFen = tmp2;
    }

    private final void saveFavourites() {
        // Every save stores the whole set, stamped with the current time.
        CacheItem item = new CacheItem<>(favourites, System.currentTimeMillis());
        this.cache.putItem(this.favouritesKey, item);
    }

    private final void saveCyriFen2() {
        CacheItem item = new CacheItem<>(cyriFen, System.currentTimeMillis());
        this.cache.putItem(this.quotesKey, item);
    }

    private static final Unit updateFavourite(boolean isFavourite, UserQuoteRepository userQuoteRepository,
                                              long id) {
        Intrinsics.g(userQuoteRepository, "this$0");
        // The set ignores a duplicate add or the removal of an absent id, but the set is saved
        // either way.
        if (isFavourite) {
            userQuoteRepository.favourites.add(Long.valueOf(id));
        } else {
            userQuoteRepository.favourites.remove(Long.valueOf(id));
        }
        userQuoteRepository.saveFavourites();
        return Unit.a;
    }

    private static final Unit insertFavourites(UserQuoteRepository userQuoteRepository, List list) {
        Intrinsics.g(userQuoteRepository, "this$0");
        Intrinsics.g(list, "$ids");
        userQuoteRepository.favourites.addAll(list);
        userQuoteRepository.saveFavourites();
        return Unit.a;
    }

    @Override
    public m_2<String> saveQuote(Quote quote) {
        Intrinsics.g(quote, "data");
        return m_2.h(() -> insertQuote(this, quote));
    }

    @Override
    public Completable saveQuotes(List<Quote> list) {
        Intrinsics.g(list, "data");
        return Completable.e(() -> insertQuotes(this, list));
    }

    @Override
    public m_2<List<Quote>> getCyriFen() {
        return m_2.h(() -> readCyriFen(this));
    }

    @Override
    public m_2<Quote> getQuoteById(String id) {
        Intrinsics.g(id, "id");
        return m_2.h(() -> findQuote(this, id));
    }

    /**
     * The list does not check ids, so the same id can be added twice. Lookups by id then find only
     * the first copy.
     */
    private static final String insertQuote(UserQuoteRepository userQuoteRepository,
                                            Quote quote) {
        Intrinsics.g(userQuoteRepository, "this$0");
        Intrinsics.g(quote, "$data");
        userQuoteRepository.cyriFen.add(quote);
        userQuoteRepository.saveCyriFen2();
        return quote.getId();
    }

    private static final Unit insertQuotes(UserQuoteRepository userQuoteRepository,
                                           List list) {
        Intrinsics.g(userQuoteRepository, "this$0");
        Intrinsics.g(list, "$data");
        userQuoteRepository.cyriFen.addAll(list);
        userQuoteRepository.saveCyriFen2();
        return Unit.a;
    }

    /**
     * Unlike the other writes, this runs at once rather than inside a returned Completable. It
     * clears memory and both cache entries, so a new repository then loads empty defaults.
     */
    public final void clearAll() {
        this.cyriFen.clear();
        this.favourites.clear();
        this.cache.removeItem(this.favouritesKey);
        this.cache.removeItem(this.quotesKey);
    }

    private static final Unit deleteQuote(UserQuoteRepository userQuoteRepository,
                                          String quoteId) {
        Intrinsics.g(userQuoteRepository, "this$0");
        Intrinsics.g(quoteId, "$quoteId");
        ArrayList arrayList = userQuoteRepository.cyriFen;
        Iterator it = arrayList.iterator();
        Object next;
        // next is reset to null on every pass, so it ends as null when no id matches. Removing
        // null then changes nothing, yet the list is still saved.
        do {
            next = null;
        } while (it.hasNext() && !Intrinsics.b(((Quote) (next = it.next())).getId(), quoteId));
        TypeIntrinsics.a(arrayList).remove(next);
        userQuoteRepository.saveCyriFen2();
        return Unit.a;
    }

    private static final List readCyriFen(UserQuoteRepository userQuoteRepository) {
        Intrinsics.g(userQuoteRepository, "this$0");
        // Returns the live list itself, so callers see later inserts and deletes.
        return userQuoteRepository.cyriFen;
    }

    private static final Unit replaceQuote(UserQuoteRepository userQuoteRepository,
                                           Quote quote) {
        Intrinsics.g(userQuoteRepository, "this$0");
        Intrinsics.g(quote, "$data");
        ArrayList arrayList = userQuoteRepository.cyriFen;
        Iterator it = arrayList.iterator();
        Object next;
        do {
            next = null;
        } while (it.hasNext() && !Intrinsics.b(((Quote) (next = it.next())).getId(), quote.getId()));
        int u = CollectionsKt.u(arrayList, next);
        // Removing and inserting at the same index keeps the replaced quote's position in the
        // list.
        userQuoteRepository.cyriFen.remove(u);
        userQuoteRepository.cyriFen.add(u, quote);
        userQuoteRepository.saveCyriFen2();
        return Unit.a;
    }

    private static final HashSet readFavourites(UserQuoteRepository userQuoteRepository) {
        Intrinsics.g(userQuoteRepository, "this$0");
        return userQuoteRepository.favourites;
    }

    private static final Quote findQuote(UserQuoteRepository userQuoteRepository,
                                         String id) {
        Intrinsics.g(userQuoteRepository, "this$0");
        Intrinsics.g(id, "$id");
        // Returns the first quote with a matching id, or null when none matches.
        Iterator it = userQuoteRepository.cyriFen.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            if (Intrinsics.b(((Quote) next).getId(), id)) {
                return (Quote) next;
            }
        }
        return null;
    }

    @Override
    public Completable setFavourite(long id, boolean isFavourite) {
        return Completable.e(() -> updateFavourite(isFavourite, this, id));
    }

    @Override
    public m_2<HashSet<Long>> getFavouriteIds() {
        return m_2.h(() -> readFavourites(this));
    }

    @Override
    public Completable deleteQuotesByIds(List<Long> list) {
        Intrinsics.g(list, "ids");
        return Completable.e(() -> insertFavourites(this, list));
    }

    @Override
    public Completable setQuoteFlag(String id, boolean flag) {
        Intrinsics.g(id, "id");
        // Always throws, whatever the id, before any Completable is made.
        throw new RuntimeException(
                "Photo quotes can only be accessed from the remote database");
    }

    @Override
    public Completable removeQuoteById(String quoteId) {
        Intrinsics.g(quoteId, "quoteId");
        return Completable.e(() -> deleteQuote(this,
                quoteId));
    }

    @Override
    public Completable updateQuote(Quote quote) {
        Intrinsics.g(quote, "data");
        return Completable.e(() -> replaceQuote(this,
                quote));
    }
}
