package app.core;

import android.os.Handler;

import cb.v_2;

import java.util.Calendar;

import ob.l_2;

import pb.i_2;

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
    private l_2<? super Long, v_2> listener;

    /**
     * One second between progress notifications.
     */
    private static final long DELAY_MS = 1 * 1000;

    public static final DailyTimerCompanion companion = new DailyTimerCompanion(null);

    public DailyTimer(DayTime.DayPart dayPart) {
        i_2.g(dayPart, "dayPart");
        this.dayPart = dayPart;

        // The target is fixed at construction. MORNING aims at 18:00 today, and any other part
        // aims at 08:00 tomorrow.
        Calendar calendar = Calendar.getInstance();
        if (dayPart == DayTime.DayPart.MORNING) {
            calendar.set(Calendar.HOUR_OF_DAY, 18);
        } else {
            // The day is added before the hour is set; Calendar rolls the month and year over when
            // needed.
            calendar.add(Calendar.DAY_OF_YEAR, 1);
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
        long calculateDelay = this.targetTime.getTimeInMillis() - System.currentTimeMillis();
        if (calculateDelay > 0) {
            l_2<? super Long, v_2> clickCallback = this.listener;
            if (clickCallback != null) {
                clickCallback.g(calculateDelay);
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

    public final void setListener(l_2<? super Long, v_2> callback) {
        this.listener = callback;
    }

    public static final class DailyTimerCompanion {
        private DailyTimerCompanion() {
        }

        public DailyTimerCompanion(pb.e_2 marker) {
            this();
        }
    }


}
