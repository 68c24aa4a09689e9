/*
 * Immutable value holding a background's drawable resource id, its name and its DayTime.DayPart.
 * All three are fixed in the constructor and only read through getters, and nothing validates
 * them.
 */
package common;

import app.core.DayTime;

/** One background of the Today screen: its drawable, its name and the day part it belongs to. */
public final class TodayBackground {
    private final int resId;
    private final String backgroundName;
    private final DayTime.DayPart dayPart;

    public TodayBackground(int resId, String backgroundName, DayTime.DayPart dayPart) {
        this.resId = resId;
        this.backgroundName = backgroundName;
        this.dayPart = dayPart;
    }

    public int getResId() {
        return resId;
    }

    public String getBackgroundName() {
        return backgroundName;
    }

    /** The day part decides the quote's text colour on this background. */
    public DayTime.DayPart getDayPart() {
        return dayPart;
    }
}
