/*
 * Builds the whole object graph by hand from AppModule, two locally created modules and a set of
 * factories, then hands it to the application through inject(). Plain Provider lambdas build a new
 * object on every get(), while single() caches the first result for the component's lifetime. The
 * four injector maps are built lazily on first use. Each entry, looked up by an instance's class,
 * writes dependencies into that instance's fields or passes them through injector helpers.
 */
package app.di

import android.app.Activity
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.analytics.ResourceProvider
import app.core.LocaleCheck
import app.core.ReferralManager
import app.quotes.AppDataRepository
import app.quotes.LocalCache
import app.quotes.UserDataRepositoryFactory
import app.today.TodayFragment
import app.today.TodayFragmentInjector
import app.core.ContentsUtil
import app.promo.PromoDialogFragment
import app.promo.PromoDialogInjector
import app.quotes.search.AuthorListFragment
import app.quotes.search.AuthorQuotesFragment
import app.quotes.search.SearchFragment
import app.quotes3.PopularQuotesFragment
import app.recent.RecentQuotesFragment
import app.work.BqWorkerFactory
import com.beltenex.quotes.ui.QuotesActivity
import explore.ExploreFragment
import ui.CategoryFragment
import ui.CategoryQuotesFragment
import com.beltenex.quotes.BQApp
import app.cyrifen.CyriFenFragment
import app.melrilio.ZalveFenDetailInjector
import app.zalvefen.NorteVanFragment
import bralevio.HistoryFragment
import com.beltenex.quotes.photo.ui.details.ZalveFenDetailActivity
import com.beltenex.quotes.ui.BaseActivity
import com.beltenex.quotes.ui.collection.cyrifen.addnew.MyQuoteAddNewActivity
import favourites.FavouritesFragment
import com.beltenex.quotes.ui.MainActivity
import com.beltenex.quotes.ui.details.QuoteDetailsActivity
import com.beltenex.quotes.ui.splash.SplashActivity
import com.google.android.vending.licensing.LicenseChecker
import com.google.android.vending.licensing.StrictPolicy
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.DispatchingAndroidInjector_Factory
import dagger.internal.DoubleCheck
import javax.inject.Provider
import nortevan.NorteVanRepository
import nortevan.ZalveFenLocalStorageFactory
import quote.details.QuoteDetailsFragment
import quote.details.CatalogueQuoteDetailsFragment
import quote.details.QuoteDetailsInjector

/**
 * The component, written out by hand: one provider per binding (single() where a second instance
 * would break or lose state) and one injector map per kind of Android class. An activity, fragment,
 * service or receiver registers with one line in its map below, e.g.
 * `activity<QuotesActivity> { it.dispatchingAndroidInjector = fragmentInjector }` or
 * `bind<TodayFragment> { it.viewModelFactory = viewModelFactory.get() }`.
 */
class AppComponent2 private constructor(module: AppModule) : AppComponent {

    /**
     * Collects the one required module; the component creates AlarmModule and DataModule itself.
     */
    class Builder internal constructor() {
        private var appModule: AppModule? = null

        fun appModule(appModule: AppModule) = apply { this.appModule = appModule }

        /**
         * Kotlin's checkNotNull throws IllegalStateException with this message when appModule was
         * never set.
         */
        fun build(): AppComponent = AppComponent2(checkNotNull(appModule) { "AppModule must be set" })
    }

    /**
     * Created along with the component, so each AppComponent2 has its own module objects.
     */
    private val alarmModule = AlarmModule()
    private val dataModule = DataModule()

