/*
 * Supplies the app's shared services for dependency injection. Each provide method builds or
 * fetches one object and takes its dependencies as parameters, so the component decides the
 * wiring. The Context given to the constructor is the only state: provideContext and
 * provideSharedPreferences read it, and provideLocationRepository reads it through provideContext,
 * while other methods use the Context they are passed. Dependencies chain through parameters. For
 * example, SharedPreferences feeds LocalPreference, which feeds ThemeManager, NotificationTopics
 * and LocationRepository, and IapBilling feeds PremiumAccessManager and then AdsManager. Every
 * Intrinsics check throws as soon as it meets a null and names the parameter or expression
 * involved.
 */
package app.di;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.android.installreferrer.api.InstallReferrerClient;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

import app.analytics.AnalyticsEvents;
import app.api.DateDeserializer;
import app.api.DateSerializer;
import app.billing.BillingListener;
import app.billing.IapBilling;
import app.billing.PremiumAccessManager;
import app.core.AdsManager;
import app.core.AuthStateSyncer;
import app.core.LocationRepository;
import app.core.NotificationTopics;
import app.core.ReferralManager;
import app.core.RemoteConfigManager;
import app.core.ThemeManager;
import app.prefs.LocalPreference;
import app.quotes.LocalCache;
import app.quotes.UserDataRepository;
import app.work.BqWorkerFactory;
import kotlin.jvm.internal.Intrinsics;

/**
 * Holds the Context passed in at startup; provideSharedPreferences() reads it directly, while provideContext() hands out its
 * application context.
 */
public final class AppModule {
    /**
     * Kept as given. It is converted to the application context only when provideContext asks for
     * it.
     */
    private final Context appContext;

    public AppModule(Context appContext) {
        // A null Context fails here at construction, not later inside some provider.
        Intrinsics.checkNotNullParameter(appContext, "appContext");
        this.appContext = appContext;
    }

    /**
     * Takes no dependencies, so it constructs a fresh BillingListener on each call.
     */
    public final BillingListener provideBillingListener() {
        return new BillingListener();
    }

    public final InstallReferrerClient provideInstallReferrerClient(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // build() only creates the client. No connection to the install referrer service is opened
        // here.
        InstallReferrerClient client = InstallReferrerClient.newBuilder(context).build();
        Intrinsics.checkNotNullExpressionValue(client, "newBuilder(context)\n            .build()");
        return client;
    }

