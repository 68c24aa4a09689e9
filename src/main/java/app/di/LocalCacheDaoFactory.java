package app.di;

import app.quotes.LocalCache;
import app.quotes.UserQuoteRepository;
import bb.a_2;

/**
 * Supplies a UserQuoteRepository from DataModule, using the same kind of LocalCache provider as
 * LocalCacheFactory.
 */
public final class LocalCacheDaoFactory implements a_2<UserQuoteRepository> {
    private final DataModule module;

    private final a_2<LocalCache> localCacheProvider;

    public LocalCacheDaoFactory(DataModule module, a_2<LocalCache> localCacheProvider) {
        this.module = module;
        this.localCacheProvider = localCacheProvider;
    }

    /**
     * Each call reads localCacheProvider again, because this class holds no repository it has
     * built.
     */
    @Override
    public UserQuoteRepository get() {
        return provideDao(module, localCacheProvider.get());
    }

    public static UserQuoteRepository provideDao(DataModule instance, LocalCache localCache) {
        return v9.d_2.b(instance.provideUserQuoteRepository(localCache), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static LocalCacheDaoFactory create(DataModule module,
            a_2<LocalCache> localCacheProvider) {
        return new LocalCacheDaoFactory(module, localCacheProvider);
    }

    public static UserQuoteRepository provideInstance(DataModule instance,
            a_2<LocalCache> localCacheProvider) {
        return provideDao(instance, localCacheProvider.get());
    }
}
