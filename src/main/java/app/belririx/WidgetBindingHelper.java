/*
 * Builds one repeating RTC alarm per widget that broadcasts ACTION_WIDGET_ALARM to the widget
 * provider with the widget's id; the provider then changes that widget's quote. Calling it again
 * for a widget replaces its earlier schedule.
 */
package app.belririx;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import com.beltenex.quotes.appwidget.BQBaseAppWidgetProvider;

import java.util.Calendar;

import app.widget.WidgetPreferences;

/**
 * Arms the alarm that makes a widget change its quote: every day at the set time when the
 * content is personalised, otherwise at the set frequency ("count=unit", unit m, h or d).
 */
public final class WidgetBindingHelper {

    private WidgetBindingHelper() {
    }

    public static void updateWidget(Context context, WidgetPreferences prefs, int appWidgetId) {
        // Without a valid widget id there is nothing to key the alarm to, so nothing is scheduled.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            return;
        }
        Intent intent = new Intent(context, BQBaseAppWidgetProvider.class)
                .setAction(BQBaseAppWidgetProvider.ACTION_WIDGET_ALARM)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The widget id is the request code, so each widget gets its own PendingIntent and
        // AlarmManager replaces, rather than stacks, that widget's alarm.
        PendingIntent alarm = PendingIntent.getBroadcast(context, appWidgetId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        long first;
        long interval;
        if (prefs.isPersonalized()) {
            // The time is "hour=minute": "7=30" sets 07:30:00 today, moved to tomorrow when that
            // moment has already passed, then repeats daily.
            String[] time = prefs.getAdvancedUpdateTime().split("=");
            Calendar next = Calendar.getInstance();
            next.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
            next.set(Calendar.MINUTE, Integer.parseInt(time[1]));
            next.set(Calendar.SECOND, 0);
            if (next.getTimeInMillis() <= System.currentTimeMillis()) {
                next.add(Calendar.DAY_OF_MONTH, 1);
            }
            first = next.getTimeInMillis();
            interval = AlarmManager.INTERVAL_DAY;
        } else {
            String[] frequency = prefs.getBasicUpdateFrequency().split("=");
            // An unknown unit falls back to hours: "15=m" gives 15 times 60,000 = 900,000 ms,
            // "2=h" gives 7,200,000 ms and "1=d" one day.
            long unit = frequency[1].equals("m") ? DateUtils.MINUTE_IN_MILLIS : frequency[1].equals("d") ? AlarmManager.INTERVAL_DAY : AlarmManager.INTERVAL_HOUR;
            interval = Integer.parseInt(frequency[0]) * unit;
            // The first change comes one interval from now, not at once.
            first = System.currentTimeMillis() + interval;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC fires by wall-clock time without waking the device; a sleeping device gets the alarm
        // when it next wakes.
        alarmManager.setRepeating(AlarmManager.RTC, first, interval, alarm);
    }
}
