/*
 * Checks that ThemeManager restores its saved theme and picks a background by day part and day of
 * year. The theme checks use the app's ThemeManager and fresh ones built on the same default
 * preferences. The background checks move the clock with DailyTimerTest.clockAt and compare
 * getBackground's resource id with one of three morning or evening drawables.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.beltenex.quotes.BQApp;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.prefs.LocalPreference;
import pl.beltenex.quotes.R;

@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {
    private final TimeZone original = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(original);
    }

    @Test
    public void savedThemeIsRestoredAndTheBackgroundFollowsTheDayPartAndDay() {
        BQApp app = (BQApp) RuntimeEnvironment.getApplication();
        ThemeManager themes = app.getThemeManager();
        // Robolectric gives each test a fresh application with empty preferences, so no theme is
        // saved yet.
        assertEquals("no saved theme: gold", ThemeManager.Theme.GOLD, themes.getTheme());
        themes.setTheme(ThemeManager.Theme.BLUE);
        LocalPreference settings = new LocalPreference(PreferenceManager.getDefaultSharedPreferences(app));
        // A new manager on the same store sees BLUE, which shows that setTheme wrote it to the
        // preferences.
        assertEquals(ThemeManager.Theme.BLUE, new ThemeManager(settings).getTheme());
        settings.putString("current_theme", "theme_unknown");
        assertEquals(ThemeManager.Theme.GOLD, new ThemeManager(settings).getTheme());

        int[] mornings = {R.drawable.today_bg_morning_1, R.drawable.today_bg_morning_2, R.drawable.today_bg_morning_3};
        int[] evenings = {R.drawable.today_bg_evening_1, R.drawable.today_bg_evening_2, R.drawable.today_bg_evening_3};
        DailyTimerTest.clockAt(10);
        // Example: day of year 100 gives 100 % 3 = 1, which selects the second morning drawable.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % 3;
        assertEquals(mornings[day], themes.getBackground().getResId());
        DailyTimerTest.clockAt(20);
        // Day of year is read again after each clock move, because shifting the zone can change
        // the local date.
        assertEquals(evenings[Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % 3], themes.getBackground().getResId());
        DailyTimerTest.clockAt(5);
        assertEquals("before 08:00 the evening backgrounds", evenings[Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % 3], themes.getBackground().getResId());
    }
}
