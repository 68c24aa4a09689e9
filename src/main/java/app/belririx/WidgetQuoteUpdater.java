/*
 * Fills home-screen app widgets with a quote. handleUpdate stores the request in fields, finds the
 * widget's stored info by id, by key, or from the first live widget that has stored info, and then
 * dispatchAction turns the action into a load mode. Each load is a repository stream that runs on
 * the io scheduler and is observed on the main thread. Every result goes to showQuote, which falls
 * back once to a random quote, builds a WidgetQuoteModel and pushes views to one widget or to
 * every widget sharing the info. Failures go to reportError. The callbacks read the fields when
 * they fire, not when the load began.
 */
package app.belririx;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.beltenex.quotes.appwidget.BQBaseAppWidgetProvider;
import com.beltenex.quotes.repository.remote.model.TodayQuotes;
import com.beltenex.quotes.ui.QuotesActivity;
import com.beltenex.quotes.ui.details.QuoteDetailsActivity;

import app.quotes.AppDataRepository;

import model.Quote;

import app.core.AuthorImages;
import app.core.CrashLogger;
import app.core.ImagePlaceholders;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Random;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import pl.beltenex.quotes.R;

import widget.model.WidgetQuoteModel;

import app.widget.WidgetInfoHelper;
import app.widget.WidgetLayoutManager;

import app.analytics.CommonUtilsKt;

import widget.util.Logger;

/**
 * WidgetQuoteUpdater
 */
public final class WidgetQuoteUpdater {

    /**
     * Used for the widget manager, the placeholder bitmap and the toasts.
     */
    private final Context context;
    private final AppDataRepository appDataRepository;
    private final String logTag;
    /**
     * Set on every handleUpdate call and read again in updateWidgets to list the widget ids when
     * fanning out.
     */
    private WidgetInfoHelper widgetInfoHelper;
    private WidgetInfoHelper.WidgetItem widgetInfo;
    /**
     * Can be replaced during handleUpdate by the id of the first live widget that has stored info,
     * so updateWidgets then targets only that widget.
     */
    private Integer appWidgetId;
    /**
     * Read only for the show-in-appwidget action, and only when it is positive.
     */
    private Long quoteId;
    /**
     * Read only by loadRandomAuthorQuote; null or non-positive values skip the author lookup.
     */
    private Long authorId;
    /**
     * Normalised in handleUpdate so that dispatchAction treats a null action like a plain update.
     */
    private String pendingAction;
    /**
     * Built for the resolved widget; every load reads its settings, and updateWidgets uses it to
     * build the views.
     */
    private WidgetLayoutManager layoutManager;

    /**
     * Only stores its dependencies; every other method relies on handleUpdate having set
     * widgetInfo and layoutManager first.
     */
    public WidgetQuoteUpdater(Context context, AppDataRepository appDataRepository) {
        this.context = context;
        this.appDataRepository = appDataRepository;
        logTag = "AppWidgetUpdateManager";
    }

