/*
 * Checks that DailyTimer, started for DayTime's current day part, counts down to the next quote
 * time. clockAt shifts the JVM default time zone so the local clock reads a chosen hour, and
 * restoreZone undoes this after each test. hoursLeft starts a timer, advances Robolectric's paused
 * main looper to collect ticks, stops the timer and rounds the first tick to whole hours.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DailyTimerTest {
    private final TimeZone original = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(original);
    }

    /** Moves the default zone so that the local clock reads hour:01 now. */
    static void clockAt(int hour) {
        long now = System.currentTimeMillis();
        long target = (hour * 60 + 1) * 60_000L;
        // Example: at 13:30 UTC, now modulo a day is 48,600,000 ms and the target for hour 3 is
        // 10,860,000 ms. The zone offset is then -37,740,000 ms (-10:29), so local time is 03:01.
        // floorMod keeps the remainder non-negative.
        TimeZone.setDefault(new SimpleTimeZone((int) (target - Math.floorMod(now, 86_400_000L)), "test"));
    }

    /** Starts a timer for the current day part and returns the first hours left, rounded. */
    private static long hoursLeft(DayTime.DayPart expectedPart) {
        DayTime.DayPart part = DayTime.companion.currentDayPart();
        assertEquals(expectedPart, part);
        List<Long> ticks = new ArrayList<>();
        DailyTimer timer = new DailyTimer(part);
        timer.setListener(ms -> { ticks.add(ms); return kotlin.Unit.INSTANCE; });
        timer.start();
        // The paused main looper runs posted work only when idled; one virtual second covers the
        // first tick and the next one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        timer.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("one tick at start, one a second later, none after stop", 2, ticks.size());
        assertTrue(ticks.get(1) <= ticks.get(0));
        // Example: at 03:01 the first tick is about 4 h 59 min, which rounds to 5.
        return Math.round(ticks.get(0) / 3_600_000.0);
    }

    @Test
    public void countsDownToTheNextQuoteOfEachDayPart() {
        clockAt(3);   // 03:01, before the morning quote of the same day at 08:00
        assertEquals(5, hoursLeft(DayTime.DayPart.PREVIOUS_EVENING));
        clockAt(12);  // 12:01, evening quote at 18:00
        assertEquals(6, hoursLeft(DayTime.DayPart.MORNING));
        clockAt(20);  // 20:01, next morning quote at 08:00 tomorrow
        assertEquals(12, hoursLeft(DayTime.DayPart.EVENING));
    }
}