    /**
     * Calls the module again on each get(); nothing here is cached unless it is wrapped in
     * single().
     */
    val context = Provider { module.provideContext() }
    val sharedPreferences = Provider { module.provideSharedPreferences() }
    /**
     * Built once, so the SharedPreferences provider above is read only on that first call.
     */
    val localPreference = single { module.provideLocalPreference(sharedPreferences.get()) }
    val gson = single { module.provideGson() }
    val firebaseAuth = Provider { module.provideFirebaseAuth() }
    val firestore = single { module.provideFirestore() }
    val googleSignInClient = Provider { module.provideGoogleSignInClient(context.get()) }
    /**
     * A fresh client on each get(); ReferralManager, being single, keeps the one it receives and
     * later closes it.
     */
    val installReferrerClient = Provider { module.provideInstallReferrerClient(context.get()) }
    val workManager = single { module.provideWorkManager(context.get(), BqWorkerFactory()) }
    val billingListener = Provider { module.provideBillingListener() }
    val remoteConfigManager = single { module.provideRemoteConfigManager() }
    /**
     * One theme manager, shared by the application, every activity and several fragments.
     */
    val themeManager = single { module.provideThemeManager(localPreference.get()) }
    val notificationTopics = Provider { module.provideNotificationTopics(localPreference.get()) }
    val locationRepository = single { module.provideLocationRepository(localPreference.get()) }
    /**
     * A factory passed in as an object captures the provider fields right now, so every provider
     * handed over this way must be declared above; one declared below would still be null when
     * passed. Lambda bodies read properties only when called, so their order does not matter.
     */
    val analyticsEvents = single(AnalyticsServiceFactory.create(module, context))
    val localeCheck = Provider { LocaleCheck() }
    val resourceProvider = Provider { ResourceProvider(context.get()) }
    /**
     * A new LicenseChecker, with a new StrictPolicy, on each get().
     */
    val licenceChecker = Provider { LicenseChecker(context.get(), StrictPolicy(), LICENCE_PUBLIC_KEY) }
    val contentsUtil = Provider { ContentsUtil() }

    /**
     * LocalCache is single, so the user-quote and today-quote repositories built from it share one
     * instance.
     */
    val localCache: Provider<LocalCache> = single { app.quotes.LocalCacheFactory.provideLocalCache(localPreference, gson) }
    /**
     * The factory builds a new repository on each get(); single() here turns that into one shared
     * repository.
     */
    val firestoreQuoteRepository = single(FirestoreQuoteRepositoryFactory.create(dataModule, firestore))
    val userQuoteRepository = single(UserQuoteRepositoryFactory.create(dataModule, localCache))
    val todayQuotesRepository = single(TodayQuotesRepositoryFactory.create(dataModule, localCache))
    /**
     * Not wrapped in single(); ReferralManager, itself single, asks it only once.
     */
    val quoteRemoteSource = FirestoreAccessFactory.create(dataModule, firestore)
    val userDataRepository = single { UserDataRepositoryFactory.provideUserDataRepository(firestoreQuoteRepository, userQuoteRepository) }
    /**
     * Built on each get(); inject() asks for it once, for the application.
     */
    val authStateSyncer = Provider { module.provideAuthStateSyncer(userDataRepository.get()) }
    val zalveFenLocalStorage = Provider { ZalveFenLocalStorageFactory.provideInstance(localCache) }
    /**
     * A new repository each time, but appDataRepository, being single, asks for it only once.
     */
    val norteVanRepository = Provider { NorteVanRepository(zalveFenLocalStorage.get(), firestoreQuoteRepository.get()) }
    val appDataRepository = single {
        AppDataRepository(context.get(), userDataRepository.get(), localCache.get(), todayQuotesRepository.get(), norteVanRepository.get())
    }
    /**
     * Not wrapped in single(), and DailyQuoteAlarmSchedulerFactory builds a new scheduler on every
     * get(), so each alarm receiver injection gets its own.
     */
    val alarmScheduler = DailyQuoteAlarmSchedulerFactory.create(alarmModule, context)

    /**
     * Because it is single(), the instance that iapBilling receives and the one inject() gives the
     * application are the same object.
     */
    val referralManager = single {
        ReferralManager(installReferrerClient.get(), quoteRemoteSource.get(), localPreference.get(), firebaseAuth.get())
    }
    /**
     * Calling get() here also builds referralManager, since billing takes it as an input.
     */
    val iapBilling = single { module.provideIapBilling(context.get(), localCache.get(), referralManager.get()) }
    val premiumAccessManager = single { module.providePremiumAccessManager(iapBilling.get()) }
    /**
     * One ads manager for every fragment and activity below, built from four single inputs.
     */
    val adsManager = single(AdsManagerFactory.create(module, premiumAccessManager, locationRepository, analyticsEvents, remoteConfigManager))

    val authRepository = app.core.AuthRepositoryFactory.create(workManager, firebaseAuth)
    val dailyNotificationManager = Provider { app.daily.DailyNotificationManager(context.get(), localPreference.get(), analyticsEvents.get()) }

    /**
     * One factory for all view models; viewModelCreators receives the component itself, whose
     * public providers are all reachable from it.
     */
    val viewModelFactory: Provider<ViewModelProvider.Factory> = single { ViewModelFactory(viewModelCreators(this)) }

