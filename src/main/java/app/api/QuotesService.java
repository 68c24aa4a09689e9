/*
 * Exposes the quotes web API as RxJava Singles through one shared instance. The static initializer
 * builds a single Retrofit client with a logging OkHttp client, Gson dates in dd-MM-yyyy form and
 * a base URL from a string resource. Every fetch method then delegates to the generated BqService
 * proxy with the language fixed to "pl".
 */
package app.api;

import android.app.ActivityThread;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.beltenex.quotes.repository.remote.model.DailyQuotesDto;
import com.beltenex.quotes.repository.remote.model.PopularQuotesDto;

import io.reactivex.Single;

import okhttp3.OkHttpClient;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.logging.HttpLoggingInterceptor;

import pl.beltenex.quotes.R;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class QuotesService {

    public static final QuotesService instance = new QuotesService();

    private static final BqService api;

    static {
        // Added without a level being set, so it logs at the library's default level.
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(logInterceptor).build();

        Gson gson = new GsonBuilder()
                .setDateFormat("dd-MM-yyyy")
                .create();

        final Retrofit retrofit = new Retrofit
                .Builder()
                .baseUrl(ActivityThread.currentApplication().getString(R.string.quotes_service_url))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        BqService service = retrofit.create(BqService.class);
        Intrinsics.checkNotNullExpressionValue(service, "retrofit.create(BQService::class.java)");
        api = service;
    }

    private QuotesService() {
    }

    public final Single<DailyQuotesDto> fetchDailyQuotes(String date) {
        Intrinsics.checkNotNullParameter(date, "date");
        // The date string is passed on unchanged, without any format check here.
        return api.getDailyQuotes("pl", date);
    }

    public final Single<PopularQuotesDto> fetchPopularQuotes() {
        return api.getPopularQuotes("pl");
    }

    public final Single<Boolean> isQuoteFavorite(String quoteId) {
        Intrinsics.checkNotNullParameter(quoteId, "quoteId");
        return api.isQuoteFavorite(quoteId, "pl");
    }
}
