/*
 * Declares the back end's GET calls for Retrofit; each returns a Single that runs the request when
 * subscribed and emits the parsed DTO or the call's error. The language travels as the lang query
 * parameter on every call.
 */
package app.api;

import com.beltenex.quotes.repository.remote.model.DailyQuotesDto;
import com.beltenex.quotes.repository.remote.model.PopularQuotesDto;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

/** The quotes back end's REST calls (Retrofit); the answers name quotes by their catalogue ids. */
public interface BqService {

    /** date is dd-MM-yyyy. */
    @GET("daily")
    Single<DailyQuotesDto> getDailyQuotes(@Query("lang") String lang, @Query("date") String date);

    @GET("popular")
    Single<PopularQuotesDto> getPopularQuotes(@Query("lang") String lang);

    /** Tells the back end that the user made this quote a favourite. */
    @GET("favourite")
    Single<Boolean> isQuoteFavorite(@Query("quoteId") String quoteId, @Query("lang") String lang);
}
