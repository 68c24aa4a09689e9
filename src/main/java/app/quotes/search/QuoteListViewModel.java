/*
 * Loads one author's quotes and that author's record from AppDataRepository on an IO thread, then
 * publishes each result through its own LiveData as a loading, success or error Resource.
 * loadQuotes subscribes both streams, and the static callbacks receive the view model explicitly
 * and post into quotesState or authorState. Quotes go through a premium filter and are wrapped as
 * QUOTE ListItems before they are posted. toggleFavorite defers to the base class and then records
 * a view of the quote.
 */
package app.quotes.search;

import androidx.lifecycle.MutableLiveData;

import app.analytics.ContentType;
import app.analytics.Resource;
import app.base.BaseViewModel;
import app.common.ItemType;
import app.common.ListItem;
import app.common.QuoteItem;
import app.core.ContentsUtil;
import model.Author;
import model.Quote;
import app.billing.PremiumAccessManager;
import app.prefs.LocalPreference;
import app.quotes.AppDataRepository;
import app.quotes.UserDataRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class QuoteListViewModel extends BaseViewModel {

    private final PremiumAccessManager premiumAccess;
    private final ContentsUtil contentsUtil;

    /**
     * Both states are written only with postValue, which hands the value to the main thread.
     * Values posted before that hand-off runs are merged, so an observer may see only the latest
     * one, for example success without the loading that preceded it.
     */
    private final MutableLiveData<Resource<List<ListItem>>> quotesState = new MutableLiveData<>();
    private final MutableLiveData<Resource<Author>> authorState = new MutableLiveData<>();

    public QuoteListViewModel(
            AppDataRepository appDataRepository,
            UserDataRepository userDataRepository,
            LocalPreference localPreference,
            PremiumAccessManager premiumAccessManager,
            ContentsUtil contentsUtil
    ) {
        // Java requires the base constructor to run first, so it receives the three shared
        // dependencies before the checks below. Each check throws, naming the parameter, when its
        // argument is null.
        super(appDataRepository, userDataRepository, localPreference);
        Intrinsics.checkNotNullParameter(appDataRepository, "appDataRepository");
        Intrinsics.checkNotNullParameter(userDataRepository, "userDataRepository");
        Intrinsics.checkNotNullParameter(localPreference, "localPreference");
        Intrinsics.checkNotNullParameter(premiumAccessManager, "premiumAccessManager");
        Intrinsics.checkNotNullParameter(contentsUtil, "contentsUtil");
        this.premiumAccess = premiumAccessManager;
        this.contentsUtil = contentsUtil;
    }

    /**
     * Starts two independent loads that can finish in either order, so observers of quotesState
     * and authorState must not rely on one arriving first. The mark-read setting is read once here
     * and copied into every QuoteItem, so a later change only shows after loadQuotes runs again.
     */
    public final void loadQuotes(long authorId) {
        boolean markReadQuotes = isMarkReadQuotesEnabled();
        // Each subscription is added to the base class's disposable container. Results are
        // produced on the IO scheduler and delivered to the callbacks on the main thread.
        getDisposables().add(
                getAppDataRepository().getQuotesByAuthor(authorId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(disposable -> onQuotesLoading(this, disposable))
                        .subscribe(
                                currentQuotes -> onQuotesLoaded(this, markReadQuotes, currentQuotes),
                                throwable -> onQuotesError(this, throwable)
                        )
        );
        // The author request is separate from the quotes request, so a failure in one leaves the
        // other's state unaffected.
        getDisposables().add(
                getAppDataRepository().getAuthor(authorId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(disposable -> onAuthorLoading(this, disposable))
                        .subscribe(
                                data -> onAuthorLoaded(this, data),
                                throwable -> onAuthorError(this, throwable)
                        )
        );
    }

    @Override
    public void toggleFavorite(Quote quote) {
        Intrinsics.checkNotNullParameter(quote, "quote");
        super.toggleFavorite(quote);
        // State 1 is set after the base handling, so trackQuoteView records the quote with that state.
        quote.setState(1);
        trackQuoteView(quote);
    }

    public final MutableLiveData<Resource<List<ListItem>>> getQuotesState() {
        return quotesState;
    }

    public final MutableLiveData<Resource<Author>> getAuthorState() {
        return authorState;
    }

    // region Rx callbacks
    private static final void onQuotesLoading(QuoteListViewModel viewModel, Disposable disposable) {
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        // This runs from doOnSubscribe on the thread that calls loadQuotes, and postValue accepts
        // any thread.
        viewModel.quotesState.postValue(Resource.Companion.loading());
    }

    /**
     * The filter asks premiumAccess when the results arrive, while each item's mark-read flag uses
     * the setting captured when loading started.
     */
    private static final void onQuotesLoaded(QuoteListViewModel viewModel, boolean markReadQuotes, List quotes) {
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        List list;
        // Premium users get the delivered list unchanged, and that same list object is what gets
        // wrapped below.
        if (viewModel.premiumAccess.hasPremiumAccess()) {
            list = quotes;
        } else {
            // Without premium access, drop quotes flagged by the contents check
            list = new ArrayList<>();
            Iterator it = quotes.iterator();
            while (it.hasNext()) {
                Object item = it.next();
                Quote quote = (Quote) item;
                // For example, five quotes of which two have a premium category leave three, kept
                // in their original order.
                if (!viewModel.contentsUtil.isPremiumContent(quote.getCategory())) {
                    list.add(item);
                }
            }
        }
        List currentQuotes = list;
        Intrinsics.checkNotNullExpressionValue(currentQuotes, "currentQuotes");
        // The initial capacity is the size of the kept list, because collectionSizeOrDefault
        // returns a collection's own size and uses 10 only for non-collections.
        ArrayList rows = new ArrayList(CollectionsKt.collectionSizeOrDefault(currentQuotes, 10));
        for (Quote quote : (List<Quote>) currentQuotes) {
            // Every row is a QUOTE item tagged with the AUTHOR content type and with the mark-read
            // flag captured in loadQuotes.
            rows.add(new ListItem(ItemType.QUOTE, new QuoteItem(quote, ContentType.AUTHOR, markReadQuotes, false, 8, null)));
        }
        // A mutable copy of the rows is posted. An empty input posts success with an empty list,
        // not an error.
        List listItems = CollectionsKt.toMutableList(rows);

        viewModel.quotesState.postValue(Resource.Companion.success(listItems));
    }

    private static final void onQuotesError(QuoteListViewModel viewModel, Throwable error) {
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        // Any throwable from the quotes stream replaces the quotes state with an error Resource
        // and leaves the author state untouched.
        viewModel.quotesState.postValue(Resource.Companion.error(error));
    }

    private static final void onAuthorLoading(QuoteListViewModel viewModel, Disposable disposable) {
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        viewModel.authorState.postValue(Resource.Companion.loading());
    }

    private static final void onAuthorLoaded(QuoteListViewModel viewModel, Author data) {
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        // The author is posted as received, with no premium check.
        viewModel.authorState.postValue(Resource.Companion.success(data));
    }

    private static final void onAuthorError(QuoteListViewModel viewModel, Throwable error) {
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        viewModel.authorState.postValue(Resource.Companion.error(error));
    }
    // endregion
}
