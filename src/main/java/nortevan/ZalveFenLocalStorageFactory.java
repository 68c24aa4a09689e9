package nortevan;

import app.quotes.LocalCache;

import bb.a_2;

/**
 * Each get() builds a new ZalveFenLocalStorage, which reloads the viewed ids from the cache.
 */
public final class ZalveFenLocalStorageFactory implements a_2<ZalveFenLocalStorage> {
   private final a_2<LocalCache> provider;
   
      public static ZalveFenLocalStorageFactory create(a_2<LocalCache> localCacheProvider) {
         return new ZalveFenLocalStorageFactory(localCacheProvider);
      }
   
      public static ZalveFenLocalStorage provideInstance(a_2<LocalCache> localCacheProvider) {
         // LocalCache is taken from the provider at call time, not when the factory is made.
         ZalveFenLocalStorage storage = new ZalveFenLocalStorage(localCacheProvider.get());
         return storage;
      }
   
      @Override
      public ZalveFenLocalStorage get() {
         return provideInstance(this.provider);
      }
   
      public ZalveFenLocalStorageFactory(a_2<LocalCache> provider) {
         this.provider = provider;
      }
}
