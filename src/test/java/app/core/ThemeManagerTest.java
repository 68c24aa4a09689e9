package app.core;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.beltenex.quotes.BQApp;

import java.util.Calendar;
import java.util.SimpleTimeZone;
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

    /** Moves the default zone so that the local clock reads hour:01 now. */
    private static void clockAt(int hour) {
        long now = System.currentTimeMillis();
        long target = (hour * 60 + 1) * 60_000L;
        TimeZone.setDefault(new SimpleTimeZone((int) (target - Math.floorMod(now, 86_400_000L)), "test"));
    }

    @Test
    public void savedThemeIsRestoredAndTheBackgroundFollowsTheDayPartAndDay() {
        BQApp app = (BQApp) RuntimeEnvironment.getApplication();
        ThemeManager themes = app.getThemeManager();
        assertEquals("no saved theme: gold", ThemeManager.Theme.GOLD, themes.getTheme());
        themes.setTheme(ThemeManager.Theme.BLUE);
        LocalPreference settings = new LocalPreference(PreferenceManager.getDefaultSharedPreferences(app));
        assertEquals(ThemeManager.Theme.BLUE, new ThemeManager(settings).getTheme());
        settings.putString("current_theme", "theme_unknown");
        assertEquals(ThemeManager.Theme.GOLD, new ThemeManager(settings).getTheme());

        int[] mornings = {R.drawable.today_bg_morning_1, R.drawable.today_bg_morning_2, R.drawable.today_bg_morning_3};
        int[] evenings = {R.drawable.today_bg_evening_1, R.drawable.today_bg_evening_2, R.drawable.today_bg_evening_3};
        clockAt(10);
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % 3;
        assertEquals(mornings[day], themes.getBackground().getResId());
        clockAt(20);
        assertEquals(evenings[Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % 3], themes.getBackground().getResId());
        clockAt(5);
        assertEquals("before 08:00 the evening backgrounds", evenings[Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % 3], themes.getBackground().getResId());
    }
}
