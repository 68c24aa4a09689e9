package app.today;

import android.graphics.Bitmap;

import androidx.lifecycle.v_2;

import com.beltenex.quotes.repository.remote.model.TodayQuotes;

import app.quotes.AppDataRepository;
import repository.UserDataRepository;

import model.Quote;

import preferences.LocalPreference;

import app.core.CrashLogger;
import common.ThemeManager;
import common.TodayBackground;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import base.BaseViewModel;
import base.ItemType;
import base.ListItem;
import base.QuoteItem;
import base.TodayQuoteItem;

import ma.b_2;

import pb.i_2;

import pl.beltenex.quotes.R;

import app.analytics.AnalyticsEvents;
import app.analytics.ContentType;
import core.Resource;
import core.ResourceProvider;

/**
 * Backs the today screen. The background goes out through backgroundState and the list rows
 * through quotesState. currentQuoteId and timelineItems carry state between loads.
 */
public final class TodayQuotesViewModel extends BaseViewModel {
    public static final Companion Companion = new Companion(null);

    private final AnalyticsEvents analyticsService;
    private final v_2<Resource<Bitmap>> backgroundState;
    private Long currentQuoteId;
    private final LocalPreference localPreference;
    private final v_2<Resource<TodayQuotesViewData>> quotesState;
    private final ResourceProvider resourceProvider;
    private final ThemeManager themeManager;
    /**
     * Holds the rows from the last successful loadToday and is null until then. replaceRandomQuote
     * reads it but never writes it back.
     */
    private List<ListItem> timelineItems;

    public TodayQuotesViewModel(AppDataRepository appDataRepository, UserDataRepository userDataRepository, ResourceProvider resourceProvider, LocalPreference localPreference, ThemeManager themeManager, AnalyticsEvents analyticsService) {
        super(appDataRepository, userDataRepository, localPreference);
        i_2.g(appDataRepository, "appDataRepository");
        i_2.g(userDataRepository, "userDataRepository");
        i_2.g(resourceProvider, "resourceProvider");
        i_2.g(localPreference, "localPreference");
        i_2.g(themeManager, "themeManager");
        i_2.g(analyticsService, "analyticsService");
        this.resourceProvider = resourceProvider;
        this.localPreference = localPreference;
        this.themeManager = themeManager;
        this.analyticsService = analyticsService;
        this.quotesState = new v_2<>();
        this.backgroundState = new v_2<>();
    }

    /**
     * Loads the background, today's quotes and the current quote together. With omitBackground
     * true, the published view data carries a null bitmap.
     */
    public final void loadToday(boolean omitBackground) {
        final TodayBackground todayBg = this.themeManager.getBackground();
        // The bitmap is loaded here on the calling thread, before anything is subscribed.
        Bitmap bitmap = resourceProvider.loadBitmap(todayBg.getResId());
        ja.m_2<Bitmap> sourceBackground = ja.m_2.h(() -> loadBackground(
        omitBackground, this, bitmap, todayBg));
        ja.m_2<TodayData> todayDataSource = ja.m_2.p(sourceBackground, getAppDataRepository().getTodayQuotes(), source(), (background, todayQuotes, quote) -> createTodayData(
                this, background, todayQuotes, quote));
        // applyBackground publishes the background and a loading state. onTodayDataLoaded or
        // onTodayDataError then replaces that loading state. The subscription is kept in
        // getDisposables().
        getDisposables().a(todayDataSource.n(za.a_2.a()).k(la.a_2.a()).c(disposable -> applyBackground(omitBackground, this, bitmap, todayBg, disposable))
                .l((TodayData todayData) -> onTodayDataLoaded(this, todayBg, omitBackground,todayData), (Throwable e) -> onTodayDataError(
                this, e)));
    }

    public final void loadRandomQuote() {
        this.analyticsService.logRandomClicked();
        TodayQuotesViewModel viewModel = this;
        // A failure falls back to a full loadToday(false).
        getAppDataRepository().getRandomFavourite().n(za.a_2.a()).k(la.a_2.a()).l(quote -> onRandomQuoteLoaded(
                viewModel, quote), e -> {
            onRandomQuoteError(viewModel, e);
        });
    }

