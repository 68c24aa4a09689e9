package app.rating;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.Date;

/**
 * Decides from the stored launch data when the rate dialog may be shown, and shows it.
 */
public final class AppRater {

    /**
     * Created on the first getInstance call. Settings made through the setters stay on this one
     * shared instance for every later caller.
     */
    private static AppRater instance;
    private final RateConfig config = new RateConfig();
    private int daysUntilPrompt = 10;
    private int launchesUntilPrompt = 10;
    private int remindIntervalDays = 1;
    private boolean debugMode = false;
    private final Context appContext;

    private AppRater(Context context) {
        // Keeps the application context so the shared instance never holds an Activity.
        appContext = context.getApplicationContext();
    }

    /**
     * Get AppRater instance.
     *
     * @param context Any context; its application context is kept.
     * @return the shared instance.
     */
    public static AppRater getInstance(Context context) {
        // Later calls ignore their context argument.
        if (instance == null) {
            synchronized (AppRater.class) {
                if (instance == null)
                    instance = new AppRater(context);
            }
        }
        return instance;
    }

    /**
     * Call once per launch. The first call also records the install date, which starts the
     * daysUntilPrompt wait.
     */
    public void incrementLaunchCount() {
        if (RatePrefs.isFirstLaunch(appContext))
            RatePrefs.setInstallDate(appContext);
        RatePrefs.setLaunchCount(appContext, RatePrefs.getLaunchCount(appContext) + 1);
    }

    /**
     * Returns <code>true</code> if the dialog should be showed; <code>false</code> otherwise.
     */
    public boolean shouldShowRateDialog() {
        // All four conditions must hold, checked in order until one is false. With the defaults
        // this means at least 10 launches, 10 days since install and 1 day since the remind date.
        return RatePrefs.isDialogEnabled(appContext) &&
                hasEnoughLaunches() &&
                hasInstallIntervalElapsed() &&
                hasRemindIntervalElapsed();
    }

    public void showRateDialog(Activity activity) {
        // A finishing activity is skipped, since a dialog can't be shown on it.
        if (!activity.isFinishing()) {
            RateDialog.create(activity, config).show();
        }
    }

    private static boolean isIntervalElapsed(long time, int daysElapsed) {
        // Days are converted to milliseconds, so 10 days is 10 × 86,400,000 = 864,000,000 ms. The
        // 24L keeps the product a long, so large day counts don't overflow an int.
        return (new Date().getTime() - time) >= (daysElapsed * 24L * 60 * 60 * 1000);
    }

    private boolean hasInstallIntervalElapsed() {
        return isIntervalElapsed(RatePrefs.getInstallDate(appContext), daysUntilPrompt);
    }

    private boolean hasEnoughLaunches() {
        return RatePrefs.getLaunchCount(appContext) >= launchesUntilPrompt;
    }

    private boolean hasRemindIntervalElapsed() {
        return isIntervalElapsed(RatePrefs.getRemindDate(appContext), remindIntervalDays);
    }

    /**
     * Set the number of days needed from the first use of the app until rate dialog can be shown.
     *
     * @param daysUntilPrompt Days number
     * @return this instance.
     */
    public AppRater setDaysUntilPrompt(int daysUntilPrompt) {
        this.daysUntilPrompt = daysUntilPrompt;
        return this;
    }

    /**
     * Set the number of launches needed for the app until rate dialog can be shown.
     *
     * @return this instance.
     */
    public AppRater setLaunchesUntilPrompt(int launchesUntilPrompt) {
        this.launchesUntilPrompt = launchesUntilPrompt;
        return this;
    }

    /**
     * Set custom rate dialog message.
     *
     * @param message Message.
     * @return this instance.
     */
    public AppRater setMessage(String message) {
        config.setMessage(message);
        return this;
    }

    /**
     * Set custom rate dialog listener.
     *
     * @param listener Rate listener.
     * @return this instance.
     */
    public AppRater setListener(RateListener listener) {
        config.setListener(listener);
        return this;
    }

    /**
     * Set rate dialog remind interval.
     * Sets the minimal number of days after the stored remind date before the dialog can be shown.
     *
     * @return this instance
     */
    public AppRater setRemindInterval(int remindInterval) {
        this.remindIntervalDays = remindInterval;
        return this;
    }

    public AppRater setShowTitle(boolean show) {
        config.setShowTitle(show);
        return this;
    }

    public AppRater setShowNeutralButton(boolean show) {
        config.setShowNeutralButton(show);
        return this;
    }

    public AppRater setCancelTextRes(int resId) {
        config.setCancelTextRes(resId);
        return this;
    }

    public AppRater setOkTextRes(int resId) {
        config.setOkTextRes(resId);
        return this;
    }

    public AppRater setTitle(String title) {
        config.setTitle(title);
        return this;
    }

    public AppRater setView(View view) {
        config.setView(view);
        return this;
    }
}
