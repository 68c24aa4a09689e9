/*
 * Handles the morning and evening alarm broadcasts by showing a daily-quote notification and then
 * scheduling the enabled alarms again. onReceive injects dependencies, maps the intent action to a
 * TodayQuoteType and calls showDailyQuote. When the user is premium and the show-quote preference
 * is on, the quote is fetched asynchronously and shown in the notification. Otherwise, or when the
 * fetch fails, the notification is shown with no quote content. On every path that reaches
 * showDailyQuote, showNotification runs before rescheduleAlarms. The nested AlarmIntents builds
 * the explicit intents whose actions onReceive matches, so the alarms and the receiver share the
 * same two action strings.
 */
package com.beltenex.quotes.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.beltenex.quotes.repository.remote.model.TodayQuoteType;

import app.core.AuthorImages;
import app.core.CrashLogger;
import app.core.ImagePlaceholders;

import app.daily.DailyNotificationManager;
import app.daily.DailyQuoteAlarmScheduler;

import dagger.android.AndroidInjection;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import model.Quote;

import pl.beltenex.quotes.R;

import app.prefs.LocalPreference;

import app.billing.PremiumAccessManager;

import app.quotes.AppDataRepository;

public final class DailyQuoteAlarmReceiver extends BroadcastReceiver {

    /**
     * Single shared instance; the AlarmIntents constructor is private, so other code builds alarm
     * intents only through this field.
     */
    public static final AlarmIntents factory = new AlarmIntents();

    /**
     * These strings must match exactly between AlarmIntents and onReceive; a broadcast with any
     * other action is ignored.
     */
    private static final String MORNING_ACTION = "com.beltenex.quotes.ACTION_MORNING_QUOTE_ALARM";
    private static final String EVENING_ACTION = "com.beltenex.quotes.ACTION_EVENING_QUOTE_ALARM";

    @Inject
    public DailyNotificationManager dailyNotificationManager;

    @Inject
    public AppDataRepository appDataRepository;

    @Inject
    public PremiumAccessManager premiumAccessManager;

    @Inject
    public LocalPreference localPreference;

    @Inject
    public DailyQuoteAlarmScheduler dailyQuoteAlarmScheduler;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Injection must happen before any @Inject field or getter is used; those fields are null
        // until this call.
        AndroidInjection.inject(this, context);

