/*
 * Reads and writes one widget's settings in a named private shared-preferences file and turns them
 * into text for a settings screen. Most settings are stored as strings and parsed on each read,
 * while colours are stored as ints. Each text or name method takes a raw value, such as a newly
 * chosen preference value, falls back to the stored setting when that value is null, and formats
 * the result through a shared helper or a string resource. The last three methods expose values
 * already read elsewhere in the class under other names.
 */
package app.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;

import pl.beltenex.quotes.R;

public class WidgetPreferences {
    private final Context context;
    private SharedPreferences preferences;

    /**
     * The name selects the preferences file, so each name keeps its own set of settings.
     */
    public WidgetPreferences(Context context, String preferencesName) {
        this.context = context;
        this.preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }

    /**
     * Only LEFT, CENTER and RIGHT have labels; any other value, including combined gravity flags,
     * gives an empty string.
     */
    private String gravityLabel(int gravity) {
        switch (gravity) {
            case Gravity.LEFT:
                return context.getString(R.string.widget_controller_gravity_left);
            case Gravity.CENTER:
                return context.getString(R.string.widget_controller_gravity_center);
            case Gravity.RIGHT:
                return context.getString(R.string.widget_controller_gravity_right);
            default:
                return "";
        }
    }

    /**
     * Codes 0 to 3 map to normal, bold, italic and bold-italic; any other code gives an empty
     * string.
     */
    private String styleLabel(int style) {
        switch (style) {
            case 0:
                return context.getString(R.string.widget_controller_text_normal);
            case 1:
                return context.getString(R.string.widget_controller_text_bold);
            case 2:
                return context.getString(R.string.widget_controller_text_italic);
            case 3:
                return context.getString(R.string.widget_controller_text_bold_italic);
            default:
                return "";
        }
    }

    public String gravityName(String gravityValue) {
        int gravity;
        if (gravityValue != null) {
            // The raw value must be a decimal integer string; anything else makes Integer.valueOf
            // throw NumberFormatException, and the same holds in the sibling methods.
            gravity = Integer.valueOf(gravityValue);
        } else {
            gravity = getQuoteGravity();
        }
        return gravityLabel(gravity);
    }

    public String linesLabel(String linesValue) {
        int lines;
        if (linesValue != null) {
            lines = Integer.valueOf(linesValue);
        } else {
            lines = getQuoteLines();
        }
        // A count of 999 or more means no limit: 1 gives the single-line label, 4 gives the
        // multi-line label formatted with 4, and 1000 gives the no-limit label.
        if (lines == 1) {
            return context.getString(R.string.widget_controller_line);
        } else if (lines < 999) {
            return context.getString(R.string.widget_controller_line_multi, lines);
        } else {
            return context.getString(R.string.widget_controller_line_no_limit);
        }
    }

    public String sizeText(String sizeValue) {
        float size;
        if (sizeValue != null) {
            size = Float.valueOf(sizeValue);
        } else {
            size = getQuoteSize();
        }
        // A float always prints with a decimal part, so a stored "12" is shown as "12.0".
        return String.valueOf(size);
    }

    public String styleName(String styleValue) {
        int style;
        if (styleValue != null) {
            style = Integer.valueOf(styleValue);
        } else {
            style = getQuoteStyle();
        }
        return styleLabel(style);
    }

    public String typefaceName(String typefaceValue) {
        if (typefaceValue == null) {
            typefaceValue = getQuoteTypeface();
        }
        // Only the first character is uppercased, so "default" becomes "Default" and "sans-serif"
        // becomes "Sans-serif"; an empty string throws.
        return typefaceValue.substring(0, 1).toUpperCase() + typefaceValue.substring(1, typefaceValue.length());
    }

    public String randomButtonActionName(String actionValue) {
        int action;
        if (actionValue != null) {
            action = Integer.valueOf(actionValue);
        } else {
            action = getRandomButtonAction();
        }
        // The action code is used directly as an index into the names array, so a code outside it
        // throws.
        return context.getResources().getStringArray(R.array.widget_button_actions_names)[action];
    }

    public String quoteUpdateTimeText(String timeValue) {
        if (timeValue == null) {
            timeValue = getAdvancedUpdateTime();
        }
        // Stored as "hour=minute"
        String[] timeArr = timeValue.split("=");
        // Single-digit parts get a leading zero: the default "8=0" becomes hour "08" and minute
        // "00". A value without "=" throws when reading timeArr[1].
        String hour = timeArr[0].length() > 1 ? timeArr[0] : "0" + timeArr[0];
        String minute = timeArr[1].length() > 1 ? timeArr[1] : "0" + timeArr[1];
        return context.getString(R.string.widget_controller_change_quote_every_day_at, hour, minute);
    }

