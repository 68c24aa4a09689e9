/*
 * Reads app-wide flags from the application context's default shared preferences; isAppPrepared is
 * false until that flag has been stored as true.
 */
package app.belririx;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.beltenex.quotes.BQApp;

public class AppPreferences {

    public static boolean isAppPrepared() {
        return getPreferences().getBoolean("key_app_is_prepared-v5", false);
    }

    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(BQApp.Companion.getContext());
    }
}
