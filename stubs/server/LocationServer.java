/*
 * One static HttpServer, shared by start() and stop() under the class lock, serves /json; when the
 * port is taken no server is kept, so a later start() tries to bind again.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Stands in for the IP location service behind app.api.LocationService (GET json/), which can't
 * be had here. It listens on 127.0.0.1:8766 (the location_service_url setting) and answers with
 * the country of this machine's default locale at the time of the request: {"ip": ...,
 * "country": "US", "country_name": "United States"}. A locale without a country gets an error
 * answer without "country", as the service gives for an address it cannot place.
 */
public final class LocationServer {

    public static final int PORT = 8766;

    private static HttpServer server;

    private LocationServer() {
    }

    /** Starts the server once; later calls (or a server already on the port) leave it as it is. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (BindException alreadyServing) {
            return;
        }
        server.createContext("/json", LocationServer::answer);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void answer(HttpExchange exchange) throws IOException {
        Locale locale = Locale.getDefault();
        String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
        String body = locale.getCountry().isEmpty()
                ? "{\"ip\":\"" + ip + "\",\"error\":true,\"reason\":\"No country for locale " + locale + "\"}"
                : "{\"ip\":\"" + ip + "\",\"country\":\"" + locale.getCountry()
                        + "\",\"country_name\":\"" + locale.getDisplayCountry(Locale.ENGLISH) + "\"}";
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
