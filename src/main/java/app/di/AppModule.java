package app.di;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.work.Configuration;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;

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
import pb.i_2;

/**
 * Holds the Context passed in at startup; q() reads it directly, while c() hands out its
 * application context.
 */
public final class AppModule {
    private final Context appContext;

    public AppModule(Context appContext) {
        i_2.g(appContext, "appContext");
        this.appContext = appContext;
    }

    public final BillingListener k() {
        return new BillingListener();
    }

    public final s1.a_2 j(Context context) {
        i_2.g(context, "context");
        s1.a_2 client = s1.a_2.c(context).a();
        i_2.f(client, "newBuilder(context)\n            .build()");
        return client;
    }

    public final SharedPreferences q() {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.appContext);
        i_2.f(defaultSharedPreferences, "getDefaultSharedPreferences(appContext)");
        return defaultSharedPreferences;
    }

    public final LocalPreference l(SharedPreferences sharedPreferences) {
        i_2.g(sharedPreferences, "sharedPreferences");
        return new LocalPreference(sharedPreferences);
    }

    /**
     * The Context binding is always the application context, never the object given to the
     * constructor.
     */
    public final Context c() {
        Context applicationContext = this.appContext.getApplicationContext();
        i_2.f(applicationContext, "appContext.applicationContext");
        return applicationContext;
    }

    public final LocationRepository m(LocalPreference localPreference) {
        i_2.g(localPreference, "localPreference");
        return new LocationRepository(localPreference, c().getString(pl.beltenex.quotes.R.string.location_service_url));
    }

    public final RemoteConfigManager o() {
        return new RemoteConfigManager();
    }

    public final ThemeManager r(LocalPreference localPreference) {
        i_2.g(localPreference, "localPreference");
        return new ThemeManager(localPreference);
    }

    public final NotificationTopics f(LocalPreference localPreference) {
        i_2.g(localPreference, "localPreference");
        return new NotificationTopics(localPreference);
    }

    /**
     * Returns the shared default FirebaseAuth, not a new object per call.
     */
    public final FirebaseAuth e() {
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        i_2.f(firebaseAuth, "getInstance()");
        return firebaseAuth;
    }

    public final AuthStateSyncer p(UserDataRepository userDataRepository) {
        i_2.g(userDataRepository, "userDataRepository");
        return new AuthStateSyncer(userDataRepository);
    }

    /**
     * Firestore only accepts settings before the instance is otherwise used, so this must run
     * before any other code touches the default instance.
     */
    public final FirebaseFirestore d() {
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        i_2.f(firestore, "getInstance()");
        FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder()
                .f(true)
                .build();
        i_2.f(settings, "Builder()\n            .s\u2026rue)\n            .build()");
        firestore.setFirestoreSettings(settings);
        return firestore;
    }

    public final c7.e_2 h() {
        // The serializer and deserializer for Date.class are registered in two separate calls;
        // keep both so dates are handled the same way when writing and reading.
        c7.f_2 gsonBuilder = new c7.f_2();
        gsonBuilder.c(Date.class, new DateSerializer());
        gsonBuilder.c(Date.class, new DateDeserializer());
        c7.e_2 gson = gsonBuilder.b();
        i_2.f(gson, "gsonBuilder.create()");
        return gson;
    }

    /**
     * Builds the client from the context argument, not from appContext.
     */
    public final GoogleSignInClient g(Context context) {
        i_2.g(context, "context");
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.y).d("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com").b().build();
        i_2.f(options, "Builder(GoogleSignInOpti\u2026il()\n            .build()");
        GoogleSignInClient client = GoogleSignIn.getClient(context, options);
        i_2.f(client, "getClient(context, gso)");
        return client;
    }

    /**
     * IapBilling depends on LocalCache and ReferralManager, and n() wraps it in
     * PremiumAccessManager, so both sit below AdsManager in a().
     */
    public final IapBilling i(Context context, LocalCache localCache, ReferralManager referralManager) {
        i_2.g(context, "context");
        i_2.g(localCache, "localCache");
        i_2.g(referralManager, "referralManager");
        return new IapBilling(context, localCache, referralManager);
    }

    public final PremiumAccessManager n(IapBilling iapBilling) {
        i_2.g(iapBilling, "iapBilling");
        return new PremiumAccessManager(iapBilling);
    }

    /**
     * The configuration carrying bqWorkerFactory is handed over before the instance is fetched;
     * swapping these two calls would request the instance first.
     */
    public final g1.w_2 s(Context context, BqWorkerFactory bqWorkerFactory) {
        i_2.g(context, "context");
        i_2.g(bqWorkerFactory, "bqWorkerFactory");
        Configuration configuration = new Configuration.Builder()
                .setWorkerFactory(bqWorkerFactory)
                .build();
        i_2.f(configuration, "Builder()\n            .s\u2026ory)\n            .build()");
        g1.w_2.h(context, configuration);
        g1.w_2 workManager = g1.w_2.f(context);
        i_2.f(workManager, "getInstance(context)");
        return workManager;
    }

    public final AnalyticsEvents b(Context context) {
        i_2.g(context, "context");
        return new AnalyticsEvents(context);
    }

    /**
     * The parameter order here matches the argument order SessionRepositoryFactory uses.
     */
    public final AdsManager a(PremiumAccessManager premiumAccessManager, LocationRepository locationManager, AnalyticsEvents analyticsService, RemoteConfigManager remoteConfigService) {
        i_2.g(premiumAccessManager, "premiumAccessManager");
        i_2.g(locationManager, "locationManager");
        i_2.g(analyticsService, "analyticsService");
        i_2.g(remoteConfigService, "remoteConfigService");
        return new AdsManager(premiumAccessManager, locationManager, analyticsService, remoteConfigService);
    }
}
