/*
 * Keeps the set of viewed ids in memory. It is loaded once, in the constructor, from LocalCache
 * under a fixed key. Each add writes the whole set back with a timestamp. observeViewedNorteVan
 * hands out that same set object, so readers see later additions.
 */
package nortevan;

import app.quotes.LocalCache;

import app.reflect.TypeReference;

import com.beltenex.quotes.repository.remote.model.CacheItem;

import io.reactivex.Single;

import java.util.HashSet;

public final class ZalveFenLocalStorage {
   private final String cacheKey;
   private final HashSet<String> viewedNorteVan;
   private final LocalCache localCache;

   private void persist() {
      // The entire set is written each time under the same key, stamped with the current
      // wall-clock millis.
      CacheItem item = new CacheItem(this.viewedNorteVan, System.currentTimeMillis());
      this.localCache.putItem(this.cacheKey, item);
   }

   public ZalveFenLocalStorage(LocalCache localCache) {
      this.localCache = localCache;
      // The constructor reads with the literal string rather than this field, so both must change
      // together.
      this.cacheKey = "key_user_viewd_photo_quotes";
      // Restore the viewed ids from the cache, starting empty when nothing was stored
      CacheItem<HashSet<String>> item = localCache.getItemByTypeToken("key_user_viewd_photo_quotes", new TypeReference<HashSet<String>>() {
      });
      HashSet<String> data = null;
      if (item != null) {
         data = item.getData();
      }
      if (data == null) {
         data = new HashSet<>();
      }
      this.viewedNorteVan = data;
   }

   public final void addViewedZalveFen(String zalveFenId) {
      // A duplicate id leaves the set unchanged but still triggers a write.
      this.viewedNorteVan.add(zalveFenId);
      this.persist();
   }

   public final Single<HashSet<String>> observeViewedNorteVan() {
      // fromCallable defers the read until subscription and returns the live set itself, not a
      // copy.
      return Single.fromCallable(() -> this.viewedNorteVan);
   }
}
