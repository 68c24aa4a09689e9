/*
 * Drives the today screen. loadToday zips a background bitmap, the day's quotes and one current
 * quote into TodayData, builds the row list from it, and publishes the loading, success or error
 * states through quotesState and backgroundState. The current quote's id is kept in
 * currentQuoteId, so later loads fetch that same quote instead of a new random favourite.
 * loadRandomQuote swaps only the random row of the last built list, so it needs an earlier
 * successful loadToday. The lambdas delegate to static helpers at the bottom, which receive the
 * view model explicitly; every LiveData update uses setValue, so each one must run on the main
 * thread.
 */
package app.today;

import android.graphics.Bitmap;

import androidx.lifecycle.MutableLiveData;

import com.beltenex.quotes.repository.remote.model.TodayQuotes;

import app.quotes.AppDataRepository;
import app.quotes.UserDataRepository;

import model.Quote;

import app.prefs.LocalPreference;

import app.core.CrashLogger;
import app.core.ThemeManager;
import common.TodayBackground;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

import app.base.BaseViewModel;
import app.common.ItemType;
import app.common.ListItem;
import app.common.QuoteItem;
import app.common.TodayQuoteItem;

import io.reactivex.disposables.Disposable;

import kotlin.jvm.internal.Intrinsics;

import pl.beltenex.quotes.R;

import app.analytics.AnalyticsEvents;
import app.analytics.ContentType;
import app.analytics.Resource;
import app.analytics.ResourceProvider;

public final class TodayQuotesViewModel extends BaseViewModel {
    public static final Companion Companion = new Companion(null);

    private final AnalyticsEvents analyticsService;
    private final MutableLiveData<Resource<Bitmap>> backgroundState;
    /**
     * Null until a quote first loads. Once it is set, source() stops picking a random favourite
     * and fetches this exact quote by id.
     */
    private Long currentQuoteId;
    private final LocalPreference localPreference;
    private final MutableLiveData<Resource<TodayQuotesViewData>> quotesState;
    private final ResourceProvider resourceProvider;
    private final ThemeManager themeManager;
    /**
     * Rows from the last successful loadToday, and null before that. replaceRandomQuote builds its
     * output from this list but never writes back to it.
     */
    private List<ListItem> timelineItems;

    public TodayQuotesViewModel(AppDataRepository appDataRepository, UserDataRepository userDataRepository, ResourceProvider resourceProvider, LocalPreference localPreference, ThemeManager themeManager, AnalyticsEvents analyticsService) {
        super(appDataRepository, userDataRepository, localPreference);
        Intrinsics.checkNotNullParameter(appDataRepository, "appDataRepository");
        Intrinsics.checkNotNullParameter(userDataRepository, "userDataRepository");
        Intrinsics.checkNotNullParameter(resourceProvider, "resourceProvider");
        Intrinsics.checkNotNullParameter(localPreference, "localPreference");
        Intrinsics.checkNotNullParameter(themeManager, "themeManager");
        Intrinsics.checkNotNullParameter(analyticsService, "analyticsService");
        this.resourceProvider = resourceProvider;
        this.localPreference = localPreference;
        this.themeManager = themeManager;
        this.analyticsService = analyticsService;
        this.quotesState = new MutableLiveData<>();
        this.backgroundState = new MutableLiveData<>();
    }

    public final void loadToday(boolean omitBackground) {
        final TodayBackground todayBg = this.themeManager.getBackground();
        // The bitmap is decoded synchronously on the calling thread before any subscription. The
        // same instance feeds the background Single, the subscribe-time post and the final result.
        Bitmap bitmap = resourceProvider.loadBitmap(todayBg.getResId());
        Single<Bitmap> sourceBackground = Single.fromCallable(() -> loadBackground(
        omitBackground, this, bitmap, todayBg));
        // zip emits only when all three sources succeed. A failure in any of them ends the whole
        // load in onTodayDataError, and no rows are built.
        Single<TodayData> todayDataSource = Single.zip(sourceBackground, getAppDataRepository().getTodayQuotes(), source(), (background, todayQuotes, quote) -> createTodayData(
                this, background, todayQuotes, quote));
        // doOnSubscribe fires when subscribe is called, before the io work finishes, so the
        // background and a loading state are published first. Because it uses setValue, loadToday
        // has to be called on the main thread.
        getDisposables().add(todayDataSource.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(disposable -> applyBackground(omitBackground, this, bitmap, todayBg, disposable))
                .subscribe((TodayData todayData) -> onTodayDataLoaded(this, todayBg, omitBackground,todayData), (Throwable e) -> onTodayDataError(
                this, e)));
    }

    /**
     * Analytics are logged before the request. On success only the random row changes; on failure
     * the whole screen reloads through loadToday(false).
     */
    public final void loadRandomQuote() {
        this.analyticsService.logRandomClicked();
        TodayQuotesViewModel viewModel = this;
        getDisposables().add(getAppDataRepository().getRandomFavourite().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(quote -> onRandomQuoteLoaded(
                viewModel, quote), e -> {
            onRandomQuoteError(viewModel, e);
        }));
    }

