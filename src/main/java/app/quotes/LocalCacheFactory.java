/*
 * Supplies LocalCache instances through the javax.inject Provider interface. Each time it pulls a
 * LocalPreference and a Gson from the two stored providers.
 */
package app.quotes;

import app.prefs.LocalPreference;

import javax.inject.Provider;

import com.google.gson.Gson;

public final class LocalCacheFactory implements Provider<LocalCache> {

    private final Provider<LocalPreference> localPreferenceProvider;

    private final Provider<Gson> gsonProvider;

    public LocalCacheFactory(Provider<LocalPreference> localPreferenceProvider, Provider<Gson> gsonProvider) {
        this.localPreferenceProvider = localPreferenceProvider;
        this.gsonProvider = gsonProvider;
    }

    public static LocalCacheFactory create(Provider<LocalPreference> localPreferenceProvider, Provider<Gson> gsonProvider) {
        return new LocalCacheFactory(localPreferenceProvider, gsonProvider);
    }

    @Override
    public LocalCache get() {
        return provideLocalCache(localPreferenceProvider, gsonProvider);
    }

    /**
     * Each call builds a new LocalCache. Whether the preference and Gson objects are shared
     * depends on what the injected providers return.
     */
    public static LocalCache provideLocalCache(Provider<LocalPreference> localPreferenceProvider, Provider<Gson> gsonProvider) {
        return new LocalCache(localPreferenceProvider.get(), gsonProvider.get());
    }
}
