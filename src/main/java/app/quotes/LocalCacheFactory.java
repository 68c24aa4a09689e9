package app.quotes;

import app.preference.LocalPreference;

import bb.a_2;

import c7.e_2;

/**
 * Each get builds a new LocalCache from the current localPreferenceProvider and gsonProvider
 * instances.
 */
public final class LocalCacheFactory implements a_2 {

    private final a_2<LocalPreference> localPreferenceProvider;

    private final a_2<e_2> gsonProvider;

    public LocalCacheFactory(a_2<LocalPreference> localPreferenceProvider, a_2<e_2> gsonProvider) {
        this.localPreferenceProvider = localPreferenceProvider;
        this.gsonProvider = gsonProvider;
    }

    /**
     * create only keeps the providers. Nothing is resolved until get is called.
     */
    public static LocalCacheFactory create(a_2<LocalPreference> localPreferenceProvider, a_2<e_2> gsonProvider) {
        return new LocalCacheFactory(localPreferenceProvider, gsonProvider);
    }

    @Override
    public LocalCache get() {
        return provideLocalCache(localPreferenceProvider, gsonProvider);
    }

    public static LocalCache provideLocalCache(a_2<LocalPreference> localPreferenceProvider, a_2<e_2> gsonProvider) {
        return new LocalCache(localPreferenceProvider.get(), gsonProvider.get());
    }
}
