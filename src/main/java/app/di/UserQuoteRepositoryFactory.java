/*
 * Wraps DataModule's user-quote repository method as a Provider, holding the module and a
 * LocalCache provider and building a new repository per get(). All paths go through
 * provideUserQuoteRepository, which refuses null. AppComponent2 gives this factory the single
 * LocalCache and caches its output with single(), so the user and today repositories share one
 * cache.
 */
package app.di;

import app.quotes.LocalCache;
import app.quotes.UserQuoteRepository;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a UserQuoteRepository from DataModule, using the same kind of LocalCache provider as
 * TodayQuotesRepositoryFactory.
 */
public final class UserQuoteRepositoryFactory implements Provider<UserQuoteRepository> {
    private final DataModule module;

    private final Provider<LocalCache> localCacheProvider;

    public UserQuoteRepositoryFactory(DataModule module, Provider<LocalCache> localCacheProvider) {
        this.module = module;
        this.localCacheProvider = localCacheProvider;
    }

    /**
     * Each call reads localCacheProvider again, because this class holds no repository it has
     * built.
     */
    @Override
    public UserQuoteRepository get() {
        return provideUserQuoteRepository(module, localCacheProvider.get());
    }

    public static UserQuoteRepository provideUserQuoteRepository(DataModule instance, LocalCache localCache) {
        // Throws NullPointerException with this message when the module returns null.
        return Preconditions.checkNotNull(instance.provideUserQuoteRepository(localCache), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static UserQuoteRepositoryFactory create(DataModule module,
            Provider<LocalCache> localCacheProvider) {
        return new UserQuoteRepositoryFactory(module, localCacheProvider);
    }

    public static UserQuoteRepository provideInstance(DataModule instance,
            Provider<LocalCache> localCacheProvider) {
        // Same build as get(), for callers without a factory instance.
        return provideUserQuoteRepository(instance, localCacheProvider.get());
    }
}
