/*
 * Checks that LocationRepository saves the country from a location service, upper-cased, under
 * key_current_location, and that only some countries count as supported. A loopback HttpServer
 * answers every /json/ request with a body built from the current country. supportedAfterFetch
 * clears the preferences, points a new repository at that server, waits for the save and then asks
 * for support.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import app.prefs.LocalPreference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocationRepositoryTest {
    private HttpServer server;
    /**
     * volatile because the server's handler thread reads what the test thread writes.
     */
    private volatile String country;

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    /** Fetches the location from a local server answering `country` and waits for it to be saved. */
    private boolean supportedAfterFetch(SharedPreferences prefs, String answer) throws Exception {
        country = answer;
        // commit writes synchronously, so the repository starts from an empty store.
        prefs.edit().clear().commit();
        LocationRepository repository = new LocationRepository(new LocalPreference(prefs),
                "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        assertFalse("nothing saved yet", repository.isSupportedCountry());
        repository.fetchLocation();
        // Waits at most about five seconds (500 polls of 10 ms) and idles the main looper on each
        // poll so work posted there can run.
        for (int i = 0; i < 500 && !prefs.contains("key_current_location"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(answer.toUpperCase(), prefs.getString("key_current_location", null));
        return repository.isSupportedCountry();
    }

    @Test
    public void onlyUsCanadaAndBritainAreSupported() throws Exception {
        // Port 0 lets the system choose a free port, which the repository URL reads back through
        // getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/json/", exchange -> {
            byte[] body = ("{\"country\":\"" + country + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The length header is the byte count of the UTF-8 body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

        // Example: "gb" is saved as "GB" and is supported, while "pl" is saved as "PL" and is not.
        assertTrue(supportedAfterFetch(prefs, "gb"));
        assertTrue(supportedAfterFetch(prefs, "CA"));
        assertFalse(supportedAfterFetch(prefs, "pl"));
    }
}
