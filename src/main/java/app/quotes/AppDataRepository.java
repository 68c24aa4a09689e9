package app.quotes;

import android.content.Context;
import android.util.Log;

import cb.g_2;
import cb.h_2;
import cb.v_2;

import com.beltenex.quotes.repository.local.AppDatabase;
import com.beltenex.quotes.repository.remote.model.CacheItem;
import com.beltenex.quotes.repository.remote.model.DailyQuoteDto;
import com.beltenex.quotes.repository.remote.model.DailyQuotesDto;
import com.beltenex.quotes.repository.remote.model.PopularItemDto;
import com.beltenex.quotes.repository.remote.model.PopularQuotesDto;
import com.beltenex.quotes.repository.remote.model.TodayQuoteType;
import com.beltenex.quotes.repository.remote.model.TodayQuotes;

import config.AppConfig;

import db.CollectionsKt;

import ja.Single;
import ja.q_2;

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

import cyrifen.MyQuote;

import paging.QuotePage;

import pb.Intrinsics;
import pb.j_2;
import pb.r_2;

import nortevan.NorteVanRepository;

import remote.RemoteRepository;

import app.core.DayTime;

import v0.j0_2;

import w0.b_2;

import wb.e_2;

public final class AppDataRepository {

    private final UserDataRepository userDataRepository;
    private final LocalCache localCache;
    private final TodayQuotesRepository todayQuotesInteractor;
    private final NorteVanRepository norteVanRepository;
    private final String logTag;

    private final String todayCacheKey;
    private final String popularCacheKey;
    private final int cacheTtlMillis;
    private final int pageSize;

    private final g_2 database;

    public AppDataRepository(Context context, UserDataRepository userDataRepository, LocalCache localCache, TodayQuotesRepository todayQuotesInteractor, NorteVanRepository norteVanRepository) {
        this.logTag = "AppDataRepository";
        this.todayCacheKey = "cache_today_quotes";
        this.popularCacheKey = "cache_popular_quotes";
        // 15 × 60 × 1000 = 900,000 ms, well within int range.
        this.cacheTtlMillis = 15 * 60 * 1000;
        // Number of favourite ids per page in pageQuotes.
        this.pageSize = 50;
        Intrinsics.g(context, "context");
        Intrinsics.g(userDataRepository, "userDataRepository");
        Intrinsics.g(localCache, "localCache");
        Intrinsics.g(todayQuotesInteractor, "todayQuotesInteractor");
        Intrinsics.g(norteVanRepository, "norteVanRepository");
        this.userDataRepository = userDataRepository;
        this.localCache = localCache;
        this.todayQuotesInteractor = todayQuotesInteractor;
        this.norteVanRepository = norteVanRepository;
        // Every database access in this class goes through this field via getDatabase.
        this.database = h_2.b(new AppDatabaseLazy(context));
    }

    private static final List mapViewedQuotes(List it, r_2 viewed) {
        Intrinsics.g(it, "$it");
        Intrinsics.g(viewed, "$viewed");
        ArrayList mapped = new ArrayList();
        for (ZalveFenDto next : (List<ZalveFenDto>) it) {
            HashSet set = (HashSet) viewed.n;
            // A null viewed set marks every item as not viewed.
            mapped.add(new ZalveFen(next.getId(), next.getImage(), set != null ? set.contains(next.getId()) : false, null, null, null, null, null, 248, null));
        }
        return mapped;
    }

    private static final List fetchAndCachePopular(AppDataRepository this$0, PopularPeriod type, PopularQuotesDto whole, HashSet favourites) {
        Intrinsics.g(this$0, "this$0");
        Intrinsics.g(type, "$type");
        Intrinsics.g(favourites, "favourites");
        // Caching runs before the null check. A null body is still stored under popularCacheKey
        // with the current time, and then the call ends in RuntimeException.
        CacheItem cacheItem = new CacheItem(whole, System.currentTimeMillis());
        this$0.localCache.putItem(this$0.popularCacheKey, cacheItem);
        if (whole != null) {
            return this$0.mapPopularQuotes(whole, type, favourites);
        }
        throw new RuntimeException("PopularQuotesDto is null");
    }

    private final List<Quote> mapPopularQuotes(PopularQuotesDto whole, PopularPeriod type, HashSet<Long> favourites) {
        List<PopularItemDto> source = null;
        // MONTHLY has no case of its own, so MONTHLY and ALL_TIME both read the all-time list.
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
        if (source == null) {
            throw new RuntimeException("Quotes are null.");
        }
        ArrayList quoteIds = new ArrayList();
        for (PopularItemDto next : source) {
            // Items without a quote id are skipped. Ids absent from the local table simply drop
            // out of the result.
            if (next.getQuoteId() != null) {
                quoteIds.add(next.getQuoteId());
            }
        }
        List<Quote> found = getDatabase().quoteDao().getQuotes(quoteIds);
        for (Quote quote : found) {
            quote.setLiked(favourites.contains(quote.getId()));
            for (PopularItemDto item : source) {
                Long itemQuoteId = item.getQuoteId();
                // The count comes from the first item with a matching id; later items for the same
                // quote are ignored.
                if (itemQuoteId != null && quote.getId() == itemQuoteId.longValue()) {
                    quote.setCount(item.getCount());
                    break;
                }
            }
        }
        // The order returned by getQuotes is not kept. The final order comes from
        // DescendingScoreComparator over each quote's count.
        return CollectionsKt.C(found, new DescendingScoreComparator<>());
    }

