package res;

import pl.beltenex.quotes.R;

/** The app's string resources under the names that WidgetPreferences uses. */
public final class StringRes {
    public static final int widget_controller_change_quote_every = R.string.widget_controller_change_quote_every;
    public static final int widget_controller_change_quote_every_day_at = R.string.widget_controller_change_quote_every_day_at;
    public static final int widget_controller_day = R.string.widget_controller_day;
    public static final int widget_controller_day_multi = R.string.widget_controller_day_multi;
    public static final int widget_controller_gravity_center = R.string.widget_controller_gravity_center;
    public static final int widget_controller_gravity_left = R.string.widget_controller_gravity_left;
    public static final int widget_controller_gravity_right = R.string.widget_controller_gravity_right;
    public static final int widget_controller_hour = R.string.widget_controller_hour;
    public static final int widget_controller_hour_multi = R.string.widget_controller_hour_multi;
    public static final int widget_controller_line = R.string.widget_controller_line;
    public static final int widget_controller_line_multi = R.string.widget_controller_line_multi;
    public static final int widget_controller_line_no_limit = R.string.widget_controller_line_no_limit;
    public static final int widget_controller_minute = R.string.widget_controller_minute;
    public static final int widget_controller_minute_multi = R.string.widget_controller_minute_multi;
    public static final int widget_controller_text_bold = R.string.widget_controller_text_bold;
    public static final int widget_controller_text_bold_italic = R.string.widget_controller_text_bold_italic;
    public static final int widget_controller_text_italic = R.string.widget_controller_text_italic;
    public static final int widget_controller_text_normal = R.string.widget_controller_text_normal;
}
