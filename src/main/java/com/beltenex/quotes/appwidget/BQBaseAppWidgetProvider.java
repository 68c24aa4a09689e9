/*
 * Routes every broadcast for the home-screen quote widget. The platform's own appwidget actions go
 * to AppWidgetProvider's dispatch, which ends up in onUpdate or onDeleted. Every other action goes
 * to WidgetQuoteUpdater, together with the widget id, widget key and optional quote and author ids
 * read from the intent. onUpdate redraws each widget that has saved settings and then asks the
 * updater for a quote. onDeleted drops each removed id's reference.
 */
package com.beltenex.quotes.appwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import javax.inject.Inject;

import app.belririx.WidgetBindingHelper;
import app.belririx.WidgetQuoteUpdater;
import app.quotes.AppDataRepository;
import app.widget.WidgetInfoHelper;
import app.widget.WidgetPreferences;
import dagger.android.AndroidInjection;

/**
 * The home-screen quote widget. Updates, its alarm and the clicks on its image and random button,
 * and "show in widget" from the quote details, go to WidgetQuoteUpdater with the widget's id or
 * key and the quote and author ids of the intent.
 */
public class BQBaseAppWidgetProvider extends AppWidgetProvider {
    public static final String ACTION_WIDGET_ALARM = "com.beltenex.lib.appwidget.WIDGET_ALARM_RECEIVED";

    @Inject
    public AppDataRepository appDataRepository;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Injection must come first: onUpdate is reached through super.onReceive and uses
        // appDataRepository.
        AndroidInjection.inject(this, context);
        String action = intent.getAction();
        // Update, deleted, enabled and options-changed all sit under this prefix and go to the
        // framework's dispatch. ACTION_WIDGET_ALARM, the click actions and a null action all fall
        // through to the updater.
        if (action != null && action.startsWith("android.appwidget.action.")) {
            super.onReceive(context, intent);
            return;
        }
        // A missing widget id arrives as INVALID_APPWIDGET_ID, and a missing key as null.
        new WidgetQuoteUpdater(context, appDataRepository).handleUpdate(action,
                intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID),
                intent.getStringExtra("widget_info_id"), longExtra(intent, "quote_id"), longExtra(intent, "author_id"));
    }

    /**
     * Returns null rather than 0 when the extra is absent, so the updater can tell "no quote id"
     * from an id of 0.
     */
    private static Long longExtra(Intent intent, String name) {
        return intent.hasExtra(name) ? intent.getLongExtra(name, 0) : null;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        WidgetInfoHelper widgets = WidgetInfoHelper.getInstance(context);
        for (int appWidgetId : appWidgetIds) {
            WidgetInfoHelper.WidgetItem item = widgets.findWidgetById(appWidgetId);
            // An id with no saved settings item is neither redrawn nor given a quote.
            if (item != null) {
                WidgetBindingHelper.updateWidget(context, new WidgetPreferences(context, item.getKey()), appWidgetId);
                // The redraw runs first, then an update for this single id, with no key, quote or
                // author.
                new WidgetQuoteUpdater(context, appDataRepository)
                        .handleUpdate(AppWidgetManager.ACTION_APPWIDGET_UPDATE, appWidgetId, null, null, null);
            }
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            WidgetInfoHelper.getInstance(context).removeWidgetRef(appWidgetId);
        }
    }
}
