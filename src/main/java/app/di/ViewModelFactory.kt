/*
 * Builds Android view models from a map that links each view model class to a provider, and fills
 * that map from an AppComponent2. When a screen asks for a class, create finds its provider and
 * calls it. viewModelCreators supplies the map, with one lambda per class. Each lambda builds a
 * new instance whenever it is called. Caching of the result per owner is left to
 * ViewModelProvider, which calls create only when its store holds no instance for that class.
 */
package app.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.cyrifen.CyriFenViewModel
import app.melrilio.ZalveFenDetailViewModel
import app.melrilio.ZalveFenDetailViewModel_Factory
import app.quotes2.QuoteViewModel
import app.quotes2.QuoteViewModelFactory
import app.splash.SplashViewModel
import app.zalvefen.ZalveFenViewModel
import bralevio.BraleVioViewModel
import bralevio.BraleVioViewModelFactory
import favourites.FavouritesViewModel
import app.today.TodayQuotesViewModel
import app.today.TodayQuotesViewModelFactory
import quote.details.QuoteDetailsViewModel
import quote.details.QuoteDetailsViewModelFactory
import javax.inject.Provider
import app.quotes.search.AuthorListViewModel
import app.quotes.search.AuthorListViewModel_Factory
import app.quotes.search.SearchViewModel
import app.quotes.search.SearchViewModel_Factory
import app.recent.RecentQuotesViewModel
import ui.CategoriesViewModel
import ui.CategoriesViewModelFactory
import ui.QuotesViewModel
import ui.QuotesViewModelFactory

/**
 * creators is read on every create call and never changed here, so the set of buildable classes is
 * fixed when the factory is constructed.
 */
class ViewModelFactory(private val creators: Map< Class< out ViewModel>, Provider<ViewModel>>) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Without an exact match, use the first creator registered for a subclass of the requested class
        var creator = creators[modelClass] ?: creators.entries.firstOrNull {
            // A map from mapOf keeps insertion order, so the fallback picks the earliest listed
            // match. For example, create(ViewModel::class.java) has no exact key, SplashViewModel
            // is the first assignable entry, and a SplashViewModel is returned.
            modelClass.isAssignableFrom(it.key)
        }?.value ?: throw IllegalArgumentException("Unknown model class $modelClass")
        try {
            // The cast is unchecked because of type erasure, so it relies on each entry's provider
            // building an instance of its own key class.
            return creator.get() as T
        } catch (e: Exception) {
            // Any exception thrown while building the view model reaches the caller as a
            // RuntimeException whose cause is the original exception.
            throw RuntimeException(e)
        }
    }
}

/** The view models that ViewModelFactory builds; a screen's view model registers with one line. */
fun viewModelCreators(c: AppComponent2): Map<Class<out ViewModel>, Provider<ViewModel>> = mapOf(
    SplashViewModel::class.java to Provider<ViewModel> {
        // A lambda runs only when create asks for its class, so each dependency is taken from the
        // component at that moment and not when the map is built.
        SplashViewModel(c.licenceChecker.get(), c.notificationTopics.get(), c.localPreference.get(), c.firebaseAuth.get(),
            c.context.get(), c.dailyNotificationManager.get(), c.alarmScheduler.get())
    },
    TodayQuotesViewModel::class.java to Provider<ViewModel> {
        // newInstance receives the component's members as they are, without get(), while the
        // direct constructor calls such as SplashViewModel's resolve each member with get() first.
        TodayQuotesViewModelFactory.newInstance(c.appDataRepository, c.userDataRepository, c.resourceProvider, c.localPreference, c.themeManager, c.analyticsEvents)
    },
    QuoteDetailsViewModel::class.java to Provider<ViewModel> {
        QuoteDetailsViewModelFactory.newInstance(c.appDataRepository, c.userDataRepository, c.resourceProvider, c.localPreference)
    },
    FavouritesViewModel::class.java to Provider<ViewModel> {
        FavouritesViewModel(c.appDataRepository.get(), c.userDataRepository.get(), c.localPreference.get())
    },
    BraleVioViewModel::class.java to Provider<ViewModel> {
        BraleVioViewModelFactory.provideInstance(c.appDataRepository, c.userDataRepository, c.localPreference)
    },
    CyriFenViewModel::class.java to Provider<ViewModel> { CyriFenViewModel(c.userDataRepository.get()) },
    QuoteViewModel::class.java to Provider<ViewModel> { QuoteViewModelFactory.newInstance(c.appDataRepository, c.userDataRepository) },
    ZalveFenViewModel::class.java to Provider<ViewModel> { ZalveFenViewModel(c.appDataRepository.get()) },
    ZalveFenDetailViewModel::class.java to Provider<ViewModel> {
        ZalveFenDetailViewModel_Factory.newInstance(c.firestoreQuoteRepository, c.appDataRepository, c.analyticsEvents)
    },
    CategoriesViewModel::class.java to Provider<ViewModel> {
        CategoriesViewModelFactory.newInstance(c.appDataRepository, c.premiumAccessManager, c.contentsUtil)
    },
    QuotesViewModel::class.java to Provider<ViewModel> {
        QuotesViewModelFactory.newInstance(c.appDataRepository, c.userDataRepository, c.localPreference)
    },
    app.quotes.search.QuoteListViewModel::class.java to Provider<ViewModel> {
        // Two different classes named QuoteListViewModel are registered, so each is written with
        // its package. The one from app.quotes.search is the class AuthorQuotesFragment requests,
        // and it matches this key exactly.
        app.quotes.search.QuoteListViewModelFactory.provideInstance(c.appDataRepository, c.userDataRepository, c.localPreference, c.premiumAccessManager, c.contentsUtil)
    },
    app.quotes3.QuoteListViewModel::class.java to Provider<ViewModel> {
        // This app.quotes3 class is a separate key, so asking for one QuoteListViewModel never
        // returns the other.
        app.quotes3.QuoteListViewModelFactory.newInstance(c.appDataRepository, c.userDataRepository, c.localPreference, c.premiumAccessManager, c.contentsUtil)
    },
    SearchViewModel::class.java to Provider<ViewModel> {
        SearchViewModel_Factory.newInstance(c.appDataRepository, c.premiumAccessManager, c.contentsUtil)
    },
    AuthorListViewModel::class.java to Provider<ViewModel> { AuthorListViewModel_Factory.newInstance(c.appDataRepository) },
    RecentQuotesViewModel::class.java to Provider<ViewModel> {
        RecentQuotesViewModel(c.appDataRepository.get(), c.userDataRepository.get(), c.localPreference.get())
    },
    signin.SignInViewModel::class.java to Provider<ViewModel> { signin.SignInViewModel(c.authRepository.get(), c.googleSignInClient.get()) },
    signup.SignUpViewModel::class.java to Provider<ViewModel> { signup.SignUpViewModel(c.authRepository.get(), c.googleSignInClient.get()) },
    forgetpassword.ForgetPasswordViewModel::class.java to Provider<ViewModel> { forgetpassword.ForgetPasswordViewModel(c.authRepository.get()) },
    app.settings.ProfileSettingsViewModel::class.java to Provider<ViewModel> {
        app.settings.ProfileSettingsViewModel(c.authRepository.get(), c.alarmScheduler.get(), c.dailyNotificationManager.get(), c.notificationTopics.get())
    },
)
