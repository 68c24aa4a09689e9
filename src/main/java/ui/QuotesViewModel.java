/*
 * Loads quotes either by category id or by tag into a LiveData of Resource lists, turning each
 * quote into a QUOTE list item. Both public loaders pass a repository Single to loadQuotes.
 * loadQuotes subscribes on the io scheduler and observes on the main thread. It posts loading on
 * subscription, then success or error, all to the same quotesState. Subscriptions go into the
 * disposables of BaseViewModel, and toggleFavorite extends the base handling.
 */
package ui;

import androidx.lifecycle.MutableLiveData;

import app.base.BaseViewModel;
import app.common.ItemType;
import app.common.ListItem;
import app.common.QuoteItem;

import app.analytics.ContentType;
import app.analytics.Resource;

import app.quotes.AppDataRepository;
import app.quotes.UserDataRepository;

import model.Quote;

import app.prefs.LocalPreference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class QuotesViewModel extends BaseViewModel {
    private final MutableLiveData<Resource<List<ListItem>>> quotesState;

    public QuotesViewModel(AppDataRepository appDataRepository, UserDataRepository userDataRepository, LocalPreference localPreference) {
        super(appDataRepository, userDataRepository, localPreference);
        Intrinsics.checkNotNullParameter(appDataRepository, "appDataRepository");
        Intrinsics.checkNotNullParameter(userDataRepository, "userDataRepository");
        Intrinsics.checkNotNullParameter(localPreference, "localPreference");
        this.quotesState = new MutableLiveData<>();
    }

    private final void loadQuotes(Single<List<Quote>> single) {
        // The mark-read setting is read once, as the load starts. Each item of that result uses the
        // same value, even if the setting changes before the data arrives.
        boolean markReadQuotes = isMarkReadQuotesEnabled();
        // Each call adds another subscription without disposing earlier ones.
        getDisposables().add(single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(disposable -> onQuotesLoading(this, disposable)).subscribe(data -> onQuotesLoaded(this, markReadQuotes, data), e -> onQuotesError(this, e)));
    }

    private static final void onQuotesLoaded(QuotesViewModel this$0, boolean markReadQuotes, List data) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullExpressionValue(data, "data");
        // Capacity starts at data's size, or 10 if data is not a Collection.
        Collection rows = new ArrayList(CollectionsKt.collectionSizeOrDefault(data, 10));
        for (Quote quote : (List<Quote>) data) {
            // Every item is tagged ContentType.CATEGORY, including results of searchQuotes, and
            // carries the mark-read value captured in loadQuotes.
            rows.add(new ListItem(ItemType.QUOTE, new QuoteItem(quote, ContentType.CATEGORY, markReadQuotes, false, 8, null)));
        }
        // toMutableList copies the rows into a new mutable list for the success Resource.
        List items = CollectionsKt.toMutableList(rows);
        // If loads overlap, each posts its own result, and the one that finishes last is what
        // stays in quotesState.
        this$0.quotesState.postValue(Resource.Companion.success(items));
    }

    @Override
    public void toggleFavorite(Quote quote) {
        Intrinsics.checkNotNullParameter(quote, "quote");
        super.toggleFavorite(quote);
        // State 1 is set after the base handling and before trackQuoteView records the quote.
        quote.setState(1);
        trackQuoteView(quote);
    }

    private static final void onQuotesError(QuotesViewModel this$0, Throwable e) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.quotesState.postValue(Resource.Companion.error(e));
    }

    private static final void onQuotesLoading(QuotesViewModel this$0, Disposable disposable) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.quotesState.postValue(Resource.Companion.loading());
    }

    public final void loadQuotesByCategory(long categoryId) {
        loadQuotes(getAppDataRepository().getQuotesByCategory(categoryId));
    }

    public final void searchQuotes(String title) {
        Intrinsics.checkNotNullParameter(title, "title");
        // The title argument is used as the tag for getFavouriteQuotesByTag.
        loadQuotes(getAppDataRepository().getFavouriteQuotesByTag(title));
    }

    public final MutableLiveData<Resource<List<ListItem>>> getQuotes() {
        return this.quotesState;
    }
}
