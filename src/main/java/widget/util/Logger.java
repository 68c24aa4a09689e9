/*
 * Sends widget messages to Android's debug log under the caller's tag.
 */
package widget.util;

import android.util.Log;

/** Debug log of the widget code. */
public final class Logger {

    private Logger() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