        // A null intent or an unknown action does nothing: no notification is shown and no alarm
        // is rescheduled.
        if (intent != null) {
            CrashLogger.INSTANCE.logDebug("DailyQuoteAlarmReceiver", "action: " + intent.getAction());

            String action = intent.getAction();
            if (MORNING_ACTION.equals(action)) {
                showDailyQuote(context, TodayQuoteType.MORNING);
            } else if (EVENING_ACTION.equals(action)) {
                showDailyQuote(context, TodayQuoteType.EVENING);
            }
        }
    }

    private void showDailyQuote(Context context, TodayQuoteType type) {

        // Premium users who turned this preference off still get a notification, only without
        // quote text, author or image.
        boolean loadPremiumData = getLocalPreference().getBoolean(
                context.getString(R.string.key_app_pref_notifications_show_quote));

        // Both conditions are needed for the network fetch; for example, a premium user with the
        // preference set to false takes the else branch.
        if (getPremiumAccessManager().isPremium() && loadPremiumData) {
            // The fetch runs on the io scheduler and its result is handled on the main thread. The
            // returned disposable is not kept, so nothing here cancels the request.
            // goAsync keeps the broadcast (and the process) alive until the result is handled.
            PendingResult pendingResult = goAsync();
            // finish runs in doFinally, after the success or error consumer has finished, so the
            // notification is posted and the alarms are rescheduled before the broadcast is
            // released.
            getAppDataRepository().getTodayQuote(type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(disposable -> logQuoteRequest(type))
                    .doFinally(pendingResult::finish)
                    .subscribe(
                            quote -> onQuoteLoaded(context, type, quote),
                            throwable -> onQuoteError(context, type, throwable)
                    );
        } else {
            // This path runs synchronously on the receiver's thread with a null quote, so the
            // notification gets no body, author, id or image.
            showNotification(context, type, null);
            rescheduleAlarms();
        }
    }

    /**
     * Logged once for each fetch, when the chain is subscribed.
     */
    private void logQuoteRequest(TodayQuoteType type) {
        CrashLogger.INSTANCE.logDebug("DailyQuoteAlarmReceiver", "Getting daily quotes, type: " + type.name());
    }

    private void onQuoteLoaded(Context context, TodayQuoteType type, Quote quote) {
        showNotification(context, type, quote);
        rescheduleAlarms();
    }

    /**
     * A failed fetch falls back to the same content-free notification as the non-premium path, and
     * the alarms are still rescheduled, so one failure does not stop later alarms.
     */
    private void onQuoteError(Context context, TodayQuoteType type, Throwable throwable) {
        showNotification(context, type, null);
        rescheduleAlarms();
        CrashLogger.INSTANCE.logThrowable("DailyQuoteAlarmReceiver", "Cannot get the daily quote", throwable);
    }

    /**
     * Each slot is handled on its own; only slots the manager reports as enabled are scheduled
     * again.
     */
    private void rescheduleAlarms() {
        if (getDailyNotificationManager().isMorningEnabled()) {
            getDailyQuoteAlarmScheduler().scheduleMorning();
        }
        if (getDailyNotificationManager().isEveningEnabled()) {
            getDailyQuoteAlarmScheduler().scheduleEvening();
        }
    }

    private void showNotification(Context context, TodayQuoteType type, Quote quote) {
        CrashLogger.INSTANCE.logDebug("DailyQuoteAlarmReceiver",
                "Showing notification, quote: " + (quote != null ? quote.getBody() : null));

        // The channel follows the alarm type; an unexpected type leaves channelId null, and then
        // no notification is shown at all.
        String channelId;
        switch (type) {
            case MORNING:
                channelId = DailyNotificationManager.Companion.getMorningChannelId();
                break;
            case EVENING:
                channelId = DailyNotificationManager.Companion.getEveningChannelId();
                break;
            default:
                channelId = null;
                break;
        }

        if (channelId != null) {
            Bitmap authorImage;
            if (quote != null) {
                // the language is read but not used for the image
                quote.getLanguage();
                // The image path is derived from the quote's author image field; with no quote,
                // the notification gets a null bitmap.
                authorImage = ImagePlaceholders.companion.loadImage(context,
                        AuthorImages.helper.imagePath(quote.getAuthorImage()));
            } else {
                authorImage = null;
            }
            // Each argument derived from the quote is null when the quote is null; the id is boxed
            // with Long.valueOf so that null can be passed in the same position.
            getDailyNotificationManager().showNotification(channelId,
                    quote != null ? quote.getBody() : null,
                    quote != null ? quote.getAuthor() : null,
                    quote != null ? Long.valueOf(quote.getId()) : null,
                    authorImage);
        }
    }

    /**
     * These accessors return the injected fields, which stay null until onReceive has called
     * AndroidInjection.inject.
     */
    public final AppDataRepository getAppDataRepository() {
        return appDataRepository;
    }

    public final DailyNotificationManager getDailyNotificationManager() {
        return dailyNotificationManager;
    }

    public final DailyQuoteAlarmScheduler getDailyQuoteAlarmScheduler() {
        return dailyQuoteAlarmScheduler;
    }

    public final LocalPreference getLocalPreference() {
        return localPreference;
    }

    public final PremiumAccessManager getPremiumAccessManager() {
        return premiumAccessManager;
    }

    /**
     * Builds explicit intents aimed at this receiver; the morning and evening variants differ only
     * in the action they set, which is what onReceive switches on.
     */
    public static final class AlarmIntents {

        private AlarmIntents() {
        }

        public final String getEveningAction() {
            return EVENING_ACTION;
        }

        public final String getMorningAction() {
            return MORNING_ACTION;
        }

        public final Intent createEveningIntent(Context context) {
            Intent intent = new Intent(context, DailyQuoteAlarmReceiver.class);
            intent.setAction(factory.getEveningAction());
            return intent;
        }

        public final Intent createMorningIntent(Context context) {
            Intent intent = new Intent(context, DailyQuoteAlarmReceiver.class);
            intent.setAction(factory.getMorningAction());
            return intent;
        }
    }
}
