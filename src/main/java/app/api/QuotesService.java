package app.api;

import c7.f_2;

import com.beltenex.quotes.repository.remote.model.DailyQuotesDto;
import com.beltenex.quotes.repository.remote.model.PopularQuotesDto;

import ja.m_2;

import okhttp3.OkHttpClient;

import pb.i_2;

import pc.o_2;

import qc.h_2;

public final class QuotesService {

    /**
     * This is the single shared instance. The private constructor prevents others, and every call
     * goes through the static api built once when the class loads.
     */
    public static final QuotesService instance = new QuotesService();

    private static final BqService api;

    static {
        mc.a_2 logInterceptor = new mc.a_2();
        OkHttpClient client = new OkHttpClient.Builder().a(logInterceptor).b();

        // Dates in responses are parsed with a day-month-year pattern. Responses in another format
        // fail to parse.
        c7.e_2 gson = new f_2()
                .d("dd-MM-yyyy")
                .b();

        final o_2 retrofit = new o_2
                .b_2()
                .c("http://www.quotes-service.example")
                .g(client)
                .b(rc.a_2.d(gson))
                .a(h_2.d())
                .e();

        Object service = retrofit.d(BqService.class);
        i_2.f(service, "retrofit.create(BQService::class.java)");
        api = (BqService) service;
    }

    private QuotesService() {
    }

    public final m_2<DailyQuotesDto> fetchDailyQuotes(String date) {
        // The date is forwarded as given, with no format check here.
        i_2.g(date, "date");
        // The language code "pl" is fixed for every request. The other two calls pass the same
        // value.
        return api.getDailyQuotes("pl", date);
    }

    public final m_2<PopularQuotesDto> fetchPopularQuotes() {
        return api.getPopularQuotes("pl");
    }

    public final m_2<Boolean> isQuoteFavorite(String quoteId) {
        i_2.g(quoteId, "quoteId");
        return api.isQuoteFavorite(quoteId, "pl");
    }
}