    public final void markTimelineButtonAnimated() {
        this.analyticsService.logTimelineClicked();
        // buildTimelineItems gives the today item !hasAnimated, so once this key is true that flag
        // is false on later loads.
        this.localPreference.putBoolean("has_animated_timeline_button", true);
    }

    @Override
    public void onQuoteViewed(Quote quote) {
        i_2.g(quote, "quote");
        super.onQuoteViewed(quote);
        quote.setViewState(1);
        setCurrentQuote(quote);
    }

    private final void replaceRandomQuote(Quote quote) {
        // Every RANDOM_QUOTE row is swapped for the new quote, and other rows keep their place.
        // This needs timelineItems from a successful loadToday. The bitmap is null, so no
        // background is sent again.
        List<ListItem> updatedList = new ArrayList<>();
        Iterable currentItems = this.timelineItems;
        i_2.d(currentItems);
        for (Object element : currentItems) {
            ListItem item = (ListItem) element;
            if (item.getType() == ItemType.RANDOM_QUOTE) {
                updatedList.add(new ListItem(ItemType.RANDOM_QUOTE,
                        new QuoteItem(quote, ContentType.RANDOM, false, true)));
            } else {
                updatedList.add(item);
            }
        }
        this.quotesState.n(Resource.companion.success(
                new TodayQuotesViewData((Bitmap) null, updatedList)));
    }

    /**
     * Returns the bitmap unchanged and ignores backgroundName, so both branches in loadBackground
     * and applyBackground yield the same bitmap.
     */
    private final Bitmap prepareBackground(Bitmap background, String backgroundName) {
        return background;
    }

    /**
     * While currentQuoteId is set, that quote is fetched again instead of a random favourite.
     */
    private final ja.m_2<Quote> source() {
        ja.m_2<Quote> quotteMaybe;
        if (this.currentQuoteId != null) {
            AppDataRepository appDataRepository = getAppDataRepository();
            Long l = this.currentQuoteId;
            i_2.d(l);
            quotteMaybe = appDataRepository.getQuote(l);
        } else {
            quotteMaybe = getAppDataRepository().getRandomFavourite();
        }
        return quotteMaybe;
    }


    public final v_2<Resource<Bitmap>> getBackgroundState() {
        return this.backgroundState;
    }

    public final v_2<Resource<TodayQuotesViewData>> getQuotesState() {
        return this.quotesState;
    }

    /**
     * Row order is today quote, "Today's Random" header, random quote, trending header, then one
     * row per trending quote. With no trending quotes the list is empty, today quote included.
     */
    private final List<ListItem> buildTimelineItems(final TodayQuotes todayQuotes, final TodayBackground todayBg, final Quote currentQuote) {
        boolean hasAnimated = this.localPreference.getBoolean("has_animated_timeline_button");
        boolean isPremium = isPremium();
        ListItem todayQuoteItem =
                new ListItem(ItemType.TODAY_QUOTE,
                        new TodayQuoteItem(Resource.Status.SUCCESS, new QuoteItem(todayQuotes.getQuote(), ContentType.TRENDING, isPremium, false, 8, null),
                        todayQuotes.getType(), todayBg.getTextColor(), !hasAnimated));
        Iterable trending = todayQuotes.getTrending();
        Collection trendingItems =
                new ArrayList(db.m_2.j(trending, 10));
        Iterator<Quote> iterator = trending.iterator();
        while (iterator.hasNext()) {
            trendingItems.add(new ListItem(ItemType.QUOTE, new QuoteItem(iterator.next(), ContentType.TRENDING, isPremium, false, 8, null)));
        }
        List result = db.m_2.K(trendingItems);
        if (!result.isEmpty()) {
            // Inserted at the front in reverse, so the today quote ends up first.
            result.add(0, new ListItem(ItemType.SIMPLE_HEADER, this.resourceProvider.getString(R.string.today_quote_trending_header)));
            // The random row gets false where the other rows get isPremium.
            result.add(0, new ListItem(ItemType.RANDOM_QUOTE, new QuoteItem(currentQuote, ContentType.RANDOM, false, false, 8, null)));
            result.add(0, new ListItem(ItemType.SIMPLE_HEADER, "Today's Random"));
            result.add(0, todayQuoteItem);
        }
        return result;
    }

    private static final class TodayData {
        private final Bitmap bitmap;
        private final Quote quote;
        private final TodayQuotes todayQuotes;

