package res;

import pl.beltenex.quotes.R;

/** The app's array resources under the names that WidgetPreferences uses. */
public final class ArrayRes {
    public static final int widget_button_actions_names = R.array.widget_button_actions_names;
    public static final int widget_content_category_names = R.array.widget_content_category_names;
    public static final int widget_content_category_values = R.array.widget_content_category_values;
    public static final int widget_display_quotes_names = R.array.widget_display_quotes_names;
}
