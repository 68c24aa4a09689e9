/*
 * Serves quote data to the app as RxJava Singles, reading a prepackaged Room database and joining
 * its rows with user state from the injected repositories. Most list calls first fetch the
 * favourite id set. They then run the database query inside fromCallable and set each quote's
 * liked flag from that set. Popular quotes come from QuotesService and are kept in LocalCache for
 * fifteen minutes. Today's quotes come from TodayQuotesRepository and are resolved by day part.
 * Chains that need a value from an earlier step pass it through a Ref.ObjectRef, written in one
 * zip or flatMap step and read in a later one, so the order of those steps matters.
 */
package app.quotes;

import android.content.Context;
import android.util.Log;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import com.beltenex.quotes.repository.local.AppDatabase;
import com.beltenex.quotes.repository.remote.model.CacheItem;
import com.beltenex.quotes.repository.remote.model.DailyQuoteDto;
import com.beltenex.quotes.repository.remote.model.DailyQuotesDto;
import com.beltenex.quotes.repository.remote.model.PopularItemDto;
import com.beltenex.quotes.repository.remote.model.PopularQuotesDto;
import com.beltenex.quotes.repository.remote.model.TodayQuoteType;
import com.beltenex.quotes.repository.remote.model.TodayQuotes;

import config.AppConfig;

import kotlin.collections.CollectionsKt;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import model.Author;
import model.Category;
import model.Quote;
import model.QuoteDao;

import paging.QuotePage;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import nortevan.NorteVanRepository;

import app.api.QuotesService;

import app.core.DayTime;

