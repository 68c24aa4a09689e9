/*
 * Turns DataModule's today-quotes method into a Provider. An instance keeps the module and a
 * LocalCache provider and builds a new repository on each get(). The static methods follow the
 * same path without an instance, and provideTodayQuotesRepository rejects a null result.
 * AppComponent2 caches the result with single().
 */
package app.di;

import app.quotes.LocalCache;
import app.quotes.TodayQuotesRepository;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the TodayQuotesRepository that DataModule builds from a LocalCache; the class name
 * refers to its input, not its output.
 */
public final class TodayQuotesRepositoryFactory implements Provider<TodayQuotesRepository> {
    private final DataModule module;

    private final Provider<LocalCache> localCacheProvider;

    /**
     * Keeps both references as given; nothing is built here.
     */
    public TodayQuotesRepositoryFactory(DataModule module, Provider<LocalCache> localCacheProvider) {
        this.module = module;
        this.localCacheProvider = localCacheProvider;
    }

    /**
     * Nothing is cached here, so each call reads localCacheProvider and calls the module again.
     */
    @Override
    public TodayQuotesRepository get() {
        return provideTodayQuotesRepository(module, localCacheProvider.get());
    }

    public static TodayQuotesRepository provideTodayQuotesRepository(DataModule instance,
            LocalCache localCache) {
        // A NullPointerException with this message is thrown if the module returns null.
        return Preconditions.checkNotNull(instance.provideTodayQuotesRepository(localCache), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static TodayQuotesRepositoryFactory create(DataModule module,
            Provider<LocalCache> localCacheProvider) {
        return new TodayQuotesRepositoryFactory(module, localCacheProvider);
    }

    /**
     * Reads localCacheProvider once and builds exactly as get() does.
     */
    public static TodayQuotesRepository provideInstance(DataModule instance,
            Provider<LocalCache> localCacheProvider) {
        return provideTodayQuotesRepository(instance, localCacheProvider.get());
    }
}
