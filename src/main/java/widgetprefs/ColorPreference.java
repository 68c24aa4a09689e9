/*
 * Keeps a list choice as an int preference, converting between the list's string entry values and
 * the stored int.
 */
package widgetprefs;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * A list of colours whose value is stored as an int (ARGB), as WidgetPreferences reads colours
 * with getInt. The entry values are the colours as decimal ints.
 */
public class ColorPreference extends ListPreference {

    public ColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean persistString(String value) {
        // Integer.parseInt throws NumberFormatException for an entry value that is not a decimal
        // int.
        return persistInt(Integer.parseInt(value));
    }

    @Override
    protected String getPersistedString(String defaultValue) {
        // Example: with a default of "-1" and nothing saved, the result is "-1"; a null default
        // becomes 0.
        int fallback = defaultValue == null ? 0 : Integer.parseInt(defaultValue);
        return String.valueOf(getPersistedInt(fallback));
    }
}