import androidx.room.Room;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class AppDataRepository {

    private final UserDataRepository userDataRepository;
    private final LocalCache localCache;
    /**
     * Source of the daily DTO behind getTodayQuote and getTodayQuotes.
     */
    private final TodayQuotesRepository todayQuotesInteractor;
    /**
     * Supplies the ZalveFen list and the viewed ZalveFen ids, and receives the call made by
     * removeZalveFen.
     */
    private final NorteVanRepository norteVanRepository;
    private final String logTag;

    private final String todayCacheKey;
    /**
     * Key for the whole PopularQuotesDto. One entry holds the lists for all periods, so a single
     * fetch serves each PopularPeriod until the entry expires.
     */
    private final String popularCacheKey;
    /**
     * 15 * 60 * 1000 = 900000 ms, fifteen minutes. getPopularQuotes compares it with the age of
     * the cached item.
     */
    private final int cacheTtlMillis;
    /**
     * Number of favourite ids per page in pageQuotes.
     */
    private final int pageSize;

    /**
     * Holds an AppDatabaseLazy. The Room database is built on the first getDatabase call, not in
     * the constructor.
     */
    private final Lazy database;

    public AppDataRepository(Context context, UserDataRepository userDataRepository, LocalCache localCache, TodayQuotesRepository todayQuotesInteractor, NorteVanRepository norteVanRepository) {
        this.logTag = "AppDataRepository";
        this.todayCacheKey = "cache_today_quotes";
        this.popularCacheKey = "cache_popular_quotes";
        this.cacheTtlMillis = 15 * 60 * 1000;
        this.pageSize = 50;
        // Every argument is checked before any field is set, so a null argument throws at once and
        // leaves no half-built object.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(userDataRepository, "userDataRepository");
        Intrinsics.checkNotNullParameter(localCache, "localCache");
        Intrinsics.checkNotNullParameter(todayQuotesInteractor, "todayQuotesInteractor");
        Intrinsics.checkNotNullParameter(norteVanRepository, "norteVanRepository");
        this.userDataRepository = userDataRepository;
        this.localCache = localCache;
        this.todayQuotesInteractor = todayQuotesInteractor;
        this.norteVanRepository = norteVanRepository;
        this.database = LazyKt.lazy(new AppDatabaseLazy(context));
    }

    /**
     * Maps each ZalveFenDto to a ZalveFen, passing as the third argument whether its id is in the
     * viewed set. loadViewedQuotes stores that set in an earlier step, so it is filled by the time
     * this runs inside fromCallable. A null set gives false for every item.
     */
    private static final List mapViewedQuotes(List it, Ref.ObjectRef viewed) {
        Intrinsics.checkNotNullParameter(it, "$it");
        Intrinsics.checkNotNullParameter(viewed, "$viewed");
        ArrayList mapped = new ArrayList();
        for (ZalveFenDto next : (List<ZalveFenDto>) it) {
            HashSet set = (HashSet) viewed.element;
            mapped.add(new ZalveFen(next.getId(), next.getThumbnail(), set != null ? set.contains(next.getId()) : false, null, null, null, null, null, 248, null));
        }
        return mapped;
    }

    /**
     * Zip combiner for the remote popular fetch and the favourite ids. It runs only once both
     * sources have emitted.
     */
    private static final List fetchAndCachePopular(AppDataRepository this$0, PopularPeriod type, PopularQuotesDto whole, HashSet favourites) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(type, "$type");
        Intrinsics.checkNotNullParameter(favourites, "favourites");
        // Only a non-null body is stored under popularCacheKey, with the current time; a null body
        // is not cached, and the call ends in RuntimeException.
        CacheItem cacheItem = new CacheItem(whole, System.currentTimeMillis());
        if (whole != null) {
            this$0.localCache.putItem(this$0.popularCacheKey, cacheItem);
            return this$0.mapPopularQuotes(whole, type, favourites);
        }
        throw new RuntimeException("PopularQuotesDto is null");
    }

    /**
     * Picks the list for the period and loads the matching quotes by id. It copies each item's
     * count onto its quote, sets liked from the favourite ids, and returns the quotes sorted by
     * count, highest first.
     */
    private final List<Quote> mapPopularQuotes(PopularQuotesDto whole, PopularPeriod type, HashSet<Long> favourites) {
        List<PopularItemDto> source = null;
        // DAILY and WEEKLY have their own lists. Every other period reads getAllTime.
        switch (type) {
            case DAILY: {
                source = whole.getDaily();
                break;
            }
            case WEEKLY: {
                source = whole.getWeekly();
                break;
            }
            default: {
                source = whole.getAllTime();
                break;
            }
        }
        // A period with no list fails the Single instead of giving an empty result.
        if (source == null) {
            throw new RuntimeException("Quotes are null.");
        }
        // Items without a quote id are dropped here, so they are never queried and give no count.
        ArrayList quoteIds = new ArrayList();
        for (PopularItemDto next : source) {
            if (next.getQuoteId() != null) {
                quoteIds.add(next.getQuoteId());
            }
        }
        // The DAO returns only ids that exist in the table. Ids missing locally simply shrink the
        // result.
        List<Quote> found = getDatabase().quoteDao().getQuotes(quoteIds);
        for (Quote quote : found) {
            quote.setLiked(favourites.contains(quote.getId()));
            // Linear search for the item with the same id, which takes up to n*m steps for n
            // quotes and m items. If an id repeats, the first matching item supplies the count.
            for (PopularItemDto item : source) {
                Long itemQuoteId = item.getQuoteId();
                if (itemQuoteId != null && quote.getId() == itemQuoteId.longValue()) {
                    quote.setCount(item.getCount());
                    break;
                }
            }
        }
        // Example: counts 3, 12 and 7 come out in the order 12, 7, 3.
        return CollectionsKt.sortedWith(found, new DescendingScoreComparator<>());
    }

    /**
     * Orders quotes by count, highest first, by comparing the second argument against the first.
     */
    public static final class DescendingScoreComparator<T> implements Comparator {
        @Override
        public final int compare(Object t, Object t1) {
            Quote second = (Quote) t1;
            // compareValues puts null before any non-null value. Because the arguments are swapped
            // here, a null count, if getCount can yield one, sorts last.
            return ComparisonsKt.compareValues(second.getCount(), ((Quote) t).getCount());
        }

        public DescendingScoreComparator() {
        }
    }

    /**
     * Picks the slot for the current day part, then loads that slot's daily quote and its trending
     * quotes. The result wraps them with the DTO's date and the matching TodayQuoteType. Only the
     * trending quotes get their liked flag set here.
     */
    private final TodayQuotes buildTodayQuotes(DailyQuotesDto daily, HashSet<Long> favourites) {
        DayTime.DayTimeCompanion dayTime = DayTime.companion;
        DayTime.DayPart dayPart = dayTime.currentDayPart();
        Long dailyId;
        List<Long> dailyTrending = null;
        TodayQuoteType type;
        // PREVIOUS_EVENING and MORNING read their own slots. Every other day part reads the
        // evening slot.
        if (dayPart == DayTime.DayPart.PREVIOUS_EVENING) {
            DailyQuoteDto previousEveningQuotes = daily.getPreviousEveningQuotes();
            if (previousEveningQuotes != null) {
                dailyId = previousEveningQuotes.getQuoteId();
            } else {
                dailyId = null;
            }
            DailyQuoteDto previousEveningTrending = daily.getPreviousEveningQuotes();
            if (previousEveningTrending != null) {
                dailyTrending = previousEveningTrending.getTrending();
            }
            type = TodayQuoteType.PREVIOUS_EVENING;
        } else if (dayTime.currentDayPart() == DayTime.DayPart.MORNING) {
            DailyQuoteDto morningQuotes = daily.getMorningQuotes();
            if (morningQuotes != null) {
                dailyId = morningQuotes.getQuoteId();
            } else {
                dailyId = null;
            }
            DailyQuoteDto morningTrending = daily.getMorningQuotes();
            if (morningTrending != null) {
                dailyTrending = morningTrending.getTrending();
            }
            type = TodayQuoteType.MORNING;
        } else {
            DailyQuoteDto eveningQuotes = daily.getEveningQuotes();
            if (eveningQuotes != null) {
                dailyId = eveningQuotes.getQuoteId();
            } else {
                dailyId = null;
            }
            DailyQuoteDto eveningTrending = daily.getEveningQuotes();
            if (eveningTrending != null) {
                dailyTrending = eveningTrending.getTrending();
            }
            type = TodayQuoteType.EVENING;
        }
        // A slot that is missing or has no quote id fails the whole call.
        if (dailyId == null) {
            throw new RuntimeException("Daily quote is null (quoteId is null)");
        }
        Quote dailyQuote = getDatabase().quoteDao().getQuote(dailyId);
        if (dailyQuote == null) {
            // When the id has no row, a fallback id is taken from the epoch day count modulo 1000.
            // For example, a day count of 12345 asks for quote 345. The fallback row may be
            // missing too.
            long fallbackQuoteId = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis()) % 1000;
            dailyQuote = getDatabase().quoteDao().getQuote(fallbackQuoteId);
        }
        // A slot without a trending list gives an empty list and skips the query.
        List<Quote> trendingQuotes = dailyTrending != null ? getDatabase().quoteDao().getQuotes(dailyTrending) : new ArrayList<>();
        markFavourites(trendingQuotes, favourites);
        Date date = daily.getDate();
        // A null date, or a daily quote still null after the fallback, throws NullPointerException
        // here and fails the Single.
        Intrinsics.checkNotNull(date);
        Intrinsics.checkNotNull(dailyQuote);
        return new TodayQuotes(date, dailyQuote, trendingQuotes, type);
    }


    /**
     * Zip combiner for getQuote. It sets liked on the loaded quote. A null quote fails the Single
     * with a RuntimeException that has an empty message.
     */
    private static final Quote applyFavourite(Quote it, HashSet favourites) {
        Intrinsics.checkNotNullParameter(favourites, "favourites");
        if (it != null) {
            it.setLiked(favourites.contains(it.getId()));
            return it;
        }
        throw new RuntimeException("");
    }

    /**
     * Loads every quote in the table, favourite or not, and flags the favourite ones. The result
     * is a mutable copy.
     */
    private static final List loadAllFavourites(AppDataRepository this$0, HashSet it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(it, "$it");
        return CollectionsKt.toMutableList(this$0.markFavourites(this$0.getDatabase().quoteDao().getAllQuotes(), it));
    }

    /**
     * Passes the tag to findQuotes as the search query and flags favourites on the matches.
     */
    private static final List loadFavouritesByTag(AppDataRepository this$0, String tag, HashSet it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(tag, "$tag");
        Intrinsics.checkNotNullParameter(it, "$it");
        return CollectionsKt.toMutableList(this$0.markFavourites(this$0.getDatabase().quoteDao().findQuotes(tag), it));
    }

    /**
     * First step of getRandomFavourite. It stores the favourite ids in faves for pickTopFavourite,
     * then defers loading all quotes.
     */
    private static final SingleSource<List<Quote>> loadFavouritesThenRandom(Ref.ObjectRef faves, AppDataRepository this$0, HashSet it) {
        Intrinsics.checkNotNullParameter(faves, "$faves");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(it, "it");
        faves.element = it;
        return Single.fromCallable(() -> loadAllQuotes(this$0));
    }


    /**
     * Sets liked on each quote in place and returns the same list, not a copy. For a HashSet
     * argument, the contains check is a hash lookup.
     */
    private final List<Quote> markFavourites(List<Quote> quotes, Iterable<Long> favourites) {
        for (Quote quote : quotes) {
            quote.setLiked(CollectionsKt.contains(favourites, quote.getId()));
        }
        return quotes;
    }

    /**
     * Lazy initializer that builds the Room database stored as store.db.
     */
    static final class AppDatabaseLazy extends Lambda<AppDatabase> implements Function0<AppDatabase> {
        final Context context;

        /**
         * Adds viewed_at with default 0, so rows that existed before the migration read viewedAt 0
         * and sort first in the viewedAt orderings below.
         */
        static final class Migration9To10 extends Migration {

            @Override
            public void migrate(SupportSQLiteDatabase database) {
                Intrinsics.checkNotNullParameter(database, "database");
                database.execSQL("ALTER TABLE 'quotes' ADD COLUMN 'viewed_at' INTEGER NOT NULL DEFAULT 0");
                Log.d("SplashActivity", "Room, migrated from version 9 to 10");
            }

            /**
             * The end version is fixed at 10. This class only creates it with start version 9.
             */
            Migration9To10(int startVersion) {
                super(startVersion, 10);
            }
        }

        @Override
        public final AppDatabase invoke() {
            // createFromAsset copies databases/store.db from the app assets when no database file
            // exists yet. The only migration registered is 9 to 10.
            return (AppDatabase) Room.databaseBuilder(context, AppDatabase.class, "store.db").createFromAsset("databases/store.db").addMigrations(new Migration9To10(9)).build();
        }

        AppDatabaseLazy(Context context) {
            super(0);
            this.context = context;
        }
    }

    /**
     * Shuffles the quotes, then stable-sorts them by viewedAt ascending, so the lowest viewedAt
     * wins and ties are broken at random. For example, viewedAt values 0, 0 and 500 pick one of
     * the two zeros. The list holds every quote from loadAllQuotes, and an empty list throws
     * IndexOutOfBoundsException at get(0).
     */
    private static final Quote pickTopFavourite(List it, Ref.ObjectRef faves) {

        Intrinsics.checkNotNullParameter(it, "$it");
        Intrinsics.checkNotNullParameter(faves, "$faves");
        List randomFavourites = CollectionsKt.sortedWith(CollectionsKt.shuffled(it), new Comparator() {

            @Override
            public final int compare(Object t, Object t1) {
                Quote first = (Quote) t;
                return ComparisonsKt.compareValues(first.getViewedAt(), ((Quote) t1).getViewedAt());
            }
        });
        Quote tempQuote = (Quote) randomFavourites.get(0);
        // faves.element is filled by loadFavouritesThenRandom in the previous step of the same chain, so
        // this step must run after it.
        HashSet set = (HashSet) faves.element;
        Intrinsics.checkNotNull(set);
        // Only the chosen quote gets its liked flag.
        tempQuote.setLiked(set.contains(tempQuote.getId()));
        return tempQuote;
    }

    /**
     * Parses a comma-separated id string, loads those quotes and flags favourites. Example: "4,19"
     * gives ids 4 and 19. Spaces are not trimmed, so a piece such as " 19" throws
     * NumberFormatException, and so does a blank or non-numeric piece, including the single piece
     * an empty string splits into. Any such piece fails the Single.
     */
    private static final List loadRelatedQuotes(String relatedQuotes, AppDataRepository this$0, HashSet it) {
        Intrinsics.checkNotNullParameter(relatedQuotes, "$relatedQuotes");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(it, "$it");
        List<String> quoteIdsStrings = StringsKt.split(relatedQuotes, new String[]{","}, false, 0);
        ArrayList quoteIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(quoteIdsStrings, 10));
        for (String quoteIdString : quoteIdsStrings) {
            quoteIds.add(Long.parseLong(quoteIdString));
        }
        return CollectionsKt.toMutableList(this$0.markFavourites(this$0.getDatabase().quoteDao().getQuotes(quoteIds), it));
    }

    /**
     * Zip combiner for getAuthorNames.
     */
    private static final List mergeAuthorsAndQuotes(List authorNames, List cyriFen) {
        Intrinsics.checkNotNullParameter(authorNames, "authorNames");
        Intrinsics.checkNotNullParameter(cyriFen, "cyriFen");
        // Author names come first, followed by the authors of the user's own quotes.
        List merged = CollectionsKt.toMutableList(authorNames);
        ArrayList quoteAuthors = new ArrayList(CollectionsKt.collectionSizeOrDefault(cyriFen, 10));
        for (Object myQuote : cyriFen) {
            quoteAuthors.add(((app.cyrifen.Quote) myQuote).getAuthor());
        }
        merged.addAll(quoteAuthors);
        // distinct keeps the first occurrence, so a name found in both lists stays at its place in
        // the author list.
        return CollectionsKt.distinct(merged);
    }

    /**
     * Quotes of one author from the DAO, with liked flags, as a mutable copy.
     */
    private static final List loadQuotesByAuthor(AppDataRepository this$0, long authorId, HashSet it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(it, "$it");
        return CollectionsKt.toMutableList(this$0.markFavourites(this$0.getDatabase().quoteDao().getQuotesByAuthor(authorId), it));
    }

    /**
     * Reads the quote id of the slot named by type and loads that quote. Unlike buildTodayQuotes,
     * it has no fallback id and sets no liked flag.
     */
    private final Quote todayQuoteFor(DailyQuotesDto daily, TodayQuoteType type) {
        Long quoteId;
        switch (type) {
            case MORNING: {
                DailyQuoteDto morningQuotes = daily.getMorningQuotes();
                if (morningQuotes != null) {
                    quoteId = morningQuotes.getQuoteId();
                    break;
                }
                quoteId = null;
                break;
            }
            case EVENING: {
                DailyQuoteDto eveningQuotes = daily.getEveningQuotes();
                if (eveningQuotes != null) {
                    quoteId = eveningQuotes.getQuoteId();
                    break;
                }
                quoteId = null;
                break;
            }
            case PREVIOUS_EVENING: {
                DailyQuoteDto previousEveningQuotes = daily.getPreviousEveningQuotes();
                quoteId = previousEveningQuotes != null ? previousEveningQuotes.getQuoteId() : null;
                break;
            }
            default:
                quoteId = null;
                break;
        }
        // Each type reads its own slot. A missing slot gives null
        // without a database query.
        return quoteId != null ? getDatabase().quoteDao().getQuote(quoteId.longValue()) : null;
    }

    /**
     * Zip combiner for getTodayQuotes. A null DTO fails the Single with a RuntimeException;
     * otherwise buildTodayQuotes decides the result.
     */
    private static final TodayQuotes buildTodayResult(AppDataRepository this$0, DailyQuotesDto it, HashSet favourites) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(favourites, "favourites");
        if (it != null) {
            return this$0.buildTodayQuotes(it, favourites);
        }
        throw new RuntimeException("Daily Quotes are empty");
    }

    /**
     * Loads recent quotes starting from AppConfig.FIRST_RECENT_QUOTE_ID, shuffles them, then
     * stable-sorts them by viewedAt ascending. Lower viewedAt values come first and equal ones
     * appear in random order. Favourites are flagged last.
     */
    private static final List loadRecentQuotes(AppDataRepository this$0, HashSet it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(it, "$it");
        QuoteDao quoteDao = this$0.getDatabase().quoteDao();
        Number firstRecentQuoteId = AppConfig.FIRST_RECENT_QUOTE_ID;
        Intrinsics.checkNotNullExpressionValue(firstRecentQuoteId, "FIRST_RECENT_QUOTE_ID");
        return CollectionsKt.toMutableList(this$0.markFavourites(CollectionsKt.sortedWith(CollectionsKt.shuffled(quoteDao.getRecentQuotes(firstRecentQuoteId.longValue())), new Comparator() {

            @Override
            public final int compare(Object t, Object t1) {
                Quote first = (Quote) t;
                return ComparisonsKt.compareValues(first.getViewedAt(), ((Quote) t1).getViewedAt());
            }
        }), it));
    }

    private static final List loadQuotesByCategory(AppDataRepository this$0, long categoryId, HashSet it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(it, "$it");
        return CollectionsKt.toMutableList(this$0.markFavourites(this$0.getDatabase().quoteDao().getQuotesByCategory(categoryId), it));
    }

    /**
     * Builds a ZalveFen per item with its favourite flag, then keeps only the favourite ones, so
     * the result is the ZalveFen list limited to ids in faves. The third constructor argument,
     * which toQuoteItem fills with the viewed flag, is true for every item here.
     */
    private static final List filterFavourites(List it, Ref.ObjectRef faves) {
        Intrinsics.checkNotNullParameter(it, "$it");
        Intrinsics.checkNotNullParameter(faves, "$faves");
        ArrayList mapped = new ArrayList();
        for (ZalveFenDto item : (List<ZalveFenDto>) it) {
            HashSet set = (HashSet) faves.element;
            // loadAllFavouriteIds sets faves before this step runs. A null set would throw here.
            Intrinsics.checkNotNull(set);
            boolean isFav = set.contains(item.getId());
            mapped.add(new ZalveFen(item.getId(), item.getThumbnail(), true, null, null, null, null, Boolean.valueOf(isFav), 120, null));
        }
        ArrayList result = new ArrayList();
        // Each liked value was just built from a non-null Boolean, so the null check below passes.
        for (Object element : mapped) {
            Boolean liked = ((ZalveFen) element).isLiked();
            Intrinsics.checkNotNull(liked);
            if (liked) {
                result.add(element);
            }
        }
        return result;
    }

    /**
     * First step of getViewedQuotes. It stores the favourites set, then requests the full ZalveFen
     * list.
     */
    private static final SingleSource<List<ZalveFenDto>> loadAllFavouriteIds(Ref.ObjectRef faves, AppDataRepository this$0, HashSet it) {
        Intrinsics.checkNotNullParameter(faves, "$faves");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(it, "it");
        faves.element = it;
        return this$0.norteVanRepository.getNorteVan();
    }

    /**
     * Chooses which favourite ids go on the page, then defers loading them to loadPage.
     * Single-page mode takes one random id, or none when the set is empty, and reports one page.
     */
    private static final SingleSource pageQuotes(boolean singlePage, AppDataRepository this$0, int page, HashSet it) {
        List ids;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(it, "it");
        int totalPages = 1;
        if (singlePage) {
            List allIds = CollectionsKt.shuffled(it);
            // min(size, 1) is 0 or 1, so an empty set yields an empty sublist rather than an
            // error.
            int min = Math.min(allIds.size(), 1);
            ids = allIds.subList(0, min);
        } else {
            double size = it.size();
            double pageSize = this$0.pageSize;
            // Example: 120 ids with pageSize 50 give ceil(2.4) = 3 pages. Page 2 then spans start
            // 100 to end min(120, 150) = 120.
            totalPages = (int) Math.ceil(size / pageSize);
            // Only an empty set gives 0 pages. Its empty list is used whatever page was asked for.
            if (totalPages == 0) {
                ids = CollectionsKt.toList(it);
            } else {
                // The order follows the HashSet's iteration order, which is not sorted by id.
                List allIds2 = CollectionsKt.toList(it);
                // page must lie in 0..totalPages-1. A start past the list size makes subList throw
                // IndexOutOfBoundsException and fail the Single.
                int start = page * this$0.pageSize;
                int end = Math.min(allIds2.size(), this$0.pageSize + start);
                ids = allIds2.subList(start, end);
            }
        }
        // Copied to an effectively final local so the lambda can capture it.
        int pageCount = totalPages;
        return Single.fromCallable(() -> loadPage(this$0, ids, page, pageCount));
    }


    /**
     * Loads the page's quotes and flags each one whose id is among the page ids. Since those ids
     * come from the favourite set, every quote found comes back liked.
     */
    private static final QuotePage loadPage(AppDataRepository this$0, List ids, int page, int totalPages) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(ids, "$ids");
        List quotes = this$0.getDatabase().quoteDao().getQuotes(ids);
        return new QuotePage(page, totalPages, CollectionsKt.toMutableList(this$0.markFavourites(quotes, ids)));
    }

    /**
     * Zip combiner for getZalveFen. The Unit it returns only signals that both sets are stored.
     */
    private static final Unit combineFavouritesAndViewed(Ref.ObjectRef faves, Ref.ObjectRef viewed, HashSet f, HashSet v) {
        Intrinsics.checkNotNullParameter(faves, "$faves");
        Intrinsics.checkNotNullParameter(viewed, "$viewed");
        Intrinsics.checkNotNullParameter(f, "f");
        Intrinsics.checkNotNullParameter(v, "v");
        // Both sets are stored before requestZalveFen runs, so toQuoteItem can read them later
        // in the chain.
        faves.element = f;
        viewed.element = v;
        return Unit.INSTANCE;
    }

    /**
     * Last step of getZalveFen. It builds the ZalveFen from the fetched DTO and takes the viewed
     * and favourite flags from the stored sets. A null set counts as not containing the id.
     */
    private static final SingleSource toQuoteItem(Ref.ObjectRef faves, Ref.ObjectRef viewed, ZalveFenDto item) {
        Intrinsics.checkNotNullParameter(faves, "$faves");
        Intrinsics.checkNotNullParameter(viewed, "$viewed");
        Intrinsics.checkNotNullParameter(item, "it");
        HashSet favouriteIds = (HashSet) faves.element;
        boolean isFav = favouriteIds != null ? favouriteIds.contains(item.getId()) : false;
        HashSet viewedIds = (HashSet) viewed.element;
        boolean isViewed = viewedIds != null ? viewedIds.contains(item.getId()) : false;
        return Single.just(new ZalveFen(item.getId(), item.getThumbnail(), isViewed, item.getImage(), Long.valueOf(item.getSharedCount()), Long.valueOf(item.getViewedCount()), Long.valueOf(item.getLikedCount()), Boolean.valueOf(isFav)));
    }

    /**
     * First step of getNorteVan. It stores the viewed ids for mapViewedQuotes, then requests the
     * ZalveFen list.
     */
    private static final SingleSource<List<ZalveFenDto>> loadViewedQuotes(Ref.ObjectRef viewed, AppDataRepository this$0, HashSet it) {
        Intrinsics.checkNotNullParameter(viewed, "$viewed");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(it, "it");
        viewed.element = it;
        return this$0.norteVanRepository.getNorteVan();
    }

    private static final SingleSource loadViewedFlags(Ref.ObjectRef viewed, List it) {
        Intrinsics.checkNotNullParameter(viewed, "$viewed");
        Intrinsics.checkNotNullParameter(it, "it");
        return Single.fromCallable(() -> mapViewedQuotes(it, viewed));
    }

    /**
     * Cache-hit path of getPopularQuotes. It maps the cached DTO against the current favourite ids
     * without a network call.
     */
    private static final SingleSource loadCachedPopular(AppDataRepository this$0, CacheItem cacheItem, PopularPeriod type, HashSet it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(type, "$type");
        Intrinsics.checkNotNullParameter(it, "it");
        return Single.fromCallable(() -> mapCachedPopular(this$0, cacheItem, type, it));
    }

    private static final List mapCachedPopular(AppDataRepository this$0, CacheItem cacheItem, PopularPeriod type, HashSet it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(type, "$type");
        Intrinsics.checkNotNullParameter(it, "$it");
        // The cast relies on the item having been read with getItemByClass for
        // PopularQuotesDto.class.
        return this$0.mapPopularQuotes((PopularQuotesDto) cacheItem.getData(), type, it);
    }

    private static final Quote loadQuoteById(AppDataRepository this$0, long id) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        return this$0.getDatabase().quoteDao().getQuote(id);
    }

    /**
     * fromCallable defers the DAO call until subscription, so the query runs on whatever scheduler
     * the caller subscribes on. The other Rx wrappers below work the same way.
     */
    private static final SingleSource loadFavouritesList(AppDataRepository this$0, HashSet it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(it, "it");
        return Single.fromCallable(() -> loadAllFavourites(this$0, it));
    }

    private static final SingleSource loadFavouritesByTagRx(AppDataRepository this$0, String tag, HashSet it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(tag, "$tag");
        Intrinsics.checkNotNullParameter(it, "it");
        return Single.fromCallable(() -> loadFavouritesByTag(this$0, tag, it));
    }

    private static final List loadAllQuotes(AppDataRepository this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        return this$0.getDatabase().quoteDao().getAllQuotes();
    }

    /**
     * Second step of getRandomFavourite. faves is already filled by the time it runs.
     */
    private static final SingleSource loadRandomFavourite(Ref.ObjectRef faves, List it) {
        Intrinsics.checkNotNullParameter(faves, "$faves");
        Intrinsics.checkNotNullParameter(it, "it");
        return Single.fromCallable(() -> pickTopFavourite(it, faves));
    }

    private static final Author loadAuthor(AppDataRepository this$0, long id) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        return this$0.getDatabase().authorDao().getAuthor(id);
    }

    private static final SingleSource loadRelatedQuotesRx(String relatedQuotes, AppDataRepository this$0, HashSet it) {
        Intrinsics.checkNotNullParameter(relatedQuotes, "$relatedQuotes");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(it, "it");
        return Single.fromCallable(() -> loadRelatedQuotes(relatedQuotes, this$0, it));
    }

    private static final List loadAuthorNames(AppDataRepository this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        return this$0.getDatabase().authorDao().getAllNames();
    }


    /**
     * The first call builds the database through AppDatabaseLazy, and later calls reuse that
     * instance. Kotlin's lazy is synchronized by default, so concurrent first calls still build it
     * only once.
     */
    private final AppDatabase getDatabase() {
        return (AppDatabase) database.getValue();
    }

    private static final SingleSource loadQuotesByAuthorRx(AppDataRepository this$0, long authorId, HashSet it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(it, "it");
        return Single.fromCallable(() -> loadQuotesByAuthor(this$0, authorId, it));
    }

    /**
     * Map step of getTodayQuote.
     */
    private static final Quote pickTodayQuote(AppDataRepository this$0, TodayQuoteType type, DailyQuotesDto it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(type, "$type");
        Intrinsics.checkNotNullParameter(it, "it");
        return this$0.todayQuoteFor(it, type);
    }

    private static final List loadAllAuthors(AppDataRepository this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        return this$0.getDatabase().authorDao().getAllAuthors();
    }

    private static final List loadAllCategories(AppDataRepository this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        return this$0.getDatabase().categoryDao().getAllCategories();
    }

    private static final SingleSource loadRecentQuotesRx(AppDataRepository this$0, HashSet it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(it, "it");
        return Single.fromCallable(() -> loadRecentQuotes(this$0, it));
    }

    private static final SingleSource loadQuotesByCategoryRx(AppDataRepository this$0, long categoryId, HashSet it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(it, "it");
        return Single.fromCallable(() -> loadQuotesByCategory(this$0, categoryId, it));
    }

    private static final List searchAuthorsList(AppDataRepository this$0, String query) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(query, "$query");
        return this$0.getDatabase().authorDao().findAuthors(query);
    }

    private static final SingleSource loadViewedFavourites(Ref.ObjectRef faves, List it) {
        Intrinsics.checkNotNullParameter(faves, "$faves");
        Intrinsics.checkNotNullParameter(it, "it");
        return Single.fromCallable(() -> filterFavourites(it, faves));
    }

    private static final List searchCategoriesList(AppDataRepository this$0, String query) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(query, "$query");
        return this$0.getDatabase().categoryDao().findCategories(query);
    }

    /**
     * Returns the findQuotes matches exactly as the DAO gives them.
     */
    private static final SingleSource searchQuotesRx(AppDataRepository this$0, String query, HashSet it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(query, "$query");
        Intrinsics.checkNotNullParameter(it, "it");
        return Single.fromCallable(() -> searchQuotesList(this$0, query));
    }

    private static final List searchQuotesList(AppDataRepository this$0, String query) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(query, "$query");
        return this$0.getDatabase().quoteDao().findQuotes(query);
    }

    // Applies the default arguments selected by the bit mask.
    public static Single getPagedQuotesDefault(AppDataRepository repository, int page, boolean singlePage, int mask, Object marker) {
        // Example: mask 3 gives getPagedQuotes(0, false). Mask 2 keeps the given page and forces
        // singlePage to false.
        if ((mask & 1) != 0) {
            page = 0;
        }

        if ((mask & 2) != 0) {
            singlePage = false;
        }

        return repository.getPagedQuotes(page, singlePage);
    }

    /**
     * Second step of setFavourite. The Boolean is the TRUE from toSingleDefault and only orders
     * the reload after the write.
     */
    private static final SingleSource favouriteAndLoad(AppDataRepository this$0, String id, Boolean it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(id, "$id");
        Intrinsics.checkNotNullParameter(it, "it");
        return this$0.getZalveFen(id);
    }

    private static final List loadQuotesHistory(AppDataRepository this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        return this$0.getDatabase().quoteDao().getQuotesHistory();
    }

    /**
     * Stores the current time as the view time for the id and emits the DAO's Integer result.
     */
    private static final Integer markViewed(AppDataRepository this$0, long id) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        return this$0.getDatabase().quoteDao().markViewed(id, System.currentTimeMillis());
    }

    /**
     * Runs only after the zip has stored both sets, because it follows the zip in the chain.
     */
    private static final SingleSource<ZalveFenDto> requestZalveFen(AppDataRepository this$0, String zalveFenId, Unit it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(zalveFenId, "$zalveFenId");
        Intrinsics.checkNotNullParameter(it, "it");
        return this$0.userDataRepository.getZalveFen(zalveFenId);
    }


    /**
     * Serves the list from LocalCache while the entry is younger than cacheTtlMillis. Otherwise it
     * drops the entry and fetches from QuotesService.
     */
    public final Single<List<Quote>> getPopularQuotes(PopularPeriod type) {
        Intrinsics.checkNotNullParameter(type, "type");
        CacheItem cacheItem = localCache.getItemByClass(popularCacheKey, PopularQuotesDto.class);
        if (cacheItem != null) {
            Log.d(logTag, "Cached item found");
            long now = System.currentTimeMillis();
            // Example: an entry 600000 ms old is still valid, and the log says it expires in
            // (900000 - 600000) / 1000 = 300s. An entry 900000 ms old or older is removed.
            if (now - cacheItem.getTimestamp() < cacheTtlMillis) {
                Log.d(logTag, "Cached item still valid, will expire in " + ((cacheTtlMillis - (now - cacheItem.getTimestamp())) / 1000) + "s");
                return userDataRepository.getFavouriteIds().flatMap(it -> loadCachedPopular(this, cacheItem, type, it));
            }
            localCache.removeItem(popularCacheKey);
            Log.d(logTag, "Cached item expired");
        } else {
            Log.d(logTag, "Cached item NOT found");
        }
        Log.d(logTag, "Fetching data from the server");
        // zip waits for both the remote popular data and the favourite ids. An error in either
        // fails the result, and nothing is cached in that case.
        Single<List<Quote>> singleRemote = Single.zip(QuotesService.instance.fetchPopularQuotes(), userDataRepository.getFavouriteIds(), (whole, favourites) -> fetchAndCachePopular(this, type, whole, favourites));
        Intrinsics.checkNotNullExpressionValue(singleRemote, "zip(\n            RemoteR\u2026}\n            }\n        )");
        return singleRemote;
    }

    /**
     * The DAO lookup and the favourite ids are combined with zip, and applyFavourite sets the
     * flag.
     */
    public final Single<Quote> getQuote(long id) {
        Single ret = Single.zip(Single.fromCallable(() -> loadQuoteById(this, id)), userDataRepository.getFavouriteIds(), (it, favourites) -> applyFavourite(it, favourites));
        Intrinsics.checkNotNullExpressionValue(ret, "zip(\n            Single.\u2026)\n            }\n        )");
        return ret;
    }

    /**
     * The list holds every quote in the table, favourite or not, with liked flags set. getQuotes
     * forwards here.
     */
    public final Single<List<Quote>> getFavouriteQuotes() {
        Single<List<Quote>> ret = userDataRepository.getFavouriteIds().flatMap(it -> loadFavouritesList(this, it));
        Intrinsics.checkNotNullExpressionValue(ret, "userDataRepository.getFa\u2026          }\n            }");
        return ret;
    }

    public final Single<List<Quote>> getFavouriteQuotesByTag(String tag) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Single<List<Quote>> ret = userDataRepository.getFavouriteIds().flatMap(it -> loadFavouritesByTagRx(this, tag, it));
        Intrinsics.checkNotNullExpressionValue(ret, "userDataRepository.getFa\u2026          }\n            }");
        return ret;
    }

    /**
     * faves is shared by the two steps: the first fills it and the second reads it. A new holder
     * per call keeps concurrent calls apart.
     */
    public final Single<Quote> getRandomFavourite() {
        Ref.ObjectRef faves = new Ref.ObjectRef();
        Single ret = userDataRepository.getFavouriteIds().flatMap(it -> loadFavouritesThenRandom(faves, this, it))
                .flatMap(it -> loadRandomFavourite(faves, it));
        Intrinsics.checkNotNullExpressionValue(ret, "userDataRepository.getFa\u2026          }\n            }");
        return ret;
    }

    public final Single<List<Quote>> getRelatedQuotes(String relatedQuotes) {
        Intrinsics.checkNotNullParameter(relatedQuotes, "relatedQuotes");
        Single<List<Quote>> ret = userDataRepository.getFavouriteIds().flatMap(it -> loadRelatedQuotesRx(relatedQuotes, this, it));
        Intrinsics.checkNotNullExpressionValue(ret, "userDataRepository.getFa\u2026          }\n            }");
        return ret;
    }

    /**
     * Merges the database author names with the authors of the getCyriFen items, with no
     * duplicates.
     */
    public final Single<List<String>> getAuthorNames() {
        Single<List<String>> ret = Single.zip(Single.fromCallable(() -> loadAuthorNames(this)), userDataRepository.getCyriFen(), (authorNames, cyriFen) -> mergeAuthorsAndQuotes(authorNames, cyriFen));
        Intrinsics.checkNotNullExpressionValue(ret, "zip(\n            Single.\u2026)\n            }\n        )");
        return ret;
    }

    public final Single<List<Quote>> getQuotesByAuthor(long authorId) {
        Single<List<Quote>> ret = userDataRepository.getFavouriteIds().flatMap(it -> loadQuotesByAuthorRx(this, authorId, it));
        Intrinsics.checkNotNullExpressionValue(ret, "userDataRepository.getFa\u2026          }\n            }");
        return ret;
    }

    /**
     * A null result from todayQuoteFor fails the Single, because RxJava 2 map does not accept null
     * values.
     */
    public final Single<Quote> getTodayQuote(TodayQuoteType type) {
        Intrinsics.checkNotNullParameter(type, "type");
        Single<Quote> ret = todayQuotesInteractor.getTodayQuotes().map(it -> pickTodayQuote(this, type, it));
        Intrinsics.checkNotNullExpressionValue(ret, "todayQuotesInteractor.ge\u2026e(it, type)\n            }");
        return ret;
    }

    /**
     * Unlike getTodayQuote, this chooses the slot from the current day part rather than a given
     * type.
     */
    public final Single<TodayQuotes> getTodayQuotes() {
        Single<TodayQuotes> ret = Single.zip(todayQuotesInteractor.getTodayQuotes(), userDataRepository.getFavouriteIds(), (it, favourites) -> buildTodayResult(this, it, favourites));
        Intrinsics.checkNotNullExpressionValue(ret, "zip(\n            todayQu\u2026}\n            }\n        )");
        return ret;
    }

    public final Single<List<Quote>> getRecentQuotes() {
        Single<List<Quote>> ret = userDataRepository.getFavouriteIds().flatMap(it -> loadRecentQuotesRx(this, it));
        Intrinsics.checkNotNullExpressionValue(ret, "userDataRepository.getFa\u2026          }\n            }");
        return ret;
    }

    public final Single<List<Quote>> getQuotesByCategory(long categoryId) {
        Single<List<Quote>> ret = userDataRepository.getFavouriteIds().flatMap(it -> loadQuotesByCategoryRx(this, categoryId, it));
        Intrinsics.checkNotNullExpressionValue(ret, "userDataRepository.getFa\u2026          }\n            }");
        return ret;
    }

    /**
     * Returns only the ZalveFen items whose ids are in the favourites set.
     */
    public final Single<List<ZalveFen>> getViewedQuotes() {
        Ref.ObjectRef faves = new Ref.ObjectRef();
        Single<List<ZalveFen>> ret = userDataRepository.getFavourites().flatMap(it -> loadAllFavouriteIds(faves, this, it))
                .flatMap(it -> loadViewedFavourites(faves, it));
        Intrinsics.checkNotNullExpressionValue(ret, "userDataRepository.getFa\u2026          }\n            }");
        return ret;
    }

    public final Single<List<Quote>> searchQuotes(String query) {
        Intrinsics.checkNotNullParameter(query, "query");
        Single<List<Quote>> ret = userDataRepository.getFavouriteIds().flatMap(it -> searchQuotesRx(this, query, it));
        Intrinsics.checkNotNullExpressionValue(ret, "userDataRepository.getFa\u2026          }\n            }");
        return ret;
    }

    /**
     * Pages through the favourite ids; pageQuotes holds the page arithmetic.
     */
    public final Single<QuotePage<Quote>> getPagedQuotes(int page, boolean singlePage) {
        Single<QuotePage<Quote>> ret = userDataRepository.getFavouriteIds().flatMap(it -> pageQuotes(singlePage, this, page, it));
        Intrinsics.checkNotNullExpressionValue(ret, "userDataRepository.getFa\u2026          }\n            }");
        return ret;
    }

    public final Single<ZalveFen> setFavourite(String id, boolean favourite) {
        Intrinsics.checkNotNullParameter(id, "id");
        // After the favourite write, the photo quote is loaded again through getZalveFen. The
        // returned item is built from freshly read favourite and viewed sets.
        Single<ZalveFen> ret = userDataRepository.setQuoteFlag(id, favourite).toSingleDefault(Boolean.TRUE).flatMap(it -> favouriteAndLoad(this, id, it));
        Intrinsics.checkNotNullExpressionValue(ret, "userDataRepository.setFa\u2026toQuote(id)\n            }");
        return ret;
    }

    /**
     * Fetches the favourites and the viewed ids together and stores them, then loads the item and
     * flags it. The two holders are local to this call.
     */
    public final Single<ZalveFen> getZalveFen(String zalveFenId) {
        Intrinsics.checkNotNullParameter(zalveFenId, "zalveFenId");
        Ref.ObjectRef faves = new Ref.ObjectRef();
        Ref.ObjectRef viewed = new Ref.ObjectRef();
        Single<Unit> source1 = Single.zip(userDataRepository.getFavourites(), norteVanRepository.getViewedZalveFenIds(),
                (f, v) -> combineFavouritesAndViewed(faves, viewed, f, v));
        Single<ZalveFen> ret = source1.flatMap(it -> requestZalveFen(this, zalveFenId, it))
                .flatMap(it -> toQuoteItem(faves, viewed, it));
        Intrinsics.checkNotNullExpressionValue(ret, "zip(\n            userDat\u2026photoQuote)\n            }");
        return ret;
    }

    /**
     * Every ZalveFen item from getNorteVan, each flagged by whether its id is in the viewed set.
     */
    public final Single<List<ZalveFen>> getNorteVan() {
        Ref.ObjectRef viewed = new Ref.ObjectRef();
        Single<List<ZalveFen>> ret = norteVanRepository.getViewedZalveFenIds().flatMap(it -> loadViewedQuotes(viewed, this, it))
                .flatMap(it -> loadViewedFlags(viewed, it));
        Intrinsics.checkNotNullExpressionValue(ret, "norteVanRepository.ge\u2026          }\n            }");
        return ret;
    }

    /**
     * RxJava 2 fromCallable fails the Single if the DAO returns null.
     */
    public final Single<Author> getAuthor(long id) {
        Single ret = Single.fromCallable(() -> loadAuthor(this, id));
        Intrinsics.checkNotNullExpressionValue(ret, "fromCallable { roomDatab\u2026o().getAuthor(authorId) }");
        return ret;
    }

    public final Single<List<Author>> getAuthors() {
        Single<List<Author>> ret = Single.fromCallable(() -> loadAllAuthors(this));
        Intrinsics.checkNotNullExpressionValue(ret, "fromCallable { roomDatab\u2026orDao().getAllAuthors() }");
        return ret;
    }

    public final Single<List<Category>> getCategories() {
        Single<List<Category>> ret = Single.fromCallable(() -> loadAllCategories(this));
        Intrinsics.checkNotNullExpressionValue(ret, "fromCallable { roomDatab\u2026ao().getAllCategories() }");
        return ret;
    }

    public final Single<List<Author>> searchAuthors(String query) {
        Intrinsics.checkNotNullParameter(query, "query");
        Single<List<Author>> ret = Single.fromCallable(() -> searchAuthorsList(this, query));
        Intrinsics.checkNotNullExpressionValue(ret, "fromCallable { roomDatab\u2026ao().findAuthors(query) }");
        return ret;
    }

    public final Single<List<Category>> searchCategories(String query) {
        Intrinsics.checkNotNullParameter(query, "query");
        Single<List<Category>> ret = Single.fromCallable(() -> searchCategoriesList(this, query));
        Intrinsics.checkNotNullExpressionValue(ret, "fromCallable { roomDatab\u2026).findCategories(query) }");
        return ret;
    }

    /**
     * Only forwards to markZalveFenViewed; nothing in this class's database changes.
     */
    public final void removeZalveFen(String zalveFenId) {
        Intrinsics.checkNotNullParameter(zalveFenId, "zalveFenId");
        norteVanRepository.markZalveFenViewed(zalveFenId);
    }

    public final Single<List<Quote>> getQuotesHistory() {
        Single<List<Quote>> ret = Single.fromCallable(() -> loadQuotesHistory(this));
        Intrinsics.checkNotNullExpressionValue(ret, "fromCallable {\n         \u2026QuotesHistory()\n        }");
        return ret;
    }

    /**
     * Writes rather than reads: markViewed stores the current time as the quote's view time.
     */
    public final Single<Integer> getViewCount(long id) {
        Single<Integer> ret = Single.fromCallable(() -> markViewed(this, id));
        Intrinsics.checkNotNullExpressionValue(ret, "fromCallable {\n         \u2026ntTimeMillis())\n        }");
        return ret;
    }

    // The names that the widget updater calls.

    public final Single<List<Quote>> getQuotes() {
        // Same result as getFavouriteQuotes.
        return getFavouriteQuotes();
    }

    /**
     * The int id widens to long for getQuotesByCategory.
     */
    public final Single<List<Quote>> getCategoryQuotes(int categoryId) {
        return getQuotesByCategory(categoryId);
    }

    /**
     * Unboxes the Long, so a null authorId throws NullPointerException.
     */
    public final Single<List<Quote>> getAuthorQuotes(Long authorId) {
        return getQuotesByAuthor(authorId);
    }

    /**
     * Same defaults as getPagedQuotesDefault: bit 1 resets page and bit 2 resets singlePage.
     */
    @SuppressWarnings("unchecked")
    public static Single<QuotePage<Quote>> getFavouriteQuotesPage$default(AppDataRepository repository, int page, boolean singlePage, int mask, Object marker) {
        return getPagedQuotesDefault(repository, page, singlePage, mask, marker);
    }

    /**
     * mapPopularQuotes reads getDaily for DAILY, getWeekly for WEEKLY and getAllTime for the rest.
     */
    public enum PopularPeriod {
        DAILY,
        WEEKLY,
        MONTHLY,
        ALL_TIME
    }
}
