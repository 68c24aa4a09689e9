/*
 * Calendar helpers in the device's default time zone: a whole-year distance and a three-way split
 * of the day.
 */
package app.core;

import java.util.Calendar;
import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

public final class DayTime {

    public enum DayPart {
        PREVIOUS_EVENING,
        MORNING,
        EVENING
    }

    public static final DayTimeCompanion companion = new DayTimeCompanion(null);

    public static final class DayTimeCompanion {

        private DayTimeCompanion() {
        }

        public DayTimeCompanion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Compares only the year fields, whatever the argument order. The last day of one year and
         * the first day of the next give 1, while two far-apart days within one year give 0.
         */
        public final int yearsBetween(Date from, Date to) {
            Intrinsics.checkNotNullParameter(from, "from");
            Intrinsics.checkNotNullParameter(to, "to");

            Calendar calendarTo = Calendar.getInstance();
            calendarTo.setTime(to);

            Calendar calendarFrom = Calendar.getInstance();
            calendarFrom.setTime(from);

            int yearTo = calendarTo.get(Calendar.YEAR);
            int yearFrom = calendarFrom.get(Calendar.YEAR);

            return Math.abs(yearTo - yearFrom);
        }

        public final DayPart currentDayPart() {

            DayPart dayPart;
            int hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

            // Hours 0 to 7 map to PREVIOUS_EVENING, 8 to 17 to MORNING and 18 to 23 to EVENING.
            if (hourOfDay < 8) {
                dayPart = DayPart.PREVIOUS_EVENING;
            } else if (8 <= hourOfDay && hourOfDay < 18) {
                dayPart = DayPart.MORNING;
            } else {
                dayPart = DayPart.EVENING;
            }

            return dayPart;
        }
    }

}
