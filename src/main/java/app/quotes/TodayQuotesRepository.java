/*
 * Serves the day's quotes, first checking a JSON cache entry kept by LocalCache under one fixed
 * key. A cached payload dated today is returned as is. A stale one is removed and the quotes are
 * fetched from QuotesService for the current date. A fetched result is cached only if it passes
 * isValid; otherwise the Single fails, so the next call fetches again.
 */
package app.quotes;

import android.text.format.DateUtils;
import android.util.Log;

import app.api.QuotesService;

import com.beltenex.quotes.repository.remote.model.CacheItem;
import com.beltenex.quotes.repository.remote.model.DailyQuotesDto;

import io.reactivex.Single;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TodayQuotesRepository {

    public static final Companion Companion = new Companion();

    private final LocalCache cache;

    public TodayQuotesRepository(LocalCache localCache) {
        this.cache = localCache;
    }

    public Single<DailyQuotesDto> getTodayQuotes() {
        CacheItem<DailyQuotesDto> cachedItem = cache.getItemByClass("cache_today_quotes", DailyQuotesDto.class);

        if (cachedItem != null) {
            Date cachedDate = cachedItem.getData().getDate();
            // Freshness is judged by the date inside the payload, not by the CacheItem timestamp,
            // and an entry with no date counts as stale.
            if (cachedDate != null && DateUtils.isToday(cachedDate.getTime())) {
                Log.d("TodayQuotesService", "Getting today's quotes from the cache");
                return Single.fromCallable(() -> cachedItem.getData());
            }
            Log.d("TodayQuotesService", "Cached quotes are out of date - removing them");
            cache.removeItem("cache_today_quotes");
        }

        // The request names the day as day-month-year with dashes; Locale.ENGLISH keeps the digits
        // the same whatever the device language.
        String date = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date());

        return QuotesService.instance.fetchDailyQuotes(date).doOnSuccess(it -> {
            if (isValid(it)) {
                CacheItem<DailyQuotesDto> item = new CacheItem<>(it, System.currentTimeMillis());
                cache.putItem("cache_today_quotes", item);
                Log.d("TodayQuotesService", "Saving today's quotes to the cache");
            } else {
                // Throwing inside doOnSuccess turns the success into an error for the subscriber,
                // so invalid data is neither cached nor delivered.
                throw new RuntimeException("DailyQuotes data is invalid");
            }
        });
    }

    /**
     * Requires all three sections (morning, evening and previous evening), each with a quote id
     * and a trending value; any single null fails the whole check.
     */
    private boolean isValid(DailyQuotesDto dailyQuotesDto) {
        return dailyQuotesDto.getMorningQuotes() != null
                && dailyQuotesDto.getMorningQuotes().getQuoteId() != null
                && dailyQuotesDto.getMorningQuotes().getTrending() != null
                && dailyQuotesDto.getEveningQuotes() != null
                && dailyQuotesDto.getEveningQuotes().getQuoteId() != null
                && dailyQuotesDto.getEveningQuotes().getTrending() != null
                && dailyQuotesDto.getPreviousEveningQuotes() != null
                && dailyQuotesDto.getPreviousEveningQuotes().getQuoteId() != null
                && dailyQuotesDto.getPreviousEveningQuotes().getTrending() != null;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