    /**
     * This is the main process entry point.
     *
     * @param quoteId     When notifying widgets give specific quote id to display
     * @param authorId    When notifying widgets give specific author id to seek quotes among them
     */
    public void handleUpdate(String action, Integer appWidgetId, String appWidgetKey,
                        Long quoteId, Long authorId) {
        // The request is kept in fields because the asynchronous callbacks read it later, not from
        // arguments.
        this.appWidgetId = appWidgetId;
        this.quoteId = quoteId;
        this.authorId = authorId;
        this.pendingAction = action;
        // A null action, the system update broadcast and the alarm broadcast all become
        // ACTION_APPWIDGET_UPDATE, so each of them loads the configured content through mode 0.
        if (pendingAction == null
                || pendingAction.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                || pendingAction.equals("com.beltenex.lib.appwidget.WIDGET_ALARM_RECEIVED")) {
            pendingAction = AppWidgetManager.ACTION_APPWIDGET_UPDATE;
        }
        widgetInfoHelper = WidgetInfoHelper.getInstance(context);
        // A non-zero id takes precedence over the key, and updateWidgets will then refresh only
        // that one widget.
        if (appWidgetId != null && appWidgetId != 0) {
            widgetInfo = widgetInfoHelper.findWidgetById(appWidgetId);
        } else if (TextUtils.isEmpty(appWidgetKey)) {
            // Extract appWidgetId
            List<WidgetInfoHelper.WidgetRef> allLiveWidgets = widgetInfoHelper.getWidgetRefs();
            // With no id and an empty key, the first live widget whose key has stored info is
            // used. If the list is empty or no key matches, nothing is assigned here.
            for (WidgetInfoHelper.WidgetRef widgetRef : allLiveWidgets) {
                WidgetInfoHelper.WidgetItem candidate =
                        widgetInfoHelper.findWidgetByKey(widgetRef.getKey());
                if (candidate != null) {
                    widgetInfo = candidate;
                    this.appWidgetId = widgetRef.getWidgetId();
                    break;
                }
            }
        } else {
            // Look up the widget by its key
            widgetInfo = widgetInfoHelper.findWidgetByKey(appWidgetKey);
        }

        if (widgetInfo != null) {
            layoutManager = new WidgetLayoutManager(context, widgetInfo, null);
            dispatchAction();
        } else {
            // An unknown widget ends the request without any load or toast.
            Logger.log(logTag, "widgetInfo is null");
        }
    }

    /**
     * An action that matches no case does nothing. Image clicks and the random button pass their
     * configured mode to loadForMode, which acts only on 0 and 1.
     */
    private void dispatchAction() {
        if (pendingAction != null) {
            switch (pendingAction) {
                case AppWidgetManager.ACTION_APPWIDGET_UPDATE:
                    loadForMode(0);
                    break;

                case "com.beltenex.quotes.appwidget.BQBaseAppWidgetProvider.ACTION_IMAGE_CLICKED":
                    loadForMode(layoutManager.getSettings().getImageClickAction());
                    break;

                case "com.beltenex.quotes.appwidget.BQBaseAppWidgetProvider.ACTION_RANDOM_BTN_CLICKED":
                    loadForMode(layoutManager.getSettings().getRandomButtonAction());
                    break;

                case "com.beltenex.quotes.appwidget.BQBaseAppWidgetProvider.ACTION_SHOW_IN_APPWIDGET":
                    if (quoteId != null && quoteId > 0) {
                        // A missing or non-positive quoteId silently skips the update, with no
                        // fallback and no toast.
                        fetchQuote(quoteId);
                    }
                    break;
            }
        }
    }

    /**
     * Loads the quote with the given id and shows it.
     *
     * @param quoteId Id of the quote to show.
     */
    private void fetchQuote(long quoteId) {
        // The loaded quote is shown with the fallback enabled. A failure is reported together with
        // the requested id.
        appDataRepository
                .getQuote(quoteId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        quote -> showQuote(quote, true),
                        t -> {
                            reportError(MapsKt.mapOf(
                                    TuplesKt.to("function:", "fetchQuote"),
                                    TuplesKt.to("id", quoteId)), t);
                        }
                );
    }

