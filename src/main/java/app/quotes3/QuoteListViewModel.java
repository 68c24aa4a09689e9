/*
 * Loads popular quotes for a chosen period on an I/O thread, turns them into list items and
 * publishes loading, success or error states through one LiveData that getQuotes exposes.
 * loadQuotes maps the content type to a period, subscribes to the repository and hands the
 * subscription to the base class's disposables. The callbacks postLoading, postQuotes and
 * postError run on the main thread and all write into the same quotes holder. toggleFavorite
 * adjusts a quote's in-memory like count after the base toggle.
 */
package app.quotes3;

import androidx.lifecycle.MutableLiveData;

import app.analytics.ContentType;
import app.analytics.Resource;
import app.base.BaseViewModel;
import app.common.ItemType;
import app.common.ListItem;
import app.common.QuoteItem;
import app.core.ContentsUtil;
import model.Quote;
import app.prefs.LocalPreference;
import app.billing.PremiumAccessManager;
import app.quotes.AppDataRepository;
import app.quotes.UserDataRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;


public final class QuoteListViewModel extends BaseViewModel {
    private final PremiumAccessManager premiumAccessManager;
    private final ContentsUtil contentsUtil;
    /**
     * Each state posted here replaces the previous one, so observers see loading and then success
     * or error for each load; two loads started back to back both post into it.
     */
    private final MutableLiveData<Resource<List<ListItem>>> quotes;

    public QuoteListViewModel(AppDataRepository appDataRepository, UserDataRepository userDataRepository, LocalPreference localPreference, PremiumAccessManager premiumAccessManager, ContentsUtil contentsUtil) {
        super(appDataRepository, userDataRepository, localPreference);
        Intrinsics.checkNotNullParameter(appDataRepository, "appDataRepository");
        Intrinsics.checkNotNullParameter(userDataRepository, "userDataRepository");
        Intrinsics.checkNotNullParameter(localPreference, "localPreference");
        Intrinsics.checkNotNullParameter(premiumAccessManager, "premiumAccessManager");
        Intrinsics.checkNotNullParameter(contentsUtil, "contentsUtil");
        this.premiumAccessManager = premiumAccessManager;
        this.contentsUtil = contentsUtil;
        this.quotes = new MutableLiveData<>();
    }

    /**
     * Posts success even when the list, or what is left after filtering, is empty; the original
     * quote order is kept.
     */
    private static final void postQuotes(QuoteListViewModel viewModel, ContentType contentType, boolean markReadQuotes, List list) {
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        Intrinsics.checkNotNullParameter(contentType, "$contentType");
        // Without premium access, quotes with locked content are left out
        if (!viewModel.premiumAccessManager.hasPremiumAccess()) {
            Intrinsics.checkNotNullExpressionValue(list, "data");
            ArrayList filtered = new ArrayList();
            for (Object element : list) {
                Quote quote = (Quote) element;
                if (!viewModel.contentsUtil.isPremiumContent(quote.getCategory())) {
                    filtered.add(element);
                }
            }
            list = filtered;
        }
        Intrinsics.checkNotNullExpressionValue(list, "currentQuotes");
        Collection<Quote> currentQuotes = list;
        // Every item gets the content type and mark-read flag captured when loadQuotes ran, not
        // their current values.
        Collection listItems = new ArrayList(CollectionsKt.collectionSizeOrDefault(currentQuotes, 10));
        for (Quote quote : currentQuotes) {
            Object listItem = new ListItem(ItemType.QUOTE, new QuoteItem(quote, contentType, markReadQuotes, false, 8, null));
            listItems.add(listItem);
        }
        List items = CollectionsKt.toMutableList(listItems);
        // postValue may be called from any thread and delivers the value to observers on the main
        // thread.
        viewModel.quotes.postValue(Resource.Companion.success(items));
    }

    @Override
    public void toggleFavorite(Quote quote) {
        Intrinsics.checkNotNullParameter(quote, "quote");
        super.toggleFavorite(quote);
        quote.setState(1);
        Long likeCount = quote.getCount();
        // A missing count counts as 0, so unliking a quote with no count gives -1.
        long count = likeCount != null ? likeCount.longValue() : 0L;
        // isLiked is read after the base toggle, so a count of 5 becomes 6 when the quote is now
        // liked and 4 when it is not.
        quote.setCount(quote.isLiked() ? count + 1 : count - 1);
        trackQuoteView(quote);
    }

    public final void loadQuotes(ContentType contentType) {
        AppDataRepository.PopularPeriod popularPeriod;
        Intrinsics.checkNotNullParameter(contentType, "contentType");
        // POPULAR_TODAY maps to DAILY and POPULAR_WEEK to WEEKLY; every other content type falls
        // through to ALL_TIME.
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
        // Read once here, so a setting change while the load is running does not reach these items.
        boolean markReadQuotes = isMarkReadQuotesEnabled();
        QuoteListViewModel viewModel = this;
        // doOnSubscribe posts the loading state before the repository emits. Results and errors
        // arrive on the main thread, and the list callback captures contentType and markReadQuotes
        // from this call.
        Disposable quotesDisposable = getAppDataRepository().getPopularQuotes(period).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(disposable -> postLoading(viewModel, disposable)).subscribe(list -> postQuotes(viewModel, contentType, markReadQuotes, list), error -> postError(viewModel, error));
        // Keeps the subscription in the base class's disposable collection so it can be disposed
        // along with the others.
        getDisposables().add(quotesDisposable);
    }

    /**
     * Replaces whatever state was showing with an error carrying the throwable from the repository
     * stream.
     */
    private static final void postError(QuoteListViewModel viewModel, Throwable error) {
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        viewModel.quotes.postValue(Resource.Companion.error(error));
    }

    /**
     * Runs when the subscription starts, before any result or error.
     */
    private static final void postLoading(QuoteListViewModel viewModel, Disposable disposable) {
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        viewModel.quotes.postValue(Resource.Companion.loading());
    }

    /**
     * Returns the mutable holder itself, so callers can observe it and also post into it.
     */
    public final MutableLiveData<Resource<List<ListItem>>> getQuotes() {
        return this.quotes;
    }
}
