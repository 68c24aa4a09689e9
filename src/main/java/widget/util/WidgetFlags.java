/*
 * Holds two process-wide static flags that setFlags writes together, while isSupported reports
 * true unconditionally.
 */
package widget.util;

public class WidgetFlags {

    /**
     * Stays false until setFlags is first called.
     */
    private static boolean enabled;
    private static boolean compact;

    public static void setFlags(boolean enabled,
                                boolean compact) {
        WidgetFlags.enabled = enabled;
        WidgetFlags.compact = compact;
    }

    public static boolean isSupported() {
        return true;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
