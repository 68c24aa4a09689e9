/*
 * Static accessors over the private app_rater SharedPreferences file; every call looks the file up
 * again, every write uses apply(), and a missing long or int key reads as 0.
 */
package app.rating;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

/** The rate dialog's stored state: install date, launch count, remind date and the enabled flag. */
final class RatePrefs {
    private static final String INSTALL_DATE = "install_date";
    private static final String LAUNCH_COUNT = "launch_count";
    private static final String REMIND_DATE = "remind_date";
    private static final String DIALOG_ENABLED = "dialog_enabled";

    private RatePrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("app_rater", Context.MODE_PRIVATE);
    }

    /**
     * An install date of 0 means it was never stored, so this stays true until setInstallDate
     * runs.
     */
    static boolean isFirstLaunch(Context context) {
        return prefs(context).getLong(INSTALL_DATE, 0) == 0;
    }

    /**
     * Stores the current wall-clock time in epoch milliseconds and overwrites any earlier date.
     */
    static void setInstallDate(Context context) {
        prefs(context).edit().putLong(INSTALL_DATE, new Date().getTime()).apply();
    }

    static long getInstallDate(Context context) {
        return prefs(context).getLong(INSTALL_DATE, 0);
    }

    static int getLaunchCount(Context context) {
        return prefs(context).getInt(LAUNCH_COUNT, 0);
    }

    static void setLaunchCount(Context context, int count) {
        prefs(context).edit().putInt(LAUNCH_COUNT, count).apply();
    }

    static void setRemindDate(Context context) {
        prefs(context).edit().putLong(REMIND_DATE, new Date().getTime()).apply();
    }

    /**
     * Reads 0 when the neutral button has never been pressed; each press replaces the date with
     * the current time.
     */
    static long getRemindDate(Context context) {
        return prefs(context).getLong(REMIND_DATE, 0);
    }

    /**
     * Defaults to true, so the dialog counts as enabled until setDialogEnabled stores false.
     */
    static boolean isDialogEnabled(Context context) {
        return prefs(context).getBoolean(DIALOG_ENABLED, true);
    }

    static void setDialogEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(DIALOG_ENABLED, enabled).apply();
    }
}