        public TodayData(Bitmap bitmap, TodayQuotes todayQuotes, Quote quote) {
            i_2.g(todayQuotes, "todayQuotes");
            i_2.g(quote, "quote");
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
            if (!i_2.b(this.bitmap, that.bitmap)) return false;
            if (!i_2.b(this.todayQuotes, that.todayQuotes)) return false;
            return i_2.b(this.quote, that.quote);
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
            // For example, hashes 0, 5 and 7 give (0*31+5)*31+7 = 162.
            return (((bitmapHash * 31 + todayQuotesHash) * 31) + this.quote.hashCode());
        }

        public String toString() {
            return "TodayData(bitmap=" + this.bitmap + ", todayQuotes=" + this.todayQuotes + ", quote=" + this.quote + ")";
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(pb.e_2 marker) {
            this();
        }
    }

    private static final TodayData createTodayData(TodayQuotesViewModel this$0, Bitmap background, TodayQuotes todayQuotes, Quote quote) {
        i_2.g(this$0, "this$0");
        i_2.g(todayQuotes, "todayQuotes");
        i_2.g(quote, "quote");
        // Recording the id here makes the next loadToday, including the reload after a random-pick
        // failure, fetch this same quote.
        this$0.currentQuoteId = quote.getId();
        return new TodayData(background, todayQuotes, quote);
    }

    private static final Bitmap loadBackground(boolean omitBackground, TodayQuotesViewModel this$0, Bitmap bitmap, TodayBackground todayBg) {
        i_2.g(this$0, "this$0");
        i_2.g(bitmap, "$background");
        i_2.g(todayBg, "$todayBg");
        return !omitBackground ? this$0.prepareBackground(bitmap, todayBg.getBackgroundName()) : bitmap;
    }

    private static final void applyBackground(boolean omitBackground, TodayQuotesViewModel this$0, Bitmap $background, TodayBackground $todayBg, b_2 disposable) {
        i_2.g(this$0, "this$0");
        i_2.g($background, "$background");
        i_2.g($todayBg, "$todayBg");
        // This mirrors loadBackground. With omitBackground true, the prepared bitmap is published
        // here because the view data will carry none.
        if (omitBackground) {
            this$0.backgroundState.n(Resource.companion.success(this$0.prepareBackground($background, $todayBg.getBackgroundName())));
        } else {
            this$0.backgroundState.n(Resource.companion.success($background));
        }
        this$0.quotesState.n(Resource.companion.loading());
    }

    private static final void onTodayDataLoaded(TodayQuotesViewModel this$0, TodayBackground $todayBg, boolean omitBackground, TodayData todayData) {
        i_2.g(this$0, "this$0");
        i_2.g($todayBg, "$todayBg");
        this$0.timelineItems = this$0.buildTimelineItems(todayData.getTodayQuotes(), $todayBg, todayData.getQuote());
        // With omitBackground true the view data gets no bitmap, because applyBackground published
        // one to backgroundState.
        Bitmap blurredBitmap = omitBackground ? (Bitmap) null : todayData.getBitmap();
        i_2.d(this$0.timelineItems);
        this$0.quotesState.n(Resource.companion.success(new TodayQuotesViewData(blurredBitmap, this$0.timelineItems)));
    }

    private static final void onTodayDataError(TodayQuotesViewModel this$0, Throwable e) {
        i_2.g(this$0, "this$0");
        // Only quotesState turns to error. backgroundState keeps what applyBackground published.
        CrashLogger.logThrowable$default(CrashLogger.instance, "TodayQuotesViewModel", "Cannot get daily quotes", e, null, 8, null);
        this$0.quotesState.n(Resource.companion.error(e));
    }

    private static final void onRandomQuoteLoaded(TodayQuotesViewModel this$0, Quote it) {
        i_2.g(this$0, "this$0");
        // The id is stored so a later loadToday fetches this quote rather than another random one.
        this$0.currentQuoteId = it.getId();
        i_2.f(it, "it");
        this$0.replaceRandomQuote(it);
        this$0.setCurrentQuote(it);
    }

    private static final void onRandomQuoteError(TodayQuotesViewModel this$0, Throwable e) {
        i_2.g(this$0, "this$0");
        this$0.loadToday(false);
    }
}