    /**
     * buildTimelineItems reads this preference on every build and passes its negation to the today
     * item. After this call, later builds therefore pass false.
     */
    public final void markTimelineButtonAnimated() {
        this.analyticsService.logTimelineClicked();
        this.localPreference.putBoolean("has_animated_timeline_button", true);
    }

    @Override
    public void toggleFavorite(Quote quote) {
        Intrinsics.checkNotNullParameter(quote, "quote");
        // The base toggle runs first; the state change and the view tracking follow it.
        super.toggleFavorite(quote);
        quote.setState(1);
        trackQuoteView(quote);
    }

    /**
     * Copies every row into a new list, replacing each RANDOM_QUOTE row with one built from the
     * new quote, and publishes the list with no bitmap. timelineItems must already be set by a
     * successful loadToday, otherwise checkNotNull throws.
     */
    private final void replaceRandomQuote(Quote quote) {
        List<ListItem> updatedList = new ArrayList<>();
        Iterable currentItems = this.timelineItems;
        Intrinsics.checkNotNull(currentItems);
        for (Object element : currentItems) {
            ListItem item = (ListItem) element;
            if (item.getType() == ItemType.RANDOM_QUOTE) {
                updatedList.add(new ListItem(ItemType.RANDOM_QUOTE,
                        new QuoteItem(quote, ContentType.RANDOM, false, true)));
            } else {
                updatedList.add(item);
            }
        }
        this.quotesState.setValue(Resource.Companion.success(
                new TodayQuotesViewData(null, updatedList)));
    }

    private final Bitmap prepareBackground(Bitmap background, String backgroundName) {
        return background;
    }

    /**
     * On the first load currentQuoteId is null, so a random favourite is chosen. After
     * createTodayData or onRandomQuoteLoaded stores an id, the same quote is fetched by id.
     */
    private final Single<Quote> source() {
        Single<Quote> quoteSource;
        if (this.currentQuoteId != null) {
            AppDataRepository appDataRepository = getAppDataRepository();
            Long quoteId = this.currentQuoteId;
            Intrinsics.checkNotNull(quoteId);
            quoteSource = appDataRepository.getQuote(quoteId);
        } else {
            quoteSource = getAppDataRepository().getRandomFavourite();
        }
        return quoteSource;
    }


    public final MutableLiveData<Resource<Bitmap>> getBackgroundState() {
        return this.backgroundState;
    }

    public final MutableLiveData<Resource<TodayQuotesViewData>> getQuotesState() {
        return this.quotesState;
    }

    /**
     * With three trending quotes the result has seven rows: the today quote, the "Today's Random"
     * header, the random quote, the trending header, then the three trending quotes. With no
     * trending quotes the list is empty, so neither the today quote nor the random row appears.
     */
    private final List<ListItem> buildTimelineItems(final TodayQuotes todayQuotes, final TodayBackground todayBg, final Quote currentQuote) {
        boolean hasAnimated = this.localPreference.isEnabled("has_animated_timeline_button");
        boolean markReadQuotes = isMarkReadQuotesEnabled();
        ListItem todayQuoteItem =
                new ListItem(ItemType.TODAY_QUOTE,
                        new TodayQuoteItem(Resource.Status.SUCCESS, new QuoteItem(todayQuotes.getQuote(), ContentType.TRENDING, markReadQuotes, false, 8, null),
                        todayQuotes.getType(), todayBg.getDayPart(), !hasAnimated));
        Iterable trending = todayQuotes.getTrending();
        // collectionSizeOrDefault sizes the list to the trending count when trending is a
        // Collection, and to 10 otherwise.
        Collection trendingItems =
                new ArrayList(CollectionsKt.collectionSizeOrDefault(trending, 10));
        Iterator<Quote> iterator = trending.iterator();
        while (iterator.hasNext()) {
            trendingItems.add(new ListItem(ItemType.QUOTE, new QuoteItem(iterator.next(), ContentType.TRENDING, markReadQuotes, false, 8, null)));
        }
        List result = CollectionsKt.toMutableList(trendingItems);
        if (!result.isEmpty()) {
            // Inserted at the front in reverse, so the today quote ends up first.
            result.add(0, new ListItem(ItemType.SIMPLE_HEADER, this.resourceProvider.getString(R.string.today_quote_trending_header)));
            // The random row gets false where the other rows get markReadQuotes.
            result.add(0, new ListItem(ItemType.RANDOM_QUOTE, new QuoteItem(currentQuote, ContentType.RANDOM, false, false, 8, null)));
            result.add(0, new ListItem(ItemType.SIMPLE_HEADER, "Today's Random"));
            result.add(0, todayQuoteItem);
        }
        return result;
    }

    /**
     * Carries the three zip results to the main-thread handler. The bitmap may be null; the other
     * two are checked non-null on construction.
     */
    private static final class TodayData {
        private final Bitmap bitmap;
        private final Quote quote;
        private final TodayQuotes todayQuotes;

        public TodayData(Bitmap bitmap, TodayQuotes todayQuotes, Quote quote) {
            Intrinsics.checkNotNullParameter(todayQuotes, "todayQuotes");
            Intrinsics.checkNotNullParameter(quote, "quote");
            this.bitmap = bitmap;
            this.todayQuotes = todayQuotes;
            this.quote = quote;
        }