    /**
     * <p>Decides what kind of quotes should be provided to present in the AppWidget.</p>
     *
     * @param key Content preference key.
     */
    private void loadQuotes(String key) {
        // 1: favourites, 2: quote of the day, 3: category, anything else: all quotes
        switch (layoutManager.getSettings().getContentType(key)) {
            default:
                // The default branch also covers any content type other than 1, 2 or 3. An empty
                // list maps to null, so showQuote then falls back to a second random pick from all
                // quotes before showing the toast.
                Logger.log(logTag, "Getting all quotes, key: " + key);
                appDataRepository
                        .getQuotes()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(quotes -> CommonUtilsKt.randomElementOrNull(quotes, new Random()))
                        .subscribe(quote -> showQuote(quote, true),
                                t -> {
                                    reportError(MapsKt.mapOf(
                                            TuplesKt.to("function:", "fetchPreferredRandomQuote"),
                                            TuplesKt.to("source", "getQuotes")), t);
                                });
                break;

            case 2:
                // The quote attached to today's quotes is shown as is, with no random pick.
                appDataRepository
                        .getTodayQuotes()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(TodayQuotes::getQuote)
                        .subscribe(
                                quote -> showQuote(quote, true),
                                t -> {
                                    reportError(MapsKt.mapOf(
                                            TuplesKt.to("function:", "fetchPreferredRandomQuote"),
                                            TuplesKt.to("source", "getTodayQuotes")), t);
                                }
                        );
                Logger.log(logTag, "Getting quote of the day, key: " + key);
                break;

            case 1:
                Logger.log(logTag, "Getting favourite quotes, key: " + key);
                // Only the first quote of the first favourites page is shown, not a random one.
                AppDataRepository
                        .getFavouriteQuotesPage$default(appDataRepository, 0, true, 1, null)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                page -> {
                                    if (page.getQuotes().size() > 0) {
                                        showQuote(page.getQuotes().get(0), true);
                                    } else {
                                        // An empty page is reported with null info and a null
                                        // throwable, which still logs and shows the no-quotes
                                        // toast.
                                        reportError(null, null);
                                    }
                                },
                                t -> {
                                    reportError(MapsKt.mapOf(
                                            TuplesKt.to("function:", "fetchPreferredRandomQuote"),
                                            TuplesKt.to("source", "getFavouriteQuotes")), t);
                                }
                        );
                break;

            case 3:
                // The category comes from the settings under the same content key, so each weekday
                // key can point to its own category.
                final int categoryId =
                        layoutManager.getSettings().getCategoryId(key);
                Logger.log(logTag, "Getting quotes for category: " + categoryId + ", key: " + key);
                appDataRepository
                        .getCategoryQuotes(categoryId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(quotes -> CommonUtilsKt.randomElementOrNull(quotes, new Random()))
                        .subscribe(
                                quote -> showQuote(quote, true),
                                t -> {
                                    reportError(MapsKt.mapOf(
                                            TuplesKt.to("function:", "fetchPreferredRandomQuote"),
                                            TuplesKt.to("source", "getCategoryQuotes"),
                                            TuplesKt.to("id", categoryId)), t);
                                }
                        );
                break;
        }
    }

    /**
     * Initiate quote loading.
     *
     * @param mode 0 loads the configured content, 1 loads a random quote of the current author
     */
    private void loadForMode(int mode) {
        // Any mode other than 0 or 1 leaves the widget unchanged.
        switch (mode) {
            case 0:
                loadQuotes(getPreferenceKey());
                break;

            case 1:
                Logger.log(logTag, "Loading random quote for author");
                loadRandomAuthorQuote();
                break;
        }
    }

    /**
     * Picks the content preference key, per day of the week in advanced mode.
     *
     * @return Preference key
     */
    private String getPreferenceKey() {
        String key;

        // Advanced mode gives each weekday its own content key. For example, on a Wednesday in the
        // device's default calendar this returns the wednesday key, and basic mode always uses the
        // single basic key.
        if (layoutManager.getSettings().isAdvancedContent()) {
            // Calendar.DAY_OF_WEEK runs from SUNDAY to SATURDAY and each of them has a case, so
            // this initial value is always overwritten.
            key = "pref_content_advanced_day_monday_new";
            Calendar calendar = Calendar.getInstance();
            int day = calendar.get(Calendar.DAY_OF_WEEK);
            switch (day) {
                case Calendar.SUNDAY:
                    key = "pref_content_advanced_day_sunday_new";
                    break;

                case Calendar.MONDAY:
                    key = "pref_content_advanced_day_monday_new";
                    break;

                case Calendar.TUESDAY:
                    key = "pref_content_advanced_day_tuesday_new";
                    break;

                case Calendar.WEDNESDAY:
                    key = "pref_content_advanced_day_wednesday_new";
                    break;

                case Calendar.THURSDAY:
                    key = "pref_content_advanced_day_thursday_new";
                    break;

                case Calendar.FRIDAY:
                    key = "pref_content_advanced_day_friday_new";
                    break;

                case Calendar.SATURDAY:
                    key = "pref_content_advanced_day_saturday_new";
                    break;
            }

        } else {
            key = "pref_content_basic_quotes_to_display_new";
        }

        Logger.log(logTag, "Loading quote, key: " + key);
        return key;
    }

