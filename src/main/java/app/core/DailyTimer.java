package app.core;

import android.os.Handler;

import kotlin.Unit;

import java.util.Calendar;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

/**
 * A class that firstly calculates delay to specified event and then notifies about the progress.
 * Accepts one of two values of the [DayPart] enum and schedules an event on the [Handler]'s [Looper]
 * every second, which notifies listener about the delay that is left to [DayPart].
 */
public final class DailyTimer {

    private final Handler handler;
    private final Calendar targetTime;
    private final Runnable runnable;
    private boolean scheduled;
    private final DayTime.DayPart dayPart;
    private Function1<? super Long, Unit> listener;

    /**
     * One second between progress notifications.
     */
    private static final long DELAY_MS = 1 * 1000;

    public static final DailyTimerCompanion companion = new DailyTimerCompanion(null);

    public DailyTimer(DayTime.DayPart dayPart) {
        Intrinsics.checkNotNullParameter(dayPart, "dayPart");
        this.dayPart = dayPart;

        // The target is fixed at construction. MORNING aims at 18:00 today, EVENING at 08:00
        // tomorrow and PREVIOUS_EVENING at 08:00 today.
        Calendar calendar = Calendar.getInstance();
        if (dayPart == DayTime.DayPart.MORNING) {
            calendar.set(Calendar.HOUR_OF_DAY, 18);
        } else {
            // The day is added before the hour is set; Calendar rolls the month and year over when
            // needed.
            if (dayPart == DayTime.DayPart.EVENING) calendar.add(Calendar.DAY_OF_YEAR, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 8);
        }
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        this.targetTime = calendar;
        // The handler is bound to the constructing thread's Looper, so the timer must be created
        // on a thread that has one.
        this.handler = new Handler();
        this.runnable = () -> tick();
    }

    private final void tick() {
        // This is the remaining time in milliseconds. For example, at 17:59:30 with an 18:00
        // target the listener receives 30000.
        long remaining = this.targetTime.getTimeInMillis() - System.currentTimeMillis();
        if (remaining > 0) {
            Function1<? super Long, Unit> progressListener = this.listener;
            if (progressListener != null) {
                progressListener.invoke(remaining);
            }
        } else {
            // Once the target has passed, the timer stops and posts no further ticks. Because the
            // target never moves, it will not resume.
            stop();
            return;
        }

        schedule();
    }

    /**
     * The first tick runs at once on the calling thread. Each tick then reposts itself every
     * DELAY_MS.
     */
    public final void start() {
        if (!this.scheduled) {
            this.runnable.run();
            this.scheduled = true;
        }
    }

    public final void stop() {
        if (this.scheduled) {
            // Removing the pending callback breaks the self-reposting chain started by tick.
            this.handler.removeCallbacks(this.runnable);
            this.scheduled = false;
        }
    }

    private final void schedule() {
        this.handler.postDelayed(this.runnable, DELAY_MS);
    }

    public final void setListener(Function1<? super Long, Unit> callback) {
        this.listener = callback;
    }

    public static final class DailyTimerCompanion {
        private DailyTimerCompanion() {
        }

        public DailyTimerCompanion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }


}