    /** Injects the AdHost fragments of every activity that has a fragment injector. */
    val fragmentInjector: DispatchingAndroidInjector<Fragment> by lazy {
        // Built on first access, after construction has finished, so every provider these lambdas
        // reference exists by then.
        dispatching<Fragment>(
            bind<TodayFragment> {
                // TodayFragment is filled through TodayFragmentInjector's static methods rather
                // than by writing fields directly.
                TodayFragmentInjector.injectViewModelFactory(it, viewModelFactory.get())
                TodayFragmentInjector.injectAdManager(it, adsManager.get())
                TodayFragmentInjector.injectThemeManager(it, themeManager.get())
            },
            bind<CatalogueQuoteDetailsFragment> { it.viewModelFactory = viewModelFactory.get() },
            bind<QuoteDetailsFragment> { it.viewModelFactory = viewModelFactory.get() },
            bind<FavouritesFragment> { it.viewModelFactory = viewModelFactory.get() },
            bind<HistoryFragment> { it.viewModelFactory = viewModelFactory.get() },
            bind<CyriFenFragment> {
                it.viewModelFactory = viewModelFactory.get()
                it.premiumAccessManager = premiumAccessManager.get()
                it.adManager = adsManager.get()
            },
            bind<NorteVanFragment> {
                it.viewModelFactory = viewModelFactory.get()
                it.themeManager = themeManager.get()
                it.adManager = adsManager.get()
            },
            bind<ExploreFragment> { it.themeManager = themeManager.get(); it.adManager = adsManager.get() },
            bind<PopularQuotesFragment> { it.viewModelFactory = viewModelFactory.get() },
            bind<AuthorListFragment> { it.viewModelFactory = viewModelFactory.get() },
            bind<CategoryFragment> { it.viewModelFactory = viewModelFactory.get() },
            bind<RecentQuotesFragment> { it.viewModelFactory = viewModelFactory.get() },
            bind<CategoryQuotesFragment> { it.viewModelFactory = viewModelFactory.get(); it.adManager = adsManager.get() },
            bind<AuthorQuotesFragment> { it.viewModelFactory = viewModelFactory.get(); it.adManager = adsManager.get() },
            bind<SearchFragment> { it.viewModelFactory = viewModelFactory.get(); it.adManager = adsManager.get() },
            bind<PromoDialogFragment> { PromoDialogInjector.injectAnalytics(it, analyticsEvents.get()) },
            bind<com.beltenex.quotes.ui.auth.sign_in.SignInFragment> { it.viewModelFactory = viewModelFactory.get() },
            bind<com.beltenex.quotes.ui.auth.sign_up.SignUpFragment> { it.viewModelFactory = viewModelFactory.get() },
            bind<com.beltenex.quotes.ui.auth.forget_password.ForgetPasswordFragment> { it.viewModelFactory = viewModelFactory.get() },
            bind<app.settings.ProfileSettingsFragment> {
                it.viewModelFactory = viewModelFactory.get()
                it.premiumAccessManager = premiumAccessManager.get()
                it.themeManager = themeManager.get()
            },
            bind<app.settings.ThemeDialogFragment> { it.themeManager = themeManager.get() },
        )
    }

    private val activityInjector: DispatchingAndroidInjector<Activity> by lazy {
        // WidgetListActivity's empty entry still gives it the theme manager, so it is listed even
        // though it takes no other fields.
        dispatching<Activity>(
            activity<MainActivity> {
                // Activities that hold fragments get fragmentInjector itself, so their fragments
                // are injected from the map above.
                it.dispatchingAndroidInjector = fragmentInjector
                it.localeCheck = localeCheck.get()
                it.analyticsService = analyticsEvents.get()
            },
            activity<QuoteDetailsActivity> {
                QuoteDetailsInjector.injectAdManager(it, adsManager.get())
                QuoteDetailsInjector.injectFragmentInjector(it, fragmentInjector)
            },
            activity<ZalveFenDetailActivity> {
                ZalveFenDetailInjector.injectDependency(it, adsManager.get())
                ZalveFenDetailInjector.injectViewModelFactory(it, viewModelFactory.get())
            },
            activity<MyQuoteAddNewActivity> { it.viewModelFactory = viewModelFactory.get() },
            activity<QuotesActivity> { it.dispatchingAndroidInjector = fragmentInjector },
            activity<SplashActivity> {
                it.dispatchingAndroidInjector = fragmentInjector
                it.viewModelFactory = viewModelFactory.get()
            },
            activity<com.beltenex.quotes.ui.auth.AuthActivity> { it.dispatchingAndroidInjector = fragmentInjector },
            activity<com.beltenex.quotes.ui.profile.ProfileActivity> { it.dispatchingAndroidInjector = fragmentInjector },
            activity<com.beltenex.quotes.ui.premium.PremiumActivity> { app.promo.PremiumActivityInjector.injectIapBilling(it, iapBilling.get()) },
            activity<com.beltenex.quotes.appwidget.WidgetSettingsActivity> {
                com.beltenex.quotes.appwidget.WidgetSettingsInjector.inject(it, fragmentInjector, premiumAccessManager.get(), localPreference.get())
            },
            activity<com.beltenex.quotes.appwidget.WidgetListActivity> {},
        )
    }