    public static final class DescendingScoreComparator<T> implements Comparator {
        @Override
        public final int compare(Object t, Object t1) {
            // The second argument's count is passed first, the reverse of the viewedAt comparators
            // elsewhere in this class.
            Quote p0 = (Quote) t1;
            return fb.a_2.a(p0.getCount(), ((Quote) t).getCount());
        }

        public DescendingScoreComparator() {
        }
    }

    private final TodayQuotes buildTodayQuotes(DailyQuotesDto daily, HashSet<Long> favourites) {
        DayTime.Companion dayTime = DayTime.Companion;
        DayTime.DayPart dayPart = dayTime.getCurrentDayPart();
        Long dailyId;
        List<Long> dailyTrending = null;
        TodayQuoteType type;
        // The day part decides which slot of the daily DTO supplies both the featured quote id and
        // the trending ids. Anything other than previous evening or morning reads the evening
        // slot.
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
        } else if (dayTime.getCurrentDayPart() == DayTime.DayPart.MORNING) {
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
        // A slot that is missing or has no quote id fails the whole Single here, before any
        // database lookup.
        if (dailyId == null) {
            throw new RuntimeException("Daily quote is null (quoteId is null)");
        }
        Quote dailyQuote = getDatabase().quoteDao().getQuote(dailyId);
        if (dailyQuote == null) {
            // When the scheduled quote is not in the local table, the id falls back to whole days
            // since the epoch modulo 1000. It always lies in 0–999 and changes once a day; for
            // example, day 19,500 gives id 500. The fallback lookup may itself find nothing.
            long fallbackQuoteId = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis()) % 1000;
            dailyQuote = getDatabase().quoteDao().getQuote(fallbackQuoteId);
        }
        // Missing trending ids yield an empty list. Only the trending quotes get liked flags; the
        // featured quote is returned without them.
        List<Quote> trendingQuotes = dailyTrending != null ? getDatabase().quoteDao().getQuotes(dailyTrending) : new ArrayList<>();
        markFavourites(trendingQuotes, favourites);
        Date date = daily.getDate();
        Intrinsics.d(date);
        Intrinsics.d(dailyQuote);
        return new TodayQuotes(date, dailyQuote, trendingQuotes, type);
    }


    private static final Quote applyFavourite(Quote it, HashSet favourites) {
        Intrinsics.g(favourites, "favourites");
        if (it != null) {
            it.setLiked(favourites.contains(it.getId()));
            return it;
        }
        // A missing quote fails the combined Single with a RuntimeException that has an empty
        // message.
        throw new RuntimeException("");
    }

    private static final List loadAllFavourites(AppDataRepository this$0, HashSet it) {
        Intrinsics.g(this$0, "this$0");
        Intrinsics.g(it, "$it");
        // Returns every quote from getAllQuotes, not only favourites, with each one flagged by
        // membership in the set.
        return CollectionsKt.K(this$0.markFavourites(this$0.getDatabase().quoteDao().getAllQuotes(), it));
    }

    private static final List loadFavouritesByTag(AppDataRepository this$0, String tag, HashSet it) {
        Intrinsics.g(this$0, "this$0");
        Intrinsics.g(tag, "$tag");
        Intrinsics.g(it, "$it");
        return CollectionsKt.K(this$0.markFavourites(this$0.getDatabase().quoteDao().findQuotes(tag), it));
    }

    private static final q_2<List<Quote>> loadFavouritesThenRandom(r_2 faves, AppDataRepository this$0, HashSet it) {
        Intrinsics.g(faves, "$faves");
        Intrinsics.g(this$0, "this$0");
        Intrinsics.g(it, "it");
        // Stores the favourites for pickTopFavourite, which runs in the next step of
        // getRandomFavourite.
        faves.n = it;
        return Single.h(() -> loadAllQuotes(this$0));
    }


    /**
     * Sets liked on each quote in place and returns the same list instance.
     */
    private final List<Quote> markFavourites(List<Quote> quotes, Iterable<Long> favourites) {
        for (Quote quote : quotes) {
            quote.setLiked(CollectionsKt.n(favourites, quote.getId()));
        }
        return quotes;
    }

    static final class AppDatabaseLazy extends j_2<AppDatabase> implements ob.a_2<AppDatabase> {
        final Context context;

        static final class Migration9To10 extends b_2 {

            @Override
            public void a(z0.j_2 database) {
                Intrinsics.g(database, "database");
                // Existing rows receive viewed_at 0, so quotes never viewed before version 10
                // share the lowest value in viewedAt orderings.
                database.v("ALTER TABLE 'quotes' ADD COLUMN 'viewed_at' INTEGER NOT NULL DEFAULT 0");
                Log.d("SplashActivity", "Room, migrated from version 9 to 10");
            }

            Migration9To10(int i) {
                super(i, 10);
            }
        }

        @Override
        public final AppDatabase a() {
            // Opens store.db with the 9-to-10 migration registered. getDatabase reaches this
            // builder only through database.getValue().
            return (AppDatabase) j0_2.a(context, AppDatabase.class, "store.db").b(new Migration9To10(9)).d();
        }

        AppDatabaseLazy(Context context) {
            super(0);
            this.context = context;
        }
    }

    private static final Quote pickTopFavourite(List it, r_2 faves) {

        Intrinsics.g(it, "$it");
        Intrinsics.g(faves, "$faves");
        List randomFavourites = CollectionsKt.C(CollectionsKt.d(it), new Comparator() {

            @Override
            public final int compare(Object t, Object t1) {
                Quote p0 = (Quote) t;
                return fb.a_2.a(p0.getViewedAt(), ((Quote) t1).getViewedAt());
            }
        });
        // The first quote after ordering by viewedAt is taken. An empty quote table makes get(0)
        // throw IndexOutOfBoundsException. The candidates are all quotes, not only favourites; the
        // favourites set decides only the liked flag.
        Quote tempQuote = (Quote) randomFavourites.get(0);
        // faves.n is filled by loadFavouritesThenRandom in the previous step of the same chain, so
        // this step must run after it.
        HashSet set = (HashSet) faves.n;
        Intrinsics.d(set);
        tempQuote.setLiked(set.contains(tempQuote.getId()));
        return tempQuote;
    }

    private static final List loadRelatedQuotes(String relatedQuotes, AppDataRepository this$0, HashSet it) {
        Intrinsics.g(relatedQuotes, "$relatedQuotes");
        Intrinsics.g(this$0, "this$0");
        Intrinsics.g(it, "$it");
        Iterable quoteIdsStrings = (Iterable) e_2.K(relatedQuotes, new String[]{","}, false, 0, 6, (Object) null);
        ArrayList quoteIds = new ArrayList(CollectionsKt.j(quoteIdsStrings, 10));
        for (String str1 : (Iterable<String>) quoteIdsStrings) {
            // Each comma-separated piece must be a plain decimal long. Spaces or empty pieces make
            // Long.parseLong throw NumberFormatException, which fails the Single.
            quoteIds.add(Long.parseLong(str1));
        }
        return CollectionsKt.K(this$0.markFavourites(this$0.getDatabase().quoteDao().getQuotes(quoteIds), it));
    }

    private static final List mergeAuthorsAndQuotes(List authorNames, List cyriFen) {
        Intrinsics.g(authorNames, "authorNames");
        Intrinsics.g(cyriFen, "cyriFen");
        // Author names come first, followed by the texts of the user's own quotes.
        List merged = CollectionsKt.K(authorNames);
        ArrayList quoteTexts = new ArrayList(CollectionsKt.j(cyriFen, 10));
        for (Object myQuote : cyriFen) {
            quoteTexts.add(((MyQuote) myQuote).getText());
        }
        merged.addAll(quoteTexts);
        return CollectionsKt.o(merged);
    }

    private static final List loadQuotesByAuthor(AppDataRepository this$0, long authorId, HashSet it) {
        Intrinsics.g(this$0, "this$0");
        Intrinsics.g(it, "$it");
        return CollectionsKt.K(this$0.markFavourites(this$0.getDatabase().quoteDao().getQuotesByAuthor(authorId), it));
    }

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
            default:
                quoteId = null;
                break;
        }
        // Only MORNING and EVENING resolve an id. Any other type, or a missing slot, gives null
        // without a database query.
        return quoteId != null ? getDatabase().quoteDao().getQuote(quoteId.longValue()) : null;
    }

    private static final TodayQuotes buildTodayResult(AppDataRepository this$0, DailyQuotesDto it, HashSet favourites) {
        Intrinsics.g(this$0, "this$0");
        Intrinsics.g(favourites, "favourites");
        if (it != null) {
            return this$0.buildTodayQuotes(it, favourites);
        }
        throw new RuntimeException("Daily Quotes are empty");
    }

    private static final List loadRecentQuotes(AppDataRepository this$0, HashSet it) {
        Intrinsics.g(this$0, "this$0");
        Intrinsics.g(it, "$it");
        QuoteDao quoteDao = this$0.getDatabase().quoteDao();
        Number firstRecentQuoteId = AppConfig.FIRST_RECENT_QUOTE_ID;
        Intrinsics.f(firstRecentQuoteId, "FIRST_RECENT_QUOTE_ID");
        // Starts from AppConfig.FIRST_RECENT_QUOTE_ID and orders the result by viewedAt before the
        // flags are set.
        return CollectionsKt.K(this$0.markFavourites(CollectionsKt.C(CollectionsKt.d(quoteDao.getRecentQuotes(firstRecentQuoteId.longValue())), new Comparator() {

            @Override
            public final int compare(Object t, Object t1) {
                Quote p0 = (Quote) t;
                return fb.a_2.a(p0.getViewedAt(), ((Quote) t1).getViewedAt());
            }
        }), it));
    }

    private static final List loadQuotesByCategory(AppDataRepository this$0, long categoryId, HashSet it) {
        Intrinsics.g(this$0, "this$0");
        Intrinsics.g(it, "$it");
        return CollectionsKt.K(this$0.markFavourites(this$0.getDatabase().quoteDao().getQuotesByCategory(categoryId), it));
    }

    private static final List filterFavourites(List it, r_2 faves) {
        Intrinsics.g(it, "$it");
        Intrinsics.g(faves, "$faves");
        ArrayList mapped = new ArrayList();
        for (ZalveFenDto item : (List<ZalveFenDto>) it) {
            HashSet set = (HashSet) faves.n;
            Intrinsics.d(set);
            boolean isFav = set.contains(item.getId());
            // Every item is built with the third flag set to true and liked taken from the
            // favourites. The next loop keeps only the liked ones, so the result is the photo
            // quotes whose ids are favourites.
            mapped.add(new ZalveFen(item.getId(), item.getImage(), true, null, null, null, null, Boolean.valueOf(isFav), 120, null));
        }
        ArrayList result = new ArrayList();
        for (Object element : mapped) {
            Boolean liked = ((ZalveFen) element).isLiked();
            Intrinsics.d(liked);
            if (liked) {
                result.add(element);
            }
        }
        return result;
    }

    private static final q_2<List<ZalveFenDto>> loadAllFavouriteIds(r_2 faves, AppDataRepository this$0, HashSet it) {
        Intrinsics.g(faves, "$faves");
        Intrinsics.g(this$0, "this$0");
        Intrinsics.g(it, "it");
        // The favourites set is kept for filterFavourites, which reads it in the next step of
        // getViewedQuotes.
        faves.n = it;
        return this$0.norteVanRepository.getNorteVan();
    }

    private static final q_2 pageQuotes(boolean singlePage, AppDataRepository this$0, int page, HashSet it) {
        List ids;
        Intrinsics.g(this$0, "this$0");
        Intrinsics.g(it, "it");
        int totalPages = 1;
        // In single-page mode at most one id is taken and totalPages stays 1, whatever page is
        // passed.
        if (singlePage) {
            List allIds = CollectionsKt.d(it);
            int min = Math.min(allIds.size(), 1);
            ids = allIds.subList(0, min);
        } else {
            double size = it.size();
            double d = this$0.pageSize;
            Double.isNaN(size);
            Double.isNaN(d);
            // Pages are counted over the favourite id set, not over all quotes. With 120 ids and
            // pageSize 50, ceil(120 / 50.0) = 3 pages: page 0 covers ids 0–49, page 1 covers
            // 50–99, and page 2 covers 100–119.
            totalPages = (int) Math.ceil(size / d);
            // An empty favourite set gives zero pages. The empty id list is used as is, so the
            // page loads no quotes.
            if (totalPages == 0) {
                ids = CollectionsKt.H(it);
            } else {
                List allIds2 = CollectionsKt.H(it);
                // page must stay below totalPages. With 120 ids, page 3 gives start 150, past the
                // list size, and subList throws IndexOutOfBoundsException.
                int start = page * this$0.pageSize;
                int end = Math.min(allIds2.size(), this$0.pageSize + start);
                ids = allIds2.subList(start, end);
            }
        }
        int pageCount = totalPages;
        return Single.h(() -> loadPage(this$0, ids, page, pageCount));
    }


    private static final QuotePage loadPage(AppDataRepository this$0, List ids, int page, int totalPages) {
        Intrinsics.g(this$0, "this$0");
        Intrinsics.g(ids, "$ids");
        List quotes = this$0.getDatabase().quoteDao().getQuotes(ids);
        // The page ids are also passed as the favourites, so every quote returned here is flagged
        // liked.
        return new QuotePage(page, totalPages, CollectionsKt.K(this$0.markFavourites(quotes, ids)));
    }

    private static final v_2 combineFavouritesAndViewed(r_2 faves, r_2 viewed, HashSet f, HashSet v) {
        Intrinsics.g(faves, "$faves");
        Intrinsics.g(viewed, "$viewed");
        Intrinsics.g(f, "f");
        Intrinsics.g(v, "v");
        // Both sets are stored before requestZalveFen runs, so toQuoteItem can read them later
        // in the chain.
        faves.n = f;
        viewed.n = v;
        return v_2.a;
    }

    private static final q_2 toQuoteItem(r_2 faves, r_2 viewed, ZalveFenDto item) {
        Intrinsics.g(faves, "$faves");
        Intrinsics.g(viewed, "$viewed");
        Intrinsics.g(item, "it");
        HashSet set = (HashSet) faves.n;
        boolean isFav = set != null ? set.contains(item.getId()) : false;
        HashSet set2 = (HashSet) viewed.n;
        boolean isViewed = set2 != null ? set2.contains(item.getId()) : false;
        // The third constructor argument carries the viewed flag and the last one carries the
        // favourite flag.
        return Single.i(new ZalveFen(item.getId(), item.getImage(), isViewed, item.getAuthor(), Long.valueOf(item.getWidth()), Long.valueOf(item.getHeight()), Long.valueOf(item.getCreatedAt()), Boolean.valueOf(isFav)));
    }

    private static final q_2<List<ZalveFenDto>> loadViewedQuotes(r_2 viewed, AppDataRepository this$0, HashSet it) {
        Intrinsics.g(viewed, "$viewed");
        Intrinsics.g(this$0, "this$0");
        Intrinsics.g(it, "it");
        viewed.n = it;
        return this$0.norteVanRepository.getNorteVan();
    }

    private static final q_2 loadViewedFlags(r_2 viewed, List it) {
        Intrinsics.g(viewed, "$viewed");
        Intrinsics.g(it, "it");
        return Single.h(() -> mapViewedQuotes(it, viewed));
    }

    private static final q_2 loadCachedPopular(AppDataRepository this$0, CacheItem cacheItem, PopularPeriod type, HashSet it) {
        Intrinsics.g(this$0, "this$0");
        Intrinsics.g(type, "$type");
        Intrinsics.g(it, "it");
        return Single.h(() -> mapCachedPopular(this$0, cacheItem, type, it));
    }

    private static final List mapCachedPopular(AppDataRepository this$0, CacheItem cacheItem, PopularPeriod type, HashSet it) {
        Intrinsics.g(this$0, "this$0");
        Intrinsics.g(type, "$type");
        Intrinsics.g(it, "$it");
        return this$0.mapPopularQuotes((PopularQuotesDto) cacheItem.getData(), type, it);
    }

    private static final Quote loadQuoteById(AppDataRepository this$0, long id) {
        Intrinsics.g(this$0, "this$0");
        return this$0.getDatabase().quoteDao().getQuote(id);
    }

    private static final q_2 loadFavouritesList(AppDataRepository this$0, HashSet it) {
        Intrinsics.g(this$0, "this$0");
        Intrinsics.g(it, "it");
        return Single.h(() -> loadAllFavourites(this$0, it));
    }

    private static final q_2 loadFavouritesByTagRx(AppDataRepository this$0, String tag, HashSet it) {
        Intrinsics.g(this$0, "this$0");
        Intrinsics.g(tag, "$tag");
        Intrinsics.g(it, "it");
        return Single.h(() -> loadFavouritesByTag(this$0, tag, it));
    }

    private static final List loadAllQuotes(AppDataRepository this$0) {
        Intrinsics.g(this$0, "this$0");
        return this$0.getDatabase().quoteDao().getAllQuotes();
    }

    private static final q_2 loadRandomFavourite(r_2 faves, List it) {
        Intrinsics.g(faves, "$faves");
        Intrinsics.g(it, "it");
        return Single.h(() -> pickTopFavourite(it, faves));
    }

    private static final Author loadAuthor(AppDataRepository this$0, long id) {
        Intrinsics.g(this$0, "this$0");
        return this$0.getDatabase().authorDao().getAuthor(id);
    }

    private static final q_2 loadRelatedQuotesRx(String relatedQuotes, AppDataRepository this$0, HashSet it) {
        Intrinsics.g(relatedQuotes, "$relatedQuotes");
        Intrinsics.g(this$0, "this$0");
        Intrinsics.g(it, "it");
        return Single.h(() -> loadRelatedQuotes(relatedQuotes, this$0, it));
    }

    private static final List loadAuthorNames(AppDataRepository this$0) {
        Intrinsics.g(this$0, "this$0");
        return this$0.getDatabase().authorDao().getAllNames();
    }


    private final AppDatabase getDatabase() {
        return (AppDatabase) database.getValue();
    }

    private static final q_2 loadQuotesByAuthorRx(AppDataRepository this$0, long authorId, HashSet it) {
        Intrinsics.g(this$0, "this$0");
        Intrinsics.g(it, "it");
        return Single.h(() -> loadQuotesByAuthor(this$0, authorId, it));
    }

    private static final Quote pickTodayQuote(AppDataRepository this$0, TodayQuoteType type, DailyQuotesDto it) {
        Intrinsics.g(this$0, "this$0");
        Intrinsics.g(type, "$type");
        Intrinsics.g(it, "it");
        return this$0.todayQuoteFor(it, type);
    }

    private static final List loadAllAuthors(AppDataRepository this$0) {
        Intrinsics.g(this$0, "this$0");
        return this$0.getDatabase().authorDao().getAllAuthors();
    }

    private static final List loadAllCategories(AppDataRepository this$0) {
        Intrinsics.g(this$0, "this$0");
        return this$0.getDatabase().categoryDao().getAllCategories();
    }

    private static final q_2 loadRecentQuotesRx(AppDataRepository this$0, HashSet it) {
        Intrinsics.g(this$0, "this$0");
        Intrinsics.g(it, "it");
        return Single.h(() -> loadRecentQuotes(this$0, it));
    }

    private static final q_2 loadQuotesByCategoryRx(AppDataRepository this$0, long categoryId, HashSet it) {
        Intrinsics.g(this$0, "this$0");
        Intrinsics.g(it, "it");
        return Single.h(() -> loadQuotesByCategory(this$0, categoryId, it));
    }

    private static final List searchAuthorsList(AppDataRepository this$0, String query) {
        Intrinsics.g(this$0, "this$0");
        Intrinsics.g(query, "$query");
        return this$0.getDatabase().authorDao().findAuthors(query);
    }

    private static final q_2 loadViewedFavourites(r_2 faves, List it) {
        Intrinsics.g(faves, "$faves");
        Intrinsics.g(it, "it");
        return Single.h(() -> filterFavourites(it, faves));
    }

    private static final List searchCategoriesList(AppDataRepository this$0, String query) {
        Intrinsics.g(this$0, "this$0");
        Intrinsics.g(query, "$query");
        return this$0.getDatabase().categoryDao().findCategories(query);
    }

    private static final q_2 searchQuotesRx(AppDataRepository this$0, String query, HashSet it) {
        Intrinsics.g(this$0, "this$0");
        Intrinsics.g(query, "$query");
        Intrinsics.g(it, "it");
        return Single.h(() -> searchQuotesList(this$0, query));
    }

    private static final List searchQuotesList(AppDataRepository this$0, String query) {
        Intrinsics.g(this$0, "this$0");
        Intrinsics.g(query, "$query");
        return this$0.getDatabase().quoteDao().findQuotes(query);
    }

    // Applies the default arguments selected by the bit mask.
    public static Single getPagedQuotesDefault(AppDataRepository repository, int page, boolean singlePage, int mask, Object marker) {
        // Bit 1 resets page to 0 and bit 2 forces multi-page mode; marker is never read.
        if ((mask & 1) != 0) {
            page = 0;
        }

        if ((mask & 2) != 0) {
            singlePage = false;
        }

        return repository.getPagedQuotes(page, singlePage);
    }

    private static final q_2 favouriteAndLoad(AppDataRepository this$0, String id, Boolean it) {
        Intrinsics.g(this$0, "this$0");
        Intrinsics.g(id, "$id");
        Intrinsics.g(it, "it");
        return this$0.getZalveFen(id);
    }

    private static final List loadQuotesHistory(AppDataRepository this$0) {
        Intrinsics.g(this$0, "this$0");
        return this$0.getDatabase().quoteDao().getQuotesHistory();
    }

    private static final Integer markViewed(AppDataRepository this$0, long id) {
        Intrinsics.g(this$0, "this$0");
        return this$0.getDatabase().quoteDao().markViewed(id, System.currentTimeMillis());
    }

    private static final q_2<ZalveFenDto> requestZalveFen(AppDataRepository this$0, String zalveFenId, v_2 it) {
        Intrinsics.g(this$0, "this$0");
        Intrinsics.g(zalveFenId, "$zalveFenId");
        Intrinsics.g(it, "it");
        return this$0.userDataRepository.getZalveFen(zalveFenId);
    }


    public final Single<List<Quote>> getPopularQuotes(PopularPeriod type) {
        Intrinsics.g(type, "type");
        // One cache entry holds the whole popular DTO for every period, and the period is applied
        // only when mapping. A single fetch therefore serves all PopularPeriod values.
        CacheItem cacheItem = localCache.getItemByClass(popularCacheKey, PopularQuotesDto.class);
        if (cacheItem != null) {
            Log.d(logTag, "Cached item found");
            long now = System.currentTimeMillis();
            // An entry is reused while it is younger than cacheTtlMillis (900,000 ms). For
            // example, an entry stored 300,000 ms ago logs (900,000 − 300,000) / 1000 = 600 s
            // left.
            if (now - cacheItem.getTimestamp() < cacheTtlMillis) {
                Log.d(logTag, "Cached item still valid, will expire in " + ((cacheTtlMillis - (now - cacheItem.getTimestamp())) / 1000) + "s");
                return userDataRepository.getFavouriteIds().g(it -> loadCachedPopular(this, cacheItem, type, it));
            }
            // Expired entries are dropped before the network fetch. If that fetch then fails, no
            // popular cache remains.
            localCache.removeItem(popularCacheKey);
            Log.d(logTag, "Cached item expired");
        } else {
            Log.d(logTag, "Cached item NOT found");
        }
        Log.d(logTag, "Fetching data from the server");
        Single<List<Quote>> singleRemote = Single.q(RemoteRepository.INSTANCE.getPopularQuotes(), userDataRepository.getFavouriteIds(), (whole, favourites) -> fetchAndCachePopular(this, type, whole, favourites));
        Intrinsics.f(singleRemote, "zip(\n            RemoteR\u2026}\n            }\n        )");
        return singleRemote;
    }

    public final Single<Quote> getQuote(long id) {
        Single ret = Single.q(Single.h(() -> loadQuoteById(this, id)), userDataRepository.getFavouriteIds(), (it, favourites) -> applyFavourite(it, favourites));
        Intrinsics.f(ret, "zip(\n            Single.\u2026)\n            }\n        )");
        return ret;
    }

    public final Single<List<Quote>> getFavouriteQuotes() {
        Single<List<Quote>> ret = userDataRepository.getFavouriteIds().g(it -> loadFavouritesList(this, it));
        Intrinsics.f(ret, "userDataRepository.getFa\u2026          }\n            }");
        return ret;
    }

    public final Single<List<Quote>> getFavouriteQuotesByTag(String tag) {
        Intrinsics.g(tag, "tag");
        Single<List<Quote>> ret = userDataRepository.getFavouriteIds().g(it -> loadFavouritesByTagRx(this, tag, it));
        Intrinsics.f(ret, "userDataRepository.getFa\u2026          }\n            }");
        return ret;
    }

    public final Single<Quote> getRandomFavourite() {
        r_2 faves = new r_2();
        Single ret = userDataRepository.getFavouriteIds().g(it -> loadFavouritesThenRandom(faves, this, it))
                .g(it -> loadRandomFavourite(faves, it));
        Intrinsics.f(ret, "userDataRepository.getFa\u2026          }\n            }");
        return ret;
    }

    public final Single<List<Quote>> getRelatedQuotes(String relatedQuotes) {
        Intrinsics.g(relatedQuotes, "relatedQuotes");
        Single<List<Quote>> ret = userDataRepository.getFavouriteIds().g(it -> loadRelatedQuotesRx(relatedQuotes, this, it));
        Intrinsics.f(ret, "userDataRepository.getFa\u2026          }\n            }");
        return ret;
    }

    public final Single<List<String>> getAuthorNames() {
        Single<List<String>> ret = Single.q(Single.h(() -> loadAuthorNames(this)), userDataRepository.getCyriFen(), (authorNames, cyriFen) -> mergeAuthorsAndQuotes(authorNames, cyriFen));
        Intrinsics.f(ret, "zip(\n            Single.\u2026)\n            }\n        )");
        return ret;
    }

    public final Single<List<Quote>> getQuotesByAuthor(long authorId) {
        Single<List<Quote>> ret = userDataRepository.getFavouriteIds().g(it -> loadQuotesByAuthorRx(this, authorId, it));
        Intrinsics.f(ret, "userDataRepository.getFa\u2026          }\n            }");
        return ret;
    }

    public final Single<Quote> getTodayQuote(TodayQuoteType type) {
        Intrinsics.g(type, "type");
        Single<Quote> ret = todayQuotesInteractor.getTodayQuotes().j(it -> pickTodayQuote(this, type, it));
        Intrinsics.f(ret, "todayQuotesInteractor.ge\u2026e(it, type)\n            }");
        return ret;
    }

    public final Single<TodayQuotes> getTodayQuotes() {
        Single<TodayQuotes> ret = Single.q(todayQuotesInteractor.getTodayQuotes(), userDataRepository.getFavouriteIds(), (it, favourites) -> buildTodayResult(this, it, favourites));
        Intrinsics.f(ret, "zip(\n            todayQu\u2026}\n            }\n        )");
        return ret;
    }

    public final Single<List<Quote>> getRecentQuotes() {
        Single<List<Quote>> ret = userDataRepository.getFavouriteIds().g(it -> loadRecentQuotesRx(this, it));
        Intrinsics.f(ret, "userDataRepository.getFa\u2026          }\n            }");
        return ret;
    }

    public final Single<List<Quote>> getQuotesByCategory(long categoryId) {
        Single<List<Quote>> ret = userDataRepository.getFavouriteIds().g(it -> loadQuotesByCategoryRx(this, categoryId, it));
        Intrinsics.f(ret, "userDataRepository.getFa\u2026          }\n            }");
        return ret;
    }

    public final Single<List<ZalveFen>> getViewedQuotes() {
        r_2 faves = new r_2();
        // The result holds the favourite photo quotes; the viewed ids are not consulted on this
        // path.
        Single<List<ZalveFen>> ret = userDataRepository.getFavourites().g(it -> loadAllFavouriteIds(faves, this, it))
                .g(it -> loadViewedFavourites(faves, it));
        Intrinsics.f(ret, "userDataRepository.getFa\u2026          }\n            }");
        return ret;
    }

    public final Single<List<Quote>> searchQuotes(String query) {
        Intrinsics.g(query, "query");
        Single<List<Quote>> ret = userDataRepository.getFavouriteIds().g(it -> searchQuotesRx(this, query, it));
        Intrinsics.f(ret, "userDataRepository.getFa\u2026          }\n            }");
        return ret;
    }

    public final Single<QuotePage<Quote>> getPagedQuotes(int page, boolean singlePage) {
        Single<QuotePage<Quote>> ret = userDataRepository.getFavouriteIds().g(it -> pageQuotes(singlePage, this, page, it));
        Intrinsics.f(ret, "userDataRepository.getFa\u2026          }\n            }");
        return ret;
    }

    public final Single<ZalveFen> setFavourite(String id, boolean favourite) {
        Intrinsics.g(id, "id");
        // After the favourite write, the photo quote is loaded again through getZalveFen. The
        // returned item is built from freshly read favourite and viewed sets.
        Single<ZalveFen> ret = userDataRepository.setFavourite(id, favourite).m(Boolean.TRUE).g(it -> favouriteAndLoad(this, id, it));
        Intrinsics.f(ret, "userDataRepository.setFa\u2026toQuote(id)\n            }");
        return ret;
    }

    public final Single<ZalveFen> getZalveFen(String zalveFenId) {
        Intrinsics.g(zalveFenId, "zalveFenId");
        r_2 faves = new r_2();
        r_2 viewed = new r_2();
        Single<v_2> source1 = Single.q(userDataRepository.getFavourites(), norteVanRepository.getViewedZalveFenIds(),
                (f, v) -> combineFavouritesAndViewed(faves, viewed, f, v));
        // The photo quote is requested only after both id sets are stored, and toQuoteItem depends
        // on that order.
        Single<ZalveFen> ret = source1.g(l -> requestZalveFen(this, zalveFenId, l))
                .g(it -> toQuoteItem(faves, viewed, it));
        Intrinsics.f(ret, "zip(\n            userDat\u2026photoQuote)\n            }");
        return ret;
    }

    public final Single<List<ZalveFen>> getNorteVan() {
        r_2 viewed = new r_2();
        // The viewed id set is stored first so mapViewedQuotes can read it when the photo quotes
        // arrive.
        Single<List<ZalveFen>> ret = norteVanRepository.getViewedZalveFenIds().g(b -> loadViewedQuotes(viewed, this, b))
                .g(it -> loadViewedFlags(viewed, it));
        Intrinsics.f(ret, "norteVanRepository.ge\u2026          }\n            }");
        return ret;
    }

    public final Single<Author> getAuthor(long id) {
        Single ret = Single.h(() -> loadAuthor(this, id));
        Intrinsics.f(ret, "fromCallable { roomDatab\u2026o().getAuthor(authorId) }");
        return ret;
    }

    public final Single<List<Author>> getAuthors() {
        Single<List<Author>> ret = Single.h(() -> loadAllAuthors(this));
        Intrinsics.f(ret, "fromCallable { roomDatab\u2026orDao().getAllAuthors() }");
        return ret;
    }

    public final Single<List<Category>> getCategories() {
        Single<List<Category>> ret = Single.h(() -> loadAllCategories(this));
        Intrinsics.f(ret, "fromCallable { roomDatab\u2026ao().getAllCategories() }");
        return ret;
    }

    public final Single<List<Author>> searchAuthors(String query) {
        Intrinsics.g(query, "query");
        Single<List<Author>> ret = Single.h(() -> searchAuthorsList(this, query));
        Intrinsics.f(ret, "fromCallable { roomDatab\u2026ao().findAuthors(query) }");
        return ret;
    }

    public final Single<List<Category>> searchCategories(String query) {
        Intrinsics.g(query, "query");
        Single<List<Category>> ret = Single.h(() -> searchCategoriesList(this, query));
        Intrinsics.f(ret, "fromCallable { roomDatab\u2026).findCategories(query) }");
        return ret;
    }

    public final void removeZalveFen(String zalveFenId) {
        Intrinsics.g(zalveFenId, "zalveFenId");
        // Only marks the photo quote as viewed; nothing is deleted here.
        norteVanRepository.markZalveFenViewed(zalveFenId);
    }

    public final Single<List<Quote>> getQuotesHistory() {
        Single<List<Quote>> ret = Single.h(() -> loadQuotesHistory(this));
        Intrinsics.f(ret, "fromCallable {\n         \u2026QuotesHistory()\n        }");
        return ret;
    }

    public final Single<Integer> getViewCount(long id) {
        // This writes the current time as the quote's view time and returns markViewed's result,
        // so each call has a side effect.
        Single<Integer> ret = Single.h(() -> markViewed(this, id));
        Intrinsics.f(ret, "fromCallable {\n         \u2026ntTimeMillis())\n        }");
        return ret;
    }

    public enum PopularPeriod {
        DAILY,
        WEEKLY,
        MONTHLY,
        ALL_TIME
    }
}
