/*
 * Finds the user's country by calling a remote location service through Retrofit, then keeps the
 * upper-cased code in local preferences and in a field. The constructor loads any saved code, and
 * fetchLocation makes a network call only while no code is known. After the first successful
 * response, no further requests are made. The response is handled on the Android main thread,
 * where both the preference and the field are written. isSupportedCountry reads the preference
 * rather than the field.
 */
package app.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.beltenex.quotes.repository.remote.model.LocationDto;

import java.util.Locale;

import app.api.LocationService;
import app.prefs.LocalPreference;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Caches the user's country code under "key_current_location", looked up by IP from the location service.
 */
public final class LocationRepository {
    public static final Companion Companion = new Companion(null);
    /**
     * Holds the in-flight location request so it can be cleared once a response arrives.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Null until a code is loaded from preferences or received from the service; fetchLocation
     * uses it as its only guard.
     */
    private String currentCountry;
    private final LocalPreference preferences;
    private final String baseUrl;

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /** baseUrl is the location service's address, from the string resource location_service_url. */
    public LocationRepository(LocalPreference localPreference, String baseUrl) {
        Intrinsics.checkNotNullParameter(localPreference, "localPreference");
        this.preferences = localPreference;
        this.baseUrl = baseUrl;
        this.currentCountry = localPreference.getString("key_current_location", null);
    }

    private static final void onLocationReceived(LocationRepository locationRepository, LocationDto locationDto) {
        Intrinsics.checkNotNullParameter(locationRepository, "this$0");
        String country = locationDto.getCountry();
        if (country != null) {
            // Locale.ENGLISH keeps the case mapping independent of the device locale, for example
            // the Turkish dotted i. So "gb" becomes "GB", matching the CountryCode names.
            String upperCase = country.toUpperCase(Locale.ENGLISH);
            Intrinsics.checkNotNullExpressionValue(upperCase, "this as java.lang.String).toUpperCase(locale)");
            locationRepository.preferences.putString("key_current_location", upperCase);
            locationRepository.currentCountry = upperCase;
        }
        // The subscription is cleared whether or not a country came back. A response without a
        // country saves nothing, so a later fetchLocation will request again.
        locationRepository.disposables.clear();
    }

    private static final void onLocationError(Throwable error) {
    }

    private final void subscribeToLocation(LocationService locationService) {
        // Network work runs on the io scheduler and the callbacks run on the main thread.
        this.disposables.add(locationService.getLocation().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(dto -> onLocationReceived(this, dto), error -> onLocationError(error)));
    }

    public final void fetchLocation() {
        // currentCountry stays null until a response with a country is handled. So each call made
        // before that point starts its own request.
        if (this.currentCountry == null) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
            Gson gson = new GsonBuilder().create();
            // A fresh OkHttp client, Gson instance and Retrofit instance are built on each fetch.
            // The RxJava2 call adapter lets getLocation return an Rx type that subscribeToLocation
            // can schedule.
            LocationService locationService = new Retrofit.Builder().baseUrl(this.baseUrl).client(okHttpClient).addConverterFactory(GsonConverterFactory.create(gson)).addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create()).build().create(LocationService.class);
            Intrinsics.checkNotNullExpressionValue(locationService, "locationService");
            subscribeToLocation(locationService);
        }
    }

    public final boolean isSupportedCountry() {
        String savedCountry = this.preferences.getString("key_current_location", null);
        // Exact, case-sensitive match against the US, CA and GB enum names; a missing preference
        // reads as null and gives false.
        return Intrinsics.areEqual(savedCountry, CountryCode.US.name()) || Intrinsics.areEqual(savedCountry, CountryCode.CA.name()) || Intrinsics.areEqual(savedCountry, CountryCode.GB.name());
    }
}