    public CharSequence categoryName(String categoryKey, String displayValue) {
        int displayIdx;
        if (displayValue != null) {
            displayIdx = Integer.valueOf(displayValue);
        } else {
            displayIdx = getIntPref(categoryKey);
        }

        // Values 0 to 2 index the display-names array directly; from 3 up, the label comes from
        // the separately stored category id instead.
        if (displayIdx < 3) {
            return context.getResources().getStringArray(R.array.widget_display_quotes_names)[displayIdx];
        } else {
            int categoryId = getCategoryId(categoryKey);
            String[] values = context.getResources().getStringArray(R.array.widget_content_category_values);
            int position = 0;
            // The loop does not stop at a match, so the last matching entry wins; when no entry
            // matches, position stays 0 and the first category name is shown.
            for (int i = 0; i < values.length; i++) {
                if (values[i].equals(String.valueOf(categoryId))) {
                    position = i;
                }
            }
            return context.getResources().getStringArray(R.array.widget_content_category_names)[position];
        }
    }

    private String hexColor(int color) {
        // The mask drops the alpha byte and %06X pads to six digits, so 0xFF888888 gives "#888888"
        // and 0xFF0000FF gives "#0000FF".
        return String.format("#%06X", 0xFFFFFF & color);
    }

    public String actionButtonColorText(String colorValue) {
        int color;
        if (colorValue != null) {
            // A raw colour is a signed decimal string, so "-7829368" parses to 0xFF888888.
            color = Integer.valueOf(colorValue);
        } else {
            color = getActionButtonColor();
        }
        return hexColor(color);
    }

    public String authorImageActionName(String actionValue) {
        int action;
        if (actionValue != null) {
            action = Integer.valueOf(actionValue);
        } else {
            action = getAuthorImageAction();
        }
        return context.getResources().getStringArray(R.array.widget_button_actions_names)[action];
    }

    public String updateFrequencyText(String unitsValue) {
        if (unitsValue == null) {
            unitsValue = getBasicUpdateFrequency();
        }
        // Stored as "count=unit", unit being m, h or d
        String[] units = unitsValue.split("=");

        // Only the exact string "1" picks the singular unit; "01" is treated as plural.
        boolean hasSingle = units[0].equals("1");

        // An unknown unit letter leaves the unit text empty instead of failing.
        String unitStr = "";
        if (units[1].equals("m")) {
            unitStr = context.getString(hasSingle ? R.string.widget_controller_minute : R.string.widget_controller_minute_multi);
        } else if (units[1].equals("h")) {
            unitStr = context.getString(hasSingle ? R.string.widget_controller_hour : R.string.widget_controller_hour_multi);
        } else if (units[1].equals("d")) {
            unitStr = context.getString(hasSingle ? R.string.widget_controller_day : R.string.widget_controller_day_multi);
        }

        // The default "6=h" gives the count "6" with the plural hour label.
        return context.getString(R.string.widget_controller_change_quote_every, units[0], unitStr);
    }

    public CharSequence authorImageBgColorText(String colorValue) {
        int color;
        if (colorValue != null) {
            color = Integer.valueOf(colorValue);
        } else {
            color = getAuthorImageBgColor();
        }
        return hexColor(color);
    }

    public String authorColorText(String colorValue) {
        int color;
        if (colorValue != null) {
            color = Integer.valueOf(colorValue);
        } else {
            color = getAuthorColor();
        }
        return hexColor(color);
    }

    public String authorGravityText(String gravityValue) {
        int gravity;
        if (gravityValue != null) {
            gravity = Integer.valueOf(gravityValue);
        } else {
            gravity = getAuthorGravity();
        }
        return gravityLabel(gravity);
    }

    public String authorSizeText(String sizeValue) {
        float size;
        if (sizeValue != null) {
            size = Float.valueOf(sizeValue);
        } else {
            size = getAuthorSize();
        }
        return String.valueOf(size);
    }

    public String authorStyleText(String styleValue) {
        int style;
        if (styleValue != null) {
            style = Integer.valueOf(styleValue);
        } else {
            style = getAuthorStyle();
        }
        return styleLabel(style);
    }

    public String authorTypefaceName(String typefaceValue) {
        if (typefaceValue == null) {
            typefaceValue = getAuthorTypeface();
        }
        return typefaceValue.substring(0, 1).toUpperCase() + typefaceValue.substring(1, typefaceValue.length());
    }

    public CharSequence navigationBgColorText(String colorValue) {
        int color;
        if (colorValue != null) {
            color = Integer.valueOf(colorValue);
        } else {
            color = getNavigationBgColor();
        }
        return hexColor(color);
    }

    public String quoteColorText(String colorValue) {
        int color;
        if (colorValue != null) {
            color = Integer.valueOf(colorValue);
        } else {
            color = getQuoteColor();
        }
        return hexColor(color);
    }

    public int getQuoteGravity() {
        // Stored as a decimal string and parsed on every call; a stored value that is not a number
        // throws NumberFormatException, as in the other string-backed getters.
        return Integer.valueOf(preferences.getString("pref_layout_quote_gravity", "17"));
    }

    public int getQuoteLines() {
        return Integer.valueOf(preferences.getString("pref_appear_quote_lines", "4"));
    }

