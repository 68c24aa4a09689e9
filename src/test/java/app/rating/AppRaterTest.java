/*
 * Walks AppRater's prompt rules on one activity: launch counting, the remind-later interval and
 * the permanent decline. press shows the dialog, clicks one of its buttons and idles the main
 * looper so the click is handled before the next check. The listener records each pressed button
 * code, so the order of presses can be checked at the end.
 */
package app.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

    private static void press(Activity activity, AppRater rater, int button) {
        rater.showRateDialog(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void promptsAfterEnoughLaunchesUntilLaterOrNo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> pressed = new ArrayList<>();
        RateListener listener = pressed::add;
        // No waiting days and two launches, so the launch count alone decides the first prompt.
        AppRater rater = AppRater.getInstance(activity)
                .setDaysUntilPrompt(0).setLaunchesUntilPrompt(2).setRemindInterval(1)
                .setShowNeutralButton(true).setListener(listener);

        rater.incrementLaunchCount();
        assertFalse("one launch of two", rater.shouldShowRateDialog());
        rater.incrementLaunchCount();
        assertTrue(rater.shouldShowRateDialog());

        press(activity, rater, DialogInterface.BUTTON_NEUTRAL);
        assertFalse("reminded today, interval is one day", rater.shouldShowRateDialog());
        // Lowering the interval to 0 brings the prompt back, showing that only the one-day
        // interval held it off.
        rater.setRemindInterval(0);
        assertTrue(rater.shouldShowRateDialog());

        press(activity, rater, DialogInterface.BUTTON_NEGATIVE);
        assertFalse("declined for good", rater.shouldShowRateDialog());
        assertEquals(List.of(DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE), pressed);
    }
}
