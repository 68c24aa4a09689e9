package ui;

import androidx.lifecycle.v_2;

import common.BaseViewModel;
import common.ItemType;
import common.ListItem;
import common.QuoteItem;

import app.analytics.ContentType;
import core.Resource;

import app.quotes.AppDataRepository;
import data.UserDataRepository;

import model.Quote;

import preferences.LocalPreference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class QuotesViewModel extends BaseViewModel {
    private final v_2<Resource<List<ListItem>>> quotesState;

    public QuotesViewModel(AppDataRepository appDataRepository, UserDataRepository userDataRepository, LocalPreference localPreference) {
        super(appDataRepository, userDataRepository, localPreference);
        pb.i_2.g(appDataRepository, "appDataRepository");
        pb.i_2.g(userDataRepository, "userDataRepository");
        pb.i_2.g(localPreference, "localPreference");
        this.quotesState = new v_2<>();
    }

    private final void loadQuotes(ja.m_2<List<Quote>> single) {
        // Premium status is read once, when the load starts. Every item of that result uses the
        // same value, even if the status changes before the data arrives.
        boolean isPremium = isPremium();
        // Loading is published on subscription, followed by either success or error.
        getDisposables().a(single.n(za.a_2.a()).k(la.a_2.a()).c(disposable -> onQuotesLoading(this, disposable)).l(data -> onQuotesLoaded(this, isPremium, data), e -> onQuotesError(this, e)));
    }

    private static final void onQuotesLoaded(QuotesViewModel this$0, boolean isPremium, List data) {
        pb.i_2.g(this$0, "this$0");
        pb.i_2.f(data, "data");
        Collection arrayList = new ArrayList(db.m_2.j(data, 10));
        for (Quote quote : (List<Quote>) data) {
            // Every item is tagged ContentType.CATEGORY, including results from searchQuotes.
            arrayList.add(new ListItem(ItemType.QUOTE, new QuoteItem(quote, ContentType.CATEGORY, isPremium, false, 8, null)));
        }
        List items = db.m_2.K(arrayList);
        this$0.quotesState.n(Resource.Companion.success(items));
    }

    @Override
    public void onQuoteOpened(Quote quote) {
        pb.i_2.g(quote, "quote");
        super.onQuoteOpened(quote);
        // State 1 is set after the base handling and before updateQuote stores the quote.
        quote.setState(1);
        updateQuote(quote);
    }

    private static final void onQuotesError(QuotesViewModel this$0, Throwable e) {
        pb.i_2.g(this$0, "this$0");
        this$0.quotesState.n(Resource.Companion.error(e));
    }

    private static final void onQuotesLoading(QuotesViewModel this$0, ma.b_2 disposable) {
        pb.i_2.g(this$0, "this$0");
        this$0.quotesState.n(Resource.Companion.loading());
    }

    public final void loadQuotesByCategory(long categoryId) {
        loadQuotes(getAppDataRepository().getQuotesByCategory(categoryId));
    }

    public final void searchQuotes(String title) {
        pb.i_2.g(title, "title");
        // The search goes through getFavouriteQuotesByTag, with the title used as the tag.
        loadQuotes(getAppDataRepository().getFavouriteQuotesByTag(title));
    }

    public final v_2<Resource<List<ListItem>>> getQuotes() {
        return this.quotesState;
    }
}
