/*
 * Supplies ZalveFenLocalStorage instances to a javax.inject graph from a LocalCache provider. get
 * and provideInstance both construct a fresh instance, resolving the cache provider each time.
 */
package nortevan;

import app.quotes.LocalCache;

import javax.inject.Provider;

/**
 * Each get() builds a new ZalveFenLocalStorage, which reloads the viewed ids from the cache.
 */
public final class ZalveFenLocalStorageFactory implements Provider<ZalveFenLocalStorage> {
   private final Provider<LocalCache> provider;
   
      public static ZalveFenLocalStorageFactory create(Provider<LocalCache> localCacheProvider) {
         return new ZalveFenLocalStorageFactory(localCacheProvider);
      }
   
      public static ZalveFenLocalStorage provideInstance(Provider<LocalCache> localCacheProvider) {
         // Each new storage loads its own copy of the set, so ids added through one instance do
         // not appear in another instance's memory.
         return new ZalveFenLocalStorage(localCacheProvider.get());
      }
   
      @Override
      public ZalveFenLocalStorage get() {
         return provideInstance(this.provider);
      }
   
      public ZalveFenLocalStorageFactory(Provider<LocalCache> provider) {
         this.provider = provider;
      }
}
