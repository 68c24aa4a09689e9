package app.quotes3;

import androidx.lifecycle.v_2;

import app.analytics.ContentType;
import app.analytics.Resource;
import app.base.BaseViewModel;
import app.base.ItemType;
import app.base.ListItem;
import app.base.QuoteItem;
import app.core.ContentsUtil;
import app.model.Quote;
import app.preference.LocalPreference;
import app.premium.PremiumAccessManager;
import app.quotes.AppDataRepository;
import app.quotes.UserDataRepository;

import db.m_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ma.b_2;

import pb.i_2;

public final class QuoteListViewModel extends BaseViewModel {
    private final PremiumAccessManager premiumAccessManager;
    private final ContentsUtil contentsUtil;
    private final v_2<Resource<List<ListItem>>> quotes;

    public QuoteListViewModel(AppDataRepository appDataRepository, UserDataRepository userDataRepository, LocalPreference localPreference, PremiumAccessManager premiumAccessManager, ContentsUtil contentsUtil) {
        super(appDataRepository, userDataRepository, localPreference);
        i_2.g(appDataRepository, "appDataRepository");
        i_2.g(userDataRepository, "userDataRepository");
        i_2.g(localPreference, "localPreference");
        i_2.g(premiumAccessManager, "premiumAccessManager");
        i_2.g(contentsUtil, "contentsUtil");
        this.premiumAccessManager = premiumAccessManager;
        this.contentsUtil = contentsUtil;
        this.quotes = new v_2<>();
    }

    /**
     * Runs after each successful load. The posted list keeps the repository's order, and an empty
     * result still posts success with no items.
     */
    private static final void postQuotes(QuoteListViewModel viewModel, ContentType contentType, boolean is_quote_pinned, List list) {
        i_2.g(viewModel, "this$0");
        i_2.g(contentType, "$contentType");
        // Without premium access, quotes with locked content are left out
        if (!viewModel.premiumAccessManager.hasPremiumAccess()) {
            i_2.f(list, "data");
            ArrayList filtered = new ArrayList();
            for (Object element : list) {
                Quote quote = (Quote) element;
                if (!viewModel.contentsUtil.isPremiumContent(quote.getContentId())) {
                    filtered.add(element);
                }
            }
            list = filtered;
        }
        i_2.f(list, "currentQuotes");
        Collection<Quote> currentQuotes = list;
        // Every item gets the content type and pin flag captured when loadQuotes ran, not their
        // current values.
        Collection listItems = new ArrayList(m_2.j(currentQuotes, 10));
        for (Quote quote : currentQuotes) {
            Object listItem = new ListItem(ItemType.QUOTE, new QuoteItem(quote, contentType, is_quote_pinned, false, 8, null));
            listItems.add(listItem);
        }
        List items = m_2.K(listItems);
        viewModel.quotes.n(Resource.Companion.success(items));
    }

    @Override
    public void toggleLike(Quote quote) {
        i_2.g(quote, "quote");
        super.toggleLike(quote);
        quote.setSyncStatus(1);
        Long likeCount = quote.getLikeCount();
        long count = likeCount != null ? likeCount.longValue() : 0L;
        quote.setLikeCount(quote.isLiked() ? count + 1 : count - 1);
        updateQuote(quote);
    }

    /**
     * Starts a load. Observers of getQuotes() get loading first, then either success or error.
     */
    public final void loadQuotes(ContentType contentType) {
        AppDataRepository.PopularPeriod popularPeriod;
        i_2.g(contentType, "contentType");
        // Only the two popular types narrow the period. Every other content type falls back to all
        // time.
        switch (contentType) {
            case POPULAR_TODAY:
                popularPeriod = AppDataRepository.PopularPeriod.DAILY;
                break;
            case POPULAR_WEEK:
                popularPeriod = AppDataRepository.PopularPeriod.WEEKLY;
                break;
            default:
                popularPeriod = AppDataRepository.PopularPeriod.ALL_TIME;
                break;
        }
        AppDataRepository.PopularPeriod period = popularPeriod;
        // Read once here, so a pin change while the load is running does not reach these items.
        boolean is_quote_pinned = isQuotePinned();
        QuoteListViewModel viewModel = this;
        b_2 quotesDisposable = getAppDataRepository().getPopularQuotes(period).n(za.a_2.a()).k(la.a_2.a()).c(disposable -> postLoading(viewModel, disposable)).l(list -> postQuotes(viewModel, contentType, is_quote_pinned, list), error -> postError(viewModel, error));
        // Kept with the base class's disposables so the subscription can be released along with
        // the view model.
        getDisposables().a(quotesDisposable);
    }

    private static final void postError(QuoteListViewModel viewModel, Throwable error) {
        i_2.g(viewModel, "this$0");
        viewModel.quotes.n(Resource.Companion.error(error));
    }

    private static final void postLoading(QuoteListViewModel viewModel, b_2 disposable) {
        i_2.g(viewModel, "this$0");
        viewModel.quotes.n(Resource.Companion.loading());
    }

    public final v_2<Resource<List<ListItem>>> getQuotes() {
        return this.quotes;
    }
}
