/*
 * Keeps the app's colour theme, persisted under the "current_theme" preference, and picks the
 * day's background image and status bar look. The constructor reads the saved key once and falls
 * back to GOLD when it is missing or unknown, and setTheme updates memory and preferences
 * together. getBackground rotates through three images per day part by day of year. The window
 * helpers change system bars only on API 21 and above.
 */
package app.core;

import android.os.Build;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.analytics.CommonUtilsKt;
import app.prefs.LocalPreference;
import common.TodayBackground;

import kotlin.collections.CollectionsKt;

import java.util.Calendar;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import pl.beltenex.quotes.R;

public final class ThemeManager {

    public static final ThemeManagerCompanion companion = new ThemeManagerCompanion(null);

    private final LocalPreference preferences;
    private final List<TodayBackground> morningBackgrounds;
    private final List<TodayBackground> eveningBackgrounds;
    /**
     * Field initializers run before the constructor body, so this is already set when themeFromKey
     * needs it.
     */
    private final Theme defaultTheme = Theme.GOLD;
    private Theme currentTheme;

    public ThemeManager(LocalPreference localPreference) {
        Intrinsics.checkNotNullParameter(localPreference, "localPreference");

        // Each list needs three entries, since getBackground indexes them with a value from 0 to
        // 2.
        this.morningBackgrounds = CollectionsKt.listOf(new TodayBackground[]{
                new TodayBackground(R.drawable.today_bg_morning_1, "morning_1", DayTime.DayPart.MORNING),
                new TodayBackground(R.drawable.today_bg_morning_2, "morning_2", DayTime.DayPart.MORNING),
                new TodayBackground(R.drawable.today_bg_morning_3, "morning_3", DayTime.DayPart.MORNING)
        });

        this.eveningBackgrounds = CollectionsKt.listOf(new TodayBackground[]{
                new TodayBackground(R.drawable.today_bg_evening_1, "evening_1", DayTime.DayPart.EVENING),
                new TodayBackground(R.drawable.today_bg_evening_2, "evening_2", DayTime.DayPart.EVENING),
                new TodayBackground(R.drawable.today_bg_evening_3, "evening_3", DayTime.DayPart.EVENING)
        });
        this.preferences = localPreference;
        // Reads the saved key once; preference changes made elsewhere later are not picked up by
        // this instance.
        this.currentTheme = this.themeFromKey(localPreference.getString("current_theme", null));
    }

    public final TodayBackground getBackground() {

        // DAY_OF_YEAR starts at 1, so day 100 gives 100 % 3 = 1 and picks the second image.
        int backgroundPos = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % 3;
        DayTime.DayPart dayPart = DayTime.companion.currentDayPart();

        TodayBackground background;
        switch (dayPart) {
            case MORNING:
                background = morningBackgrounds.get(backgroundPos);
                break;
            // PREVIOUS_EVENING also lands here, so before 08:00 an evening image is used.
            default:
                background = eveningBackgrounds.get(backgroundPos);
                break;
        }

        return background;
    }

    public final Theme getTheme() {
        return this.currentTheme;
    }

    /**
     * The key is stored, not the enum name, so renaming a Theme key makes saved values fall back
     * to GOLD on the next start.
     */
    public final void setTheme(Theme value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.currentTheme = value;
        this.preferences.putString("current_theme", value.getKey());
    }

    /**
     * A null or unknown key matches no constant, giving defaultTheme.
     */
    private final Theme themeFromKey(String key) {
        Theme theme = null;

        for (Theme candidate : Theme.values()) {
            if (Intrinsics.areEqual(candidate.getKey(), key)) {
                theme = candidate;
                break;
            }
        }

        Theme result;

        if (theme != null) {
            result = theme;
        } else {
            result = this.defaultTheme;
        }

        return result;
    }

    public final void applyFullscreen(AppCompatActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        if (Build.VERSION.SDK_INT >= 21) {
            // Lets content draw under the status bar while keeping insets stable; these flags
            // replace any other system UI flags set on the decor view.
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );
        }
    }

     /**
      * Bit 4 of mask discards the passed color, so a themed applyStatusBar call falls back to the
      * colorStatusBar theme attribute.
      */
     public static void applyStatusBarDefault(ThemeManager manager, FragmentActivity activity, boolean themed, Integer color, int mask, Object unused) {
        if ((mask & 4) != 0) {
            color = null;
        }
        manager.applyStatusBar(activity, themed, color);
    }

    public final void applyStatusBar(FragmentActivity activity, boolean themed, Integer color) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        if (Build.VERSION.SDK_INT >= 21) {

            int statusBarColor;
            // Themed bars take the explicit color or the theme attribute; otherwise a fixed
            // semi-transparent color resource is used.
            if (themed) {
                if (color != null) {
                    statusBarColor = color.intValue();
                } else {
                    statusBarColor = CommonUtilsKt.resolveThemeAttribute(activity, R.attr.colorStatusBar, null, false, 6, null);
                }
                activity.getWindow().setStatusBarColor(statusBarColor);
            } else {
                activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.status_bar_bg_semitransparent));
            }
        }
    }

    public static final class ThemeManagerCompanion {
        private ThemeManagerCompanion() {
        }

        public ThemeManagerCompanion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

    }

    public enum Theme {
        GOLD("theme_gold",
                R.string.theme_gold,
                R.style.App_Theme_Gold,
                R.color.gold_color1,
                R.color.gold_color2,
                R.color.gold_color3),
        BLUE("theme_blue",
                R.string.theme_blue,
                R.style.App_Theme_Blue,
                R.color.blue_color1,
                R.color.blue_color2,
                R.color.blue_color3);

        /**
         * Persisted by setTheme and matched by themeFromKey, so it must be unique among the
         * constants.
         */
        private final String key;

        private final int displayName;

        private final int style;

        /**
         * The three colors are color resource ids, returned by primaryColor, secondaryColor and
         * tertiaryColor in that order.
         */
        private final int color1;

        private final int color2;

        private final int color3;

        Theme(String key, int displayName, int style,
              int color1, int color2, int color3) {
            this.key = key;
            this.displayName = displayName;
            this.style = style;
            this.color1 = color1;
            this.color2 = color2;
            this.color3 = color3;
        }

        public final String getKey() {
            return key;
        }

        public final int displayNameRes() {
            return displayName;
        }

        public final int styleRes() {
            return style;
        }

        public final int primaryColor() {
            return color1;
        }

        public final int secondaryColor() {
            return color2;
        }

        public final int tertiaryColor() {
            return color3;
        }
    }


}
