/*
 * Gives access to a list of ZalveFen DTOs fetched from a Firestore-backed repository and kept in
 * memory after the first success. Viewed ids are handled by ZalveFenLocalStorage. The cache is set
 * only through the doOnSuccess hook, so a failed fetch leaves it null and the next call goes
 * remote again.
 */
package nortevan;

import app.quotes.FirestoreQuoteRepository;
import app.quotes.ZalveFenDto;

import io.reactivex.Single;

import java.util.HashSet;
import java.util.List;

public final class NorteVanRepository {
   private final ZalveFenLocalStorage localStorage;
   /**
    * Null until the first successful remote load, and never cleared by this class.
    */
   private List<ZalveFenDto> cachedQuotes;
   private final FirestoreQuoteRepository remoteDataStore;

   private static final void cacheQuotes(NorteVanRepository repository, List<ZalveFenDto> quotes) {
      repository.cachedQuotes = quotes;
   }

   public NorteVanRepository(ZalveFenLocalStorage norteVanLocalStorage, FirestoreQuoteRepository userRemoteDataStore) {
      this.localStorage = norteVanLocalStorage;
      this.remoteDataStore = userRemoteDataStore;
   }

   // Serves the cached list when present, otherwise loads it remotely and caches it
   public final Single<List<ZalveFenDto>> getNorteVan() {
      List<ZalveFenDto> cached = this.cachedQuotes;
      Single<List<ZalveFenDto>> result;
      if (cached != null) {
         result = Single.just(cached);
      } else {
         result = this.remoteDataStore.getNorteVan();
         // If the remote store returns null, that null is handed back to the caller unchanged.
         if (result != null) {
            result = result.doOnSuccess(quotes -> cacheQuotes(this, quotes));
         }
      }

      return result;
   }

   public final Single<HashSet<String>> getViewedZalveFenIds() {
      return this.localStorage.observeViewedNorteVan();
   }

   /**
    * Changes the storage's in-memory set, so a set already returned by getViewedZalveFenIds shows
    * the new id too.
    */
   public final void markZalveFenViewed(String zalveFenId) {
      this.localStorage.addViewedZalveFen(zalveFenId);
   }
}