    public final SharedPreferences provideSharedPreferences() {
        // Uses appContext itself rather than provideContext(). The default preferences file is
        // named after the package, so either Context reaches the same file.
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.appContext);
        Intrinsics.checkNotNullExpressionValue(defaultSharedPreferences, "getDefaultSharedPreferences(appContext)");
        return defaultSharedPreferences;
    }

    public final LocalPreference provideLocalPreference(SharedPreferences sharedPreferences) {
        Intrinsics.checkNotNullParameter(sharedPreferences, "sharedPreferences");
        return new LocalPreference(sharedPreferences);
    }

    public final Context provideContext() {
        Context applicationContext = this.appContext.getApplicationContext();
        // A null from the platform is caught here, so it cannot reach every provider that takes a
        // Context.
        Intrinsics.checkNotNullExpressionValue(applicationContext, "appContext.applicationContext");
        return applicationContext;
    }

    public final LocationRepository provideLocationRepository(LocalPreference localPreference) {
        Intrinsics.checkNotNullParameter(localPreference, "localPreference");
        // The location service address comes from a string resource, read through the application
        // context.
        return new LocationRepository(localPreference, provideContext().getString(pl.beltenex.quotes.R.string.location_service_url));
    }

    public final RemoteConfigManager provideRemoteConfigManager() {
        return new RemoteConfigManager();
    }

    public final ThemeManager provideThemeManager(LocalPreference localPreference) {
        Intrinsics.checkNotNullParameter(localPreference, "localPreference");
        return new ThemeManager(localPreference);
    }

    public final NotificationTopics provideNotificationTopics(LocalPreference localPreference) {
        Intrinsics.checkNotNullParameter(localPreference, "localPreference");
        return new NotificationTopics(localPreference);
    }

    public final FirebaseAuth provideFirebaseAuth() {
        // Returns the default Firebase app's shared FirebaseAuth instance.
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        Intrinsics.checkNotNullExpressionValue(firebaseAuth, "getInstance()");
        return firebaseAuth;
    }

    public final AuthStateSyncer provideAuthStateSyncer(UserDataRepository userDataRepository) {
        Intrinsics.checkNotNullParameter(userDataRepository, "userDataRepository");
        // AuthStateSyncer gets only the UserDataRepository. FirebaseAuth is not passed to it here.
        return new AuthStateSyncer(userDataRepository);
    }

    public final FirebaseFirestore provideFirestore() {
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        Intrinsics.checkNotNullExpressionValue(firestore, "getInstance()");
        // Firestore accepts settings only before the instance is first used, so this must run
        // ahead of any other Firestore call. Enabling persistence keeps an on-disk cache for
        // offline reads.
        FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder()
                .setPersistenceEnabled(true)
                .build();
        Intrinsics.checkNotNullExpressionValue(settings, "Builder()\n            .s\u2026rue)\n            .build()");
        firestore.setFirestoreSettings(settings);
        return firestore;
    }

    public final Gson provideGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Every Gson built here uses these adapters for java.util.Date values instead of Gson's
        // default date handling.
        gsonBuilder.registerTypeAdapter(Date.class, new DateSerializer());
        gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());
        Gson gson = gsonBuilder.create();
        Intrinsics.checkNotNullExpressionValue(gson, "gsonBuilder.create()");
        return gson;
    }

    public final GoogleSignInClient provideGoogleSignInClient(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Asks Google Sign-In for an ID token for the given server client ID, and for the
        // account's email.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com").requestEmail().build();
        Intrinsics.checkNotNullExpressionValue(options, "Builder(GoogleSignInOpti\u2026il()\n            .build()");
        GoogleSignInClient client = GoogleSignIn.getClient(context, options);
        Intrinsics.checkNotNullExpressionValue(client, "getClient(context, gso)");
        return client;
    }

    /**
     * IapBilling depends on LocalCache and ReferralManager, and providePremiumAccessManager() wraps it in
     * PremiumAccessManager, so both sit below AdsManager in provideAdsManager().
     */
    public final IapBilling provideIapBilling(Context context, LocalCache localCache, ReferralManager referralManager) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(localCache, "localCache");
        Intrinsics.checkNotNullParameter(referralManager, "referralManager");
        return new IapBilling(context, localCache, referralManager);
    }

    public final PremiumAccessManager providePremiumAccessManager(IapBilling iapBilling) {
        Intrinsics.checkNotNullParameter(iapBilling, "iapBilling");
        return new PremiumAccessManager(iapBilling);
    }

    public final WorkManager provideWorkManager(Context context, BqWorkerFactory bqWorkerFactory) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(bqWorkerFactory, "bqWorkerFactory");
        // The configuration installs bqWorkerFactory, so WorkManager creates workers through it.
        Configuration configuration = new Configuration.Builder()
                .setWorkerFactory(bqWorkerFactory)
                .build();
        Intrinsics.checkNotNullExpressionValue(configuration, "Builder()\n            .s\u2026ory)\n            .build()");
        // initialize must come before getInstance so that the returned instance uses this
        // configuration. WorkManager throws if initialized a second time, so this method can run
        // at most once per process.
        WorkManager.initialize(context, configuration);
        WorkManager workManager = WorkManager.getInstance(context);
        Intrinsics.checkNotNullExpressionValue(workManager, "getInstance(context)");
        return workManager;
    }

    public final AnalyticsEvents provideAnalyticsEvents(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Builds a new AnalyticsEvents from the given Context on every call.
        // AnalyticsServiceFactory passes that Context in from its provider.
        return new AnalyticsEvents(context);
    }

    /**
     * The parameter order here matches the argument order AdsManagerFactory uses.
     */
    public final AdsManager provideAdsManager(PremiumAccessManager premiumAccessManager, LocationRepository locationManager, AnalyticsEvents analyticsService, RemoteConfigManager remoteConfigService) {
        Intrinsics.checkNotNullParameter(premiumAccessManager, "premiumAccessManager");
        Intrinsics.checkNotNullParameter(locationManager, "locationManager");
        Intrinsics.checkNotNullParameter(analyticsService, "analyticsService");
        Intrinsics.checkNotNullParameter(remoteConfigService, "remoteConfigService");
        return new AdsManager(premiumAccessManager, locationManager, analyticsService, remoteConfigService);
    }
}