        public final Bitmap getBitmap() {
            return this.bitmap;
        }

        public final Quote getQuote() {
            return this.quote;
        }

        public final TodayQuotes getTodayQuotes() {
            return this.todayQuotes;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof TodayData)) return false;
            TodayData that = (TodayData) other;
            if (!Intrinsics.areEqual(this.bitmap, that.bitmap)) return false;
            if (!Intrinsics.areEqual(this.todayQuotes, that.todayQuotes)) return false;
            return Intrinsics.areEqual(this.quote, that.quote);
        }

        @Override
        public int hashCode() {
            Bitmap bitmap = this.bitmap;
            int todayQuotesHash;
            int bitmapHash;
            if (bitmap == null) {
                bitmapHash = 0;
            } else {
                bitmapHash = bitmap.hashCode();
            }

            todayQuotesHash = this.todayQuotes.hashCode();
            // Same 31-multiplier fold as the view data, over three fields; a null bitmap again
            // contributes 0.
            return (((bitmapHash * 31 + todayQuotesHash) * 31) + this.quote.hashCode());
        }

        public String toString() {
            return "TodayData(bitmap=" + this.bitmap + ", todayQuotes=" + this.todayQuotes + ", quote=" + this.quote + ")";
        }
    }

    /**
     * Has no members. The marker constructor only delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Zip combiner. Storing the id here means the next loadToday's source() fetches this same
     * quote rather than a new random one.
     */
    private static final TodayData createTodayData(TodayQuotesViewModel this$0, Bitmap background, TodayQuotes todayQuotes, Quote quote) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(todayQuotes, "todayQuotes");
        Intrinsics.checkNotNullParameter(quote, "quote");
        this$0.currentQuoteId = quote.getId();
        return new TodayData(background, todayQuotes, quote);
    }

    /**
     * Runs inside the io-scheduled chain, on the bitmap already decoded in loadToday. When
     * omitBackground is false, the bitmap goes through prepareBackground.
     */
    private static final Bitmap loadBackground(boolean omitBackground, TodayQuotesViewModel this$0, Bitmap bitmap, TodayBackground todayBg) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(bitmap, "$background");
        Intrinsics.checkNotNullParameter(todayBg, "$todayBg");
        return !omitBackground ? this$0.prepareBackground(bitmap, todayBg.getBackgroundName()) : bitmap;
    }

    /**
     * Runs at subscribe time. It publishes the background as success and then sets quotesState to
     * loading, both before any data arrives.
     */
    private static final void applyBackground(boolean omitBackground, TodayQuotesViewModel this$0, Bitmap background, TodayBackground todayBg, Disposable disposable) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(background, "$background");
        Intrinsics.checkNotNullParameter(todayBg, "$todayBg");
        if (omitBackground) {
            this$0.backgroundState.setValue(Resource.Companion.success(this$0.prepareBackground(background, todayBg.getBackgroundName())));
        } else {
            this$0.backgroundState.setValue(Resource.Companion.success(background));
        }
        this$0.quotesState.setValue(Resource.Companion.loading());
    }

    /**
     * Keeps the built rows in timelineItems for later random swaps, then publishes them. The
     * bitmap is replaced by null when omitBackground is set; backgroundState was already filled at
     * subscribe time in both cases.
     */
    private static final void onTodayDataLoaded(TodayQuotesViewModel this$0, TodayBackground todayBg, boolean omitBackground, TodayData todayData) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(todayBg, "$todayBg");
        this$0.timelineItems = this$0.buildTimelineItems(todayData.getTodayQuotes(), todayBg, todayData.getQuote());
        Bitmap blurredBitmap = omitBackground ? null : todayData.getBitmap();
        Intrinsics.checkNotNull(this$0.timelineItems);
        this$0.quotesState.setValue(Resource.Companion.success(new TodayQuotesViewData(blurredBitmap, this$0.timelineItems)));
    }

    /**
     * Logs the error and publishes it. timelineItems keeps its previous value, so a later random
     * swap still works on the old rows.
     */
    private static final void onTodayDataError(TodayQuotesViewModel this$0, Throwable e) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        CrashLogger.logThrowable$default(CrashLogger.instance, "TodayQuotesViewModel", "Cannot get daily quotes", e, null, 8, null);
        this$0.quotesState.setValue(Resource.Companion.error(e));
    }

    /**
     * Remembers the id so a later loadToday keeps this quote, swaps the random row, then tracks
     * the view.
     */
    private static final void onRandomQuoteLoaded(TodayQuotesViewModel this$0, Quote it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.currentQuoteId = it.getId();
        Intrinsics.checkNotNullExpressionValue(it, "it");
        this$0.replaceRandomQuote(it);
        this$0.trackQuoteView(it);
    }

    /**
     * A failed random fetch triggers a full reload with the background. That reload can itself end
     * in onTodayDataError.
     */
    private static final void onRandomQuoteError(TodayQuotesViewModel this$0, Throwable e) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.loadToday(false);
    }
}