    /**
     * Loads a random quote of the current author.
     */
    private void loadRandomAuthorQuote() {
        // A missing author id does not end in an error. Passing null with the fallback enabled
        // shows a random quote from all quotes instead.
        if (authorId == null || authorId <= 0) {
            Logger.log(logTag, "Stop loading random author quote, authorId is invalid: " + authorId);
            showQuote(null, true);
            return ;
        }

        appDataRepository
            .getAuthorQuotes(authorId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(quotes -> CommonUtilsKt.randomElementOrNull(quotes, new Random()))
            .subscribe(
                quote -> showQuote(quote, true),
                t -> {
                    reportError(MapsKt.mapOf(
                        TuplesKt.to("function:", "getAuthorQuotes"),
                        TuplesKt.to("id", authorId)
                    ), t);
                }
            );
    }

    /**
     * Show quote preview.
     *
     * @param quote       Quote to present in AppWidget.
     * @param fallBackToRandom Whether to fall back to a random quote when no quote is given.
     */
    private void showQuote(Quote quote, boolean fallBackToRandom) {
        // fallBackToRandom gates the fallback. A null quote first retries with a random quote from
        // all quotes, passing false so that a second null ends in the toast instead of recursing
        // again.
        if (quote == null && fallBackToRandom) {
            appDataRepository
                    .getQuotes()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(quotes -> CommonUtilsKt.randomElementOrNull(quotes, new Random()))
                    .subscribe(
                            q -> showQuote(q, false),
                            t -> {
                                reportError(MapsKt.mapOf(
                                        TuplesKt.to("function:", "processFetchedData"),
                                        TuplesKt.to("source", "getQuotes")), t);
                            }

                    );
            return ;
        }

        if (quote != null) {
            // The local placeholder is chosen by the author's image and passed alongside the remote image
            // URL.
            Bitmap placeholderCropped =
                    ImagePlaceholders.companion.loadImage(
                        context,
                        AuthorImages.helper.imagePath(quote.getAuthorImageUrl()));

            // The model bundles the quote fields, the placeholder and three activity or provider
            // classes. Every target widget is built from this same model.
            WidgetQuoteModel model =
                    new WidgetQuoteModel(
                            quote.getId(),
                            quote.getAuthorId(),
                            quote.getText(),
                            quote.getAuthorName(),
                            quote.getAuthorImageUrl(),
                            placeholderCropped,
                            quote.isFavourite(),
                            QuoteDetailsActivity.class,
                            QuotesActivity.class,
                            BQBaseAppWidgetProvider.class);
            updateWidgets(model);
        } else {
            // The missing quote is logged at debug level rather than reported as a throwable.
            CrashLogger.instance.logDebug(logTag, "No quotes to display");
            Toast.makeText(context,
                    R.string.appwidget_no_quotes_to_display_msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Redraw single or bulk widgets.
     *
     * @param model AppWidget view model.
     */
    private void updateWidgets(WidgetQuoteModel model) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Only a null or 0 id fans out to every widget sharing widgetInfo. This happens when the widget
        // was found by key.
        if (appWidgetId != null && appWidgetId != 0) {
            Logger.log(logTag, "Updating single appWidget with id: " + appWidgetId);
            appWidgetManager.updateAppWidget(
                appWidgetId,
                layoutManager.buildViews(appWidgetId, model));

        } else {
            // Each widget id gets its own views built from the same model, so an info with no ids
            // updates nothing.
            for (Integer widgetId : widgetInfoHelper.getWidgetIds(widgetInfo)) {
                Logger.log(logTag, "Updating multiple appWidgets, this is id: " + widgetId);
                appWidgetManager.updateAppWidget(
                        widgetId,
                        layoutManager.buildViews(widgetId, model));
            }
        }
    }

    /**
     * info and t may both be null, as with an empty favourites page. The user sees the same toast
     * as when no quote is found.
     */
    private void reportError(Map<String, ? extends Object> info, Throwable t) {
        CrashLogger.instance.logThrowable(logTag,
                "Failed getting app-widget quote", t, info);
        Toast.makeText(context,
                R.string.appwidget_no_quotes_to_display_msg, Toast.LENGTH_SHORT)
            .show();
    }
}