    public float getQuoteSize() {
        return Float.valueOf(preferences.getString("pref_appear_quote_size", "12"));
    }

    public int getQuoteStyle() {
        return Integer.valueOf(preferences.getString("pref_appear_quote_style", "0"));
    }

    public String getQuoteTypeface() {
        return preferences.getString("pref_appear_quote_typeface", "default");
    }

    public int getRandomButtonAction() {
        return Integer.valueOf(preferences.getString("pref_layout_random_btn_action", "0"));
    }

    public void setLayoutSize(int value) {
        // commit() writes synchronously; the size is stored as a string so that getLayoutSize can
        // parse it back.
        preferences.edit().putString("pref_layout_size", String.valueOf(value)).commit();
    }

    public void setAdvancedUpdateTime(String value) {
        // Expected in the "hour=minute" form that quoteUpdateTimeText splits.
        preferences.edit().putString("pref_content_advanced_update_time", value).commit();
    }

    public void setCategoryId(String categoryKey, String value) {
        // The key is categoryKey plus a fixed suffix, the same key that getCategoryId reads with
        // default "0".
        preferences.edit().putString(categoryKey + "-category_id-new", value).commit();
    }

    public void setBasicUpdateFrequency(String value) {
        // Expected in the "count=unit" form that updateFrequencyText splits.
        preferences.edit().putString("pref_content_basic_update_frequency", value).commit();
    }

    public boolean isShowAuthorImage() {
        return preferences.getBoolean("pref_layout_show_author_image", true);
    }

    public boolean isShowAuthorImageBg() {
        return preferences.getBoolean("pref_appear_show_author_image_bg", false);
    }

    public boolean isShowAuthorName() {
        return preferences.getBoolean("pref_layout_show_author_name", true);
    }

    public boolean isShowNavigation() {
        return preferences.getBoolean("pref_layout_show_navigation", false);
    }

    public boolean isShowNavigationBg() {
        return preferences.getBoolean("pref_appear_show_navigation_bg", false);
    }

    public boolean isShowQuotationMarks() {
        return preferences.getBoolean("pref_appear_show_quotation_marks", true);
    }

    public boolean isShowRandomButton() {
        return preferences.getBoolean("pref_layout_show_btn_random", true);
    }

    public boolean isShowBg() {
        return preferences.getBoolean("pref_appear_show_bg", true);
    }

    public String getAdvancedUpdateTime() {
        return preferences.getString("pref_content_advanced_update_time", "8=0");
    }

    public int getIntPref(String key) {
        // Reads any string-stored integer under the given key with default 0; categoryName uses it
        // to read a category key's display mode.
        return Integer.valueOf(preferences.getString(key, "0"));
    }

    public int getActionButtonColor() {
        // Colours are read with getInt, so a value stored under this key as a string would make
        // getInt throw ClassCastException; the same holds for the other colour getters.
        return preferences.getInt("pref_appear_action_btn_color", 0xFF888888);
    }

    public int getLayoutSize() {
        return Integer.valueOf(preferences.getString("pref_layout_size", "0"));
    }

    public String getBasicUpdateFrequency() {
        return preferences.getString("pref_content_basic_update_frequency", "6=h");
    }

    public int getAuthorImageBgColor() {
        return preferences.getInt("pref_appear_author_image_bg_color", 0xFFFFFFFF);
    }

    public int getAuthorImageAction() {
        return Integer.valueOf(preferences.getString("pref_layout_author_image_action", "0"));
    }

    public int getAuthorColor() {
        return preferences.getInt("pref_appear_author_color", 0xFFFFFFFF);
    }

    public int getAuthorGravity() {
        return Integer.valueOf(preferences.getString("pref_layout_author_gravity", "5"));
    }

    public float getAuthorSize() {
        return Float.valueOf(preferences.getString("pref_appear_author_size", "12"));
    }

    public int getAuthorStyle() {
        return Integer.valueOf(preferences.getString("pref_appear_author_style", "2"));
    }

    public String getAuthorTypeface() {
        return preferences.getString("pref_appear_author_typeface", "default");
    }

    public int getCategoryId(String key) {
        return Integer.valueOf(preferences.getString(key + "-category_id-new", "0"));
    }

    public int getNavigationBgColor() {
        return preferences.getInt("pref_appear_navigation_bg_color", 0xFFFFFFFF);
    }

    public boolean isPersonalized() {
        return preferences.getBoolean("pref_content_advanced_personalize", false);
    }

    public int getQuoteColor() {
        return preferences.getInt("pref_appear_quote_color", 0xFFFFFFFF);
    }

    // The names that the widget updater reads these settings by.

    public int getImageClickAction() {
        // Same stored value that authorImageActionName falls back to.
        return getAuthorImageAction();
    }

    public int getContentType(String key) {
        // The key is passed straight through, so this returns the same display-mode value that
        // categoryName reads.
        return getIntPref(key);
    }

    public boolean isAdvancedContent() {
        // Same flag that isPersonalized reads.
        return isPersonalized();
    }
}