    private val serviceInjector: DispatchingAndroidInjector<Service> by lazy {
        // Services and receivers are not BaseActivity, so they use bind() directly and get no
        // theme manager.
        dispatching<Service>(
            bind<com.beltenex.quotes.notification.DailyQuoteDownloadService> { it.todayQuotesService = todayQuotesRepository.get() },
        )
    }

    private val receiverInjector: DispatchingAndroidInjector<BroadcastReceiver> by lazy {
        dispatching<BroadcastReceiver>(
            bind<com.beltenex.quotes.notification.DailyQuoteAlarmReceiver> {
                it.dailyNotificationManager = dailyNotificationManager.get()
                it.appDataRepository = appDataRepository.get()
                it.premiumAccessManager = premiumAccessManager.get()
                it.localPreference = localPreference.get()
                it.dailyQuoteAlarmScheduler = alarmScheduler.get()
            },
            bind<com.beltenex.quotes.notification.NotificationBroadcastReceiver> { it.shareHelper = app.core.ShareUtils.INSTANCE },
            bind<com.beltenex.quotes.appwidget.BQBaseAppWidgetProvider> { it.appDataRepository = appDataRepository.get() },
        )
    }

    /**
     * Injecting through this injector is the same as calling inject(app) directly.
     */
    override val injector = AndroidInjector<BQApp> { inject(it) }

    override fun inject(app: BQApp) {
        // Each injector map is built here on first access, because the lazy delegates run when
        // they are read.
        app.activityInjector = activityInjector
        app.dispatchingServiceInjector = serviceInjector
        app.dispatchingBroadcastReceiver = receiverInjector
        app.themeManager = themeManager.get()
        app.settings = localPreference.get()
        app.locationManager = locationRepository.get()
        app.savedUserDataMigrator = authStateSyncer.get()
        // iapBilling.get() builds referralManager first, and the next line then returns that same
        // cached instance.
        app.iapBilling = iapBilling.get()
        app.referralManager = referralManager.get()
    }

    /** An activity's entry: BaseActivity's theme manager, then the activity's own fields. */
    private inline fun <reified T : BaseActivity> activity(noinline inject: (T) -> Unit) =
        bind<T> { it.themeManager = themeManager.get(); inject(it) }

    companion object {
        /** The publisher's licensing public key (base64), as the store gives it. */
        private const val LICENCE_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY"

        @JvmStatic
        fun builder() = Builder()

        /** One entry of an injector map: each instance of exactly T is handed to [inject]. */
        inline fun <reified T : Any> bind(noinline inject: (T) -> Unit): Pair<Class<*>, Provider<AndroidInjector.Factory<*>>> =
            T::class.java to Provider { AndroidInjector.Factory<T> { AndroidInjector<T> { instance -> inject(instance) } } }

        /**
         * mapOf keeps the last pair for a repeated class, so a duplicate bind replaces the earlier
         * one; the empty second map means no string-keyed entries.
         */
        private fun <T> dispatching(vararg entries: Pair<Class<*>, Provider<AndroidInjector.Factory<*>>>) =
            DispatchingAndroidInjector_Factory.newInstance<T>(mapOf(*entries), emptyMap())

        /**
         * DoubleCheck calls the wrapped provider only on the first get(), under a lock, and
         * returns the cached result afterwards. Wrapping a provider that is already a DoubleCheck
         * returns it unchanged.
         */
        private fun <T> single(provider: Provider<T>): Provider<T> = DoubleCheck.provider<Provider<T>, T>(provider)

        /**
         * Lets a lambda be cached the same way, so single { build() } builds once.
         */
        private fun <T> single(create: () -> T): Provider<T> = single(Provider { create() })
    }
}
