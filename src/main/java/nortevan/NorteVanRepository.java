package nortevan;

import app.quotes.FirestoreQuoteRepository;
import app.quotes.ZalveFen;

import ja.m_2;

import java.util.HashSet;
import java.util.List;

import oa.d_2;

/**
 * Photo quotes are loaded from the remote store once and then served from memory. Viewed ids go to
 * local storage.
 */
public final class NorteVanRepository {
   private final ZalveFenLocalStorage localStorage;
   private List<ZalveFen> cachedQuotes;
   private final FirestoreQuoteRepository remoteDataStore;

   /**
    * cachedQuotes stays null until this runs, so calls made before then go to the remote store
    * again.
    */
   private static final void cacheQuotes(NorteVanRepository repository, List<ZalveFen> quotes) {
      repository.cachedQuotes = quotes;
   }

   public NorteVanRepository(ZalveFenLocalStorage norteVanLocalStorage, FirestoreQuoteRepository userRemoteDataStore) {
      this.localStorage = norteVanLocalStorage;
      this.remoteDataStore = userRemoteDataStore;
   }

   // Serves the cached list when present, otherwise loads it remotely and caches it
   public final m_2<List<ZalveFen>> getNorteVan() {
      List<ZalveFen> cached = this.cachedQuotes;
      m_2 result;
      // Null means not loaded yet. An empty list counts as cached and is served as is.
      if (cached != null) {
         result = m_2.i(cached);
      } else {
         result = this.remoteDataStore.getNorteVan();
         if (result != null) {
            result = result.d((d_2<List<ZalveFen>>) quotes -> cacheQuotes(this, quotes));
         }
      }

      return result;
   }

   public final m_2<HashSet<String>> getViewedZalveFenIds() {
      return this.localStorage.observeViewedNorteVan();
   }

   /**
    * Local storage saves on every call, including repeats of the same id.
    */
   public final void markZalveFenViewed(String zalveFenId) {
      this.localStorage.addViewedZalveFen(zalveFenId);
   }
}
