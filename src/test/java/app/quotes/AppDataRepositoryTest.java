/*
 * Checks the data layer from end to end against the local quotes server and the Firebase instances
 * Robolectric provides here. setUp wires one LocalCache into every local store. That cache is
 * backed by the default shared preferences and a Gson with the two Date adapters. One
 * Firestore-backed remote goes into both the user data and NorteVan repositories, so a write made
 * through one object shows up in reads through another. Every Rx call goes through run or await,
 * which subscribe on the io scheduler and pump the main looper until a result arrives, while
 * settle drains writes nothing waits on.
 */
package app.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.api.DateDeserializer;
import app.api.DateSerializer;
import app.api.QuotesService;
import app.prefs.LocalPreference;

import com.beltenex.quotes.repository.remote.model.DailyQuoteDto;
import com.beltenex.quotes.repository.remote.model.DailyQuotesDto;
import com.beltenex.quotes.repository.remote.model.TodayQuoteType;
import com.beltenex.quotes.repository.remote.model.TodayQuotes;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.OfflineFirestore;
import com.google.gson.GsonBuilder;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.observers.TestObserver;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import model.Quote;
import nortevan.NorteVanRepository;
import nortevan.ZalveFenLocalStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.QuotesServer;

/** The data layer's jobs, through the repositories built as the app's DI module builds them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppDataRepositoryTest {

    private Application app;
    /**
     * Shared by every local store built in setUp, so a favourite saved through userData can be
     * read back through a freshly built UserQuoteRepository over the same cache.
     */
    private LocalCache localCache;
    private FirestoreQuoteRepository remote;
    private UserDataRepository userData;
    private AppDataRepository repository;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        QuotesServer.start(app);
        // Date values pass through these two adapters when the cache writes and reads, and the
        // today-quotes test relies on a cached DTO comparing equal to the fetched one after that
        // round trip.
        localCache = new LocalCache(new LocalPreference(PreferenceManager.getDefaultSharedPreferences(app)),
                new GsonBuilder().registerTypeAdapter(Date.class, new DateSerializer()).registerTypeAdapter(Date.class, new DateDeserializer()).create());
        remote = new FirestoreQuoteRepository(FirebaseFirestore.getInstance());
        userData = new UserDataRepository(remote, new UserQuoteRepository(localCache));
        // The same remote instance goes to userData and to NorteVanRepository; the last test later
        // reassigns the field, which does not change the instance these two already hold.
        NorteVanRepository norteVan = new NorteVanRepository(new ZalveFenLocalStorage(localCache), remote);
        repository = new AppDataRepository(app, userData, localCache, new TodayQuotesRepository(localCache), norteVan);
    }

    /** Runs the call on the io scheduler, as the screens do, letting main-thread callbacks run meanwhile. */
    private static <T> TestObserver<T> run(Single<T> single) {
        // Each pass idles the main looper so callbacks posted there can run, then waits 5 ms for a
        // terminal event. The 1000 passes bound the wait to roughly five seconds plus idling time.
        TestObserver<T> observer = single.subscribeOn(Schedulers.io()).test();
        // The loop stops at the first value or error, which for a Single is its only signal.
        for (int i = 0; i < 1000 && observer.valueCount() == 0 && observer.errorCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            observer.awaitTerminalEvent(5, TimeUnit.MILLISECONDS);
        }
        return observer;
    }

    private static <T> T await(Single<T> single) {
        // If run reached its bound with no value, get(0) throws and the test fails there, after
        // assertNoErrors has ruled out an error signal.
        TestObserver<T> observer = run(single);
        observer.assertNoErrors();
        return observer.values().get(0);
    }

    private static void await(Completable completable) {
        // toSingleDefault turns completion into the value true, so a Completable is waited on by
        // the same loop.
        await(completable.toSingleDefault(true));
    }

    /**
     * Keeps the list's order, so callers can compare against an ordered list of ids.
     */
    private static List<Long> ids(List<Quote> quotes) {
        List<Long> ids = new ArrayList<>();
        for (Quote quote : quotes) {
            ids.add(quote.getId());
        }
        return ids;
    }

    private void signIn(String email) throws InterruptedException {
        // Creating the account also signs it in under Firebase Auth; the returned task is not
        // awaited, so settle gives it time to finish.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret-1");
        settle();
    }

    /** Lets the writes that the app starts without waiting for them finish. */
    private static void settle() throws InterruptedException {
        // Twenty passes of idling plus a 5 ms sleep come to about 100 ms; work that takes longer
        // is not waited for.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void todayQuotesAreTheBackEndsChoiceForTodayAndTheDayPart() {
        String date = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date());
        // Fetched straight from the service, so the test holds the back end's answer for today to
        // compare with the repository's.
        DailyQuotesDto daily = await(QuotesService.instance.fetchDailyQuotes(date));

        TodayQuotes today = await(repository.getTodayQuotes());

        // Picks the DTO slot for the part of day the repository chose: MORNING reads the morning
        // slot, EVENING the evening slot, and any other type the previous evening.
        DailyQuoteDto slot = today.getType() == TodayQuoteType.MORNING ? daily.getMorningQuotes()
                : today.getType() == TodayQuoteType.EVENING ? daily.getEveningQuotes() : daily.getPreviousEveningQuotes();
        assertEquals(date, new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(today.getDate()));
        assertEquals(slot.getQuoteId().longValue(), today.getQuote().getId());
        assertEquals(new HashSet<>(slot.getTrending()), new HashSet<>(ids(today.getTrending())));
        // Guards against data where morning and evening share a quote, which would let a wrong
        // slot choice pass the checks above.
        assertNotEquals(daily.getMorningQuotes().getQuoteId(), daily.getEveningQuotes().getQuoteId());
        // getTodayQuotes must also have stored the whole daily DTO under cache_today_quotes,
        // compared by equals with the fetched one.
        assertEquals(daily, localCache.getItemByClass("cache_today_quotes", DailyQuotesDto.class).getData());
        assertEquals(daily.getPreviousEveningQuotes().getQuoteId().longValue(),
                await(repository.getTodayQuote(TodayQuoteType.PREVIOUS_EVENING)).getId());
    }

    @Test
    public void popularQuotesComeMostFavouritedFirstWithTheirCounts() {
        // Five favourite checks for quote 24 and one for 23; the count assertion below expects
        // these calls to raise the popular count, so 24 ends at 5 or more and ranks ahead of 23.
        for (int i = 0; i < 5; i++) {
            await(QuotesService.instance.isQuoteFavorite("24"));
        }
        await(QuotesService.instance.isQuoteFavorite("23"));
        // This local favourite is what must show as isLiked on 23 in the popular list.
        await(userData.setFavourite(23, true));

        List<Quote> popular = await(repository.getPopularQuotes(AppDataRepository.PopularPeriod.DAILY));

        List<Long> ids = ids(popular);
        assertTrue(ids.indexOf(24L) < ids.indexOf(23L));
        assertTrue(popular.get(ids.indexOf(24L)).getCount() >= 5);
        assertTrue(popular.get(ids.indexOf(23L)).isLiked());
        // Every neighbouring pair must be in non-increasing count order, not only 24 and 23.
        for (int i = 1; i < popular.size(); i++) {
            assertTrue(popular.get(i - 1).getCount() >= popular.get(i).getCount());
        }
    }

    @Test
    public void quoteByIdCarriesItsFavouriteFlag() {
        Quote quote = await(repository.getQuote(3));
        assertEquals("The important thing is not to stop questioning.", quote.getText());
        assertEquals("Albert Einstein", quote.getAuthor());
        assertFalse(quote.isLiked());

        // Reading again after each toggle shows the flag follows the favourite set both ways, on
        // and then off.
        await(userData.setFavourite(3, true));
        assertTrue(await(repository.getQuote(3)).isLiked());
        await(userData.setFavourite(3, false));
        assertFalse(await(repository.getQuote(3)).isLiked());
    }

    @Test
    public void quotesByAuthorAndByCategory() {
        assertEquals(Arrays.asList(20L, 21L, 22L, 23L, 24L), ids(await(repository.getQuotesByAuthor(6))));
        assertEquals("Seneca", await(repository.getAuthor(6)).getName());
        List<Quote> love = await(repository.getQuotesByCategory(3));
        // Category 3 holds quotes 7, 11, 15 and 23, and each quote carries its category's name.
        assertEquals(Arrays.asList(7L, 11L, 15L, 23L), ids(love));
        assertEquals("Love", love.get(0).getCategory());
    }

    @Test
    public void searchFindsQuotesAuthorsAndCategories() {
        // A word inside a quote, part of an author's name or the start of a category's name is
        // enough to match, and a query with no match yields an empty list rather than an error.
        assertEquals(Arrays.asList(2L, 24L), ids(await(repository.searchQuotes("imagination"))));
        assertEquals("Oscar Wilde", await(repository.searchAuthors("wild")).get(0).getName());
        assertEquals("Wisdom", await(repository.searchCategories("wis")).get(0).getName());
        assertTrue(await(repository.searchQuotes("no such words")).isEmpty());
    }

    @Test
    public void favouritesAreKeptLocallyThenMovedToFirestoreOnSignIn() throws Exception {
        await(userData.setFavourite(5, true));
        await(userData.setFavourite(6, true));
        // Setting 6 and then clearing it leaves only 5, so the store keeps the current favourites,
        // not a log of changes.
        await(userData.setFavourite(6, false));
        // A quote of the user's own, saved while signed out, must move on sign-in as well.
        await(userData.saveQuote(new app.cyrifen.Quote("q1", "Mine", "Me", null, 1L)));
        assertEquals(new HashSet<>(Arrays.asList(5L)), await(new UserQuoteRepository(localCache).getFavouriteIds()));

        signIn("reader@example.com");
        // migrateFavourites moves the local favourites and own quotes to Firestore for the
        // signed-in user and empties the local favourites, as the reads below check; settle lets
        // its unawaited writes land.
        await(userData.migrateFavourites());
        settle();

        assertEquals(new HashSet<>(Arrays.asList(5L)), await(userData.getFavouriteIds()));
        assertEquals("Mine", await(userData.getCyriFen()).get(0).getQuote());
        assertTrue(await(new UserQuoteRepository(localCache).getFavouriteIds()).isEmpty());
        assertTrue(await(repository.getQuote(5)).isLiked());

        // After signing out and in as another account, both lists are empty, so the migrated data
        // belongs only to the first account.
        FirebaseAuth.getInstance().signOut();
        signIn("other@example.com");
        assertTrue(await(userData.getFavouriteIds()).isEmpty());
        assertTrue(await(userData.getCyriFen()).isEmpty());
    }

    @Test
    public void aFailedReadOfTheUsersFavouritesFailsTheChangeAndKeepsThoseStored() throws Exception {
        signIn("offline@example.com");
        // Two repositories share one OfflineFirestore: online writes the starting values, and
        // offline repeats the same kinds of change with the store switched off.
        OfflineFirestore store = new OfflineFirestore();
        FirestoreQuoteRepository online = new FirestoreQuoteRepository(store);
        // Called after signIn and before any read or write on each repository.
        online.initUserReferences();
        await(online.setFavourite(5, true));
        await(online.setQuoteFlag("p1", true));

        FirestoreQuoteRepository offline = new FirestoreQuoteRepository(store);
        offline.initUserReferences();
        // While offline is true the store's calls fail, so both Completables must end in an error.
        store.offline = true;
        failure(offline.setFavourite(6, true));
        failure(offline.setQuoteFlag("p2", true));
        store.offline = false;

        // Back online, reads show only the values stored before: the failed changes neither added
        // 6 or p2 nor removed 5 or p1.
        assertEquals(new HashSet<>(Arrays.asList(5L)), await(offline.getFavouriteIds()));
        assertEquals(new HashSet<>(Arrays.asList("p1")), await(offline.getFavouriteNorteVan()));
    }

    private static void failure(Completable completable) {
        // assertError with Exception.class accepts any exception subtype.
        run(completable.toSingleDefault(true)).assertError(Exception.class);
    }

    @Test
    public void historyListsViewedQuotesLatestFirst() throws Exception {
        // Empty before any view, so the history comes only from the getViewCount calls that
        // follow.
        assertTrue(await(repository.getQuotesHistory()).isEmpty());
        await(repository.getViewCount(4));
        // Keeps the two views a couple of milliseconds apart, so their order does not rest on
        // equal times.
        Thread.sleep(2);
        await(repository.getViewCount(9));
        assertEquals(Arrays.asList(9L, 4L), ids(await(repository.getQuotesHistory())));
    }

    @Test
    public void ownQuotesAreAddedEditedAndDeleted() {
        // saveQuote returns the stored id, which updateQuote reuses to replace the first quote's
        // text and tags.
        String id = await(userData.saveQuote(new app.cyrifen.Quote("q1", "First", "Me", "a,b", 1L)));
        await(userData.saveQuote(new app.cyrifen.Quote("q2", "Second", "Me", null, 2L)));
        await(userData.updateQuote(new app.cyrifen.Quote(id, "First, edited", "Me", "a", 3L)));
        await(userData.removeQuoteById("q2"));

        // Only the edited first quote is left in the local cache, and its author joins the names
        // getAuthorNames lists.
        List<app.cyrifen.Quote> quotes = await(new UserQuoteRepository(localCache).getCyriFen());
        assertEquals(1, quotes.size());
        assertEquals("First, edited", quotes.get(0).getQuote());
        assertTrue(await(repository.getAuthorNames()).contains("Me"));
    }

    @Test
    public void photoQuotesShowThumbnailsViewedFlagsFavouritesAndLikes() throws Exception {
        Map<String, Object> fields = new HashMap<>();
        fields.put("imageUrl", "https://img.example/p1.jpg");
        fields.put("thumbUrl", "https://img.example/p1-small.jpg");
        fields.put("shared", 1L);
        fields.put("viewed", 2L);
        fields.put("liked", 3L);
        // The write's task is not awaited; idling the main looper lets it finish before the
        // repository reads.
        FirebaseFirestore.getInstance().collection("photo-quotes").document("p1").set(fields);
        shadowOf(Looper.getMainLooper()).idle();

        // The listed item takes its thumbnail from thumbUrl and starts unviewed.
        ZalveFen listed = await(repository.getNorteVan()).get(0);
        assertEquals("https://img.example/p1-small.jpg", listed.getThumbnail());
        assertFalse(listed.isViewed());
        // removeZalveFen returns nothing to wait on, yet the next listing already shows p1 as
        // viewed.
        repository.removeZalveFen("p1");
        assertTrue(await(repository.getNorteVan()).get(0).isViewed());

        signIn("viewer@example.com");
        // The returned item carries the full imageUrl and the stored liked count of 3, which
        // favouriting leaves unchanged.
        ZalveFen favourite = await(repository.setFavourite("p1", true));
        assertTrue(favourite.isLiked());
        assertEquals("https://img.example/p1.jpg", favourite.getImage());
        assertEquals(Long.valueOf(3), favourite.getLikedCount());
        assertEquals(Arrays.asList("p1"), Arrays.asList(await(repository.getViewedQuotes()).get(0).getId()));

        // Two likes from the same user raise the stored count from 3 to 4, only once. The count is
        // read back through a newly built repository over the same Firestore instance.
        await(remote.likeZalveFen("p1"));
        await(remote.likeZalveFen("p1"));
        remote = new FirestoreQuoteRepository(FirebaseFirestore.getInstance());
        assertEquals(4L, await(remote.getZalveFen("p1")).getLikedCount());
    }
}
