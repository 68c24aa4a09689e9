package app.quotes.search;

import androidx.lifecycle.v_2;

import app.analytics.ContentType;
import app.analytics.Resource;
import app.common.BaseViewModel;
import app.common.ItemType;
import app.common.ListItem;
import app.common.QuoteItem;
import app.core.ContentsUtil;
import app.entity.Author;
import app.entity.Quote;
import app.premium.PremiumAccessManager;
import app.prefs.LocalPreference;
import app.quotes.AppDataRepository;
import app.quotes.UserDataRepository;

import db.m_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pb.i_2;

/**
 * View model for one author's screen. It publishes the author's quotes and the author record as
 * two separate resources, and each one moves from loading to success or error.
 */
public final class QuoteListViewModel extends BaseViewModel {

    private final PremiumAccessManager premiumAccess;
    private final ContentsUtil contentsUtil;

    private final v_2<Resource<List<ListItem>>> quotesState = new v_2<>();
    private final v_2<Resource<Author>> searchState = new v_2<>();

    public QuoteListViewModel(
            AppDataRepository appDataRepository,
            UserDataRepository userDataRepository,
            LocalPreference localPreference,
            PremiumAccessManager premiumAccessManager,
            ContentsUtil contentsUtil
    ) {
        super(appDataRepository, userDataRepository, localPreference);
        i_2.g(appDataRepository, "appDataRepository");
        i_2.g(userDataRepository, "userDataRepository");
        i_2.g(localPreference, "localPreference");
        i_2.g(premiumAccessManager, "premiumAccessManager");
        i_2.g(contentsUtil, "contentsUtil");
        this.premiumAccess = premiumAccessManager;
        this.contentsUtil = contentsUtil;
    }

    /**
     * Starts two independent loads that can finish in either order, so observers of quotesState
     * and searchState must not rely on one arriving first. The premium flag is read once here and
     * copied into every QuoteItem, so a later change only shows after loadQuotes is called again.
     */
    public final void loadQuotes(long authorId) {
        boolean premium = isPremium();
        getDisposables().a(
                getAppDataRepository().getQuotesByAuthor(authorId)
                        .n(za.a_2.a())
                        .k(la.a_2.a())
                        .c(disposable -> onQuotesLoading(this, (ma.b_2) disposable))
                        .l(
                                currentQuotes -> onQuotesLoaded(this, premium, (List<Quote>) currentQuotes),
                                throwable -> onQuotesError(this, (Throwable) throwable)
                        )
        );
        getDisposables().a(
                getAppDataRepository().getAuthorById(authorId)
                        .n(za.a_2.a())
                        .k(la.a_2.a())
                        .c(disposable -> onSearchLoading(this, (ma.b_2) disposable))
                        .l(
                                data -> onSearchLoaded(this, (Author) data),
                                throwable -> onSearchError(this, (Throwable) throwable)
                        )
        );
    }

    @Override
    public void onQuoteSelected(Quote quote) {
        i_2.g(quote, "quote");
        super.onQuoteSelected(quote);
        // State 1 is set after the base handling, so updateQuote stores the quote with that state.
        quote.setState(1);
        updateQuote(quote);
    }

    public final v_2<Resource<List<ListItem>>> getQuotesState() {
        return quotesState;
    }

    public final v_2<Resource<Author>> getSearchState() {
        return searchState;
    }

    // region Rx callbacks
    private static final void onQuotesLoading(QuoteListViewModel viewModel, ma.b_2 disposable) {
        i_2.g(viewModel, "viewModel");
        viewModel.quotesState.n(Resource.Companion.loading());
    }

    /**
     * Access is checked twice. The filter asks premiumAccess when the results arrive, while each
     * item's flag uses the value captured when loading started, and the two can disagree.
     */
    private static final void onQuotesLoaded(QuoteListViewModel viewModel, boolean premium, List quotes) {
        i_2.g(viewModel, "viewModel");
        List list;
        // With premium access the list from the repository is used unchanged, restricted quotes
        // included.
        if (viewModel.premiumAccess.hasPremiumAccess()) {
            list = quotes;
        } else {
            // Without premium access, drop quotes flagged by the contents check
            list = new ArrayList<>();
            Iterator it = quotes.iterator();
            while (it.hasNext()) {
                Object item = it.next();
                Quote quote = (Quote) item;
                if (!viewModel.contentsUtil.isRestricted(quote.getContentId())) {
                    list.add(item);
                }
            }
        }
        List currentQuotes = list;
        i_2.f(currentQuotes, "currentQuotes");
        ArrayList arrayList = new ArrayList(m_2.j(currentQuotes, 10));
        for (Quote quote : (List<Quote>) currentQuotes) {
            // Each quote becomes one QUOTE row tagged with the AUTHOR content type, in the same
            // order as the source list.
            arrayList.add(new ListItem(ItemType.QUOTE, new QuoteItem(quote, ContentType.AUTHOR, premium, false, 8, null)));
        }
        List listItems = m_2.K(arrayList);

        // An empty or fully filtered list is still reported as success, not as an error.
        viewModel.quotesState.n(Resource.Companion.success(listItems));
    }

    private static final void onQuotesError(QuoteListViewModel viewModel, Throwable error) {
        i_2.g(viewModel, "viewModel");
        viewModel.quotesState.n(Resource.Companion.error(error));
    }

    private static final void onSearchLoading(QuoteListViewModel viewModel, ma.b_2 disposable) {
        i_2.g(viewModel, "viewModel");
        viewModel.searchState.n(Resource.Companion.loading());
    }

    private static final void onSearchLoaded(QuoteListViewModel viewModel, Author data) {
        i_2.g(viewModel, "viewModel");
        viewModel.searchState.n(Resource.Companion.success(data));
    }

    private static final void onSearchError(QuoteListViewModel viewModel, Throwable error) {
        i_2.g(viewModel, "viewModel");
        viewModel.searchState.n(Resource.Companion.error(error));
    }
    // endregion
}
