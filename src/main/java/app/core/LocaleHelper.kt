/*
 * Builds a context whose resources use one fixed language, with ViewPump inflation on top.
 */
package app.core

import android.content.Context
import android.content.res.Configuration
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import java.util.Locale

/** Wraps an activity's base context in the app's language and the ViewPump font inflation. */
class LocaleHelper {
    companion object {
        /** The language of the app's content, as LocaleCheck and the quotes service use it. */
        private const val APP_LANGUAGE = "pl"

        fun wrap(context: Context): Context {
            // Copies the configuration so the caller's own resources stay unchanged.
            val configuration = Configuration(context.resources.configuration)
            configuration.setLocale(Locale(APP_LANGUAGE))
            // Localize first, wrap second, so ViewPump inflates against the localized resources.
            return ViewPumpContextWrapper.wrap(context.createConfigurationContext(configuration))
        }
    }
}
