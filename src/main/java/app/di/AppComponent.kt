/*
 * Exposes the app injector and a direct way to inject the application.
 */
package app.di

import com.beltenex.quotes.BQApp
import dagger.android.AndroidInjector

/** The app's object graph; AppComponent2 builds it. */
interface AppComponent {
    val injector: AndroidInjector<BQApp>

    fun inject(app: BQApp)
}
