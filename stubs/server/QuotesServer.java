/*
 * Serves three local HTTP routes from static state: start() copies the bundled database to the
 * cache, loads the sorted quote ids and binds the port; /daily derives its quotes from the date
 * alone, while /favourite appends to the ping list and /popular counts it, both under the class
 * lock.
 */
package server;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beltenex.quotes.repository.remote.model.DailyQuoteDto;
import com.beltenex.quotes.repository.remote.model.DailyQuotesDto;
import com.beltenex.quotes.repository.remote.model.PopularItemDto;
import com.beltenex.quotes.repository.remote.model.PopularQuotesDto;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for the app's quotes REST back end (app.api.BqService), which can't be had here. It
 * listens on 127.0.0.1:8765 (the quotes_service_url setting) and answers from the app's own
 * catalogue, the shipped assets/databases/store.db: the daily quotes of a date (one quote each
 * morning and evening, picked in turn from the catalogue ids, with the next three as trending),
 * the favourite ping (recorded with its time) and the popular quotes (the most pinged of the
 * last day, the last week and of all time).
 */
public final class QuotesServer {

    public static final int PORT = 8765;

    private static HttpServer server;
    private static final List<Long> quoteIds = new ArrayList<>();
    /** Favourite pings: quote id and time (ms), in arrival order. */
    private static final List<long[]> pings = new ArrayList<>();

    private static final Gson gson = new GsonBuilder().setDateFormat("dd-MM-yyyy").create();

    private QuotesServer() {
    }

    /** Starts the server once; later calls (or a server already on the port) leave it as it is. */
    public static synchronized void start(Context context) throws IOException {
        if (server != null) {
            return;
        }
        loadQuoteIds(context);
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (BindException alreadyServing) {
            return;
        }
        server.createContext("/daily", exchange -> answer(exchange, daily(query(exchange))));
        server.createContext("/popular", exchange -> answer(exchange, popular()));
        server.createContext("/favourite", exchange -> answer(exchange, favourite(query(exchange))));
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void loadQuoteIds(Context context) throws IOException {
        File copy = new File(context.getCacheDir(), "quotes-server.db");
        try (InputStream in = context.getAssets().open("databases/store.db");
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        quoteIds.clear();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT id FROM quotes ORDER BY id", null)) {
            while (cursor.moveToNext()) {
                quoteIds.add(cursor.getLong(0));
            }
        }
    }

    /** The quotes of dd-MM-yyyy: slot 2d is day d's morning, 2d + 1 its evening. */
    private static Object daily(Map<String, String> query) {
        String date = query.get("date");
        if (date == null || quoteIds.isEmpty()) {
            return null;
        }
        Date day;
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            format.setLenient(false);
            day = format.parse(date);
        } catch (ParseException e) {
            return null;
        }
        // Each epoch day has two slots. For 02-01-1970 with ten ids, slot 2 gives the morning
        // quote quoteIds[2] with the ids at positions 3 to 5 as trending, slot 3 gives the
        // evening, and slot 1 (the previous evening) fills the last argument. floorMod keeps dates
        // before 1970 in range.
        long slot = 2 * java.time.LocalDate.parse(date, java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy")).toEpochDay();
        return new DailyQuotesDto(day, slot(slot), slot(slot + 1), slot(slot - 1));
    }

    private static DailyQuoteDto slot(long slot) {
        List<Long> trending = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            trending.add(quoteAt(slot + i));
        }
        return new DailyQuoteDto(quoteAt(slot), trending);
    }

    private static long quoteAt(long slot) {
        return quoteIds.get((int) Math.floorMod(slot, (long) quoteIds.size()));
    }

    private static synchronized Object favourite(Map<String, String> query) {
        try {
            // A missing or non-numeric quoteId makes parseLong throw, so the request gets 400; ids
            // are not checked against the catalogue.
            pings.add(new long[]{Long.parseLong(query.get("quoteId")), System.currentTimeMillis()});
        } catch (NumberFormatException e) {
            return null;
        }
        return Boolean.TRUE;
    }

    private static synchronized Object popular() {
        long now = System.currentTimeMillis();
        return new PopularQuotesDto(mostPinged(now - TimeUnit.DAYS.toMillis(1)),
                mostPinged(now - TimeUnit.DAYS.toMillis(7)), mostPinged(Long.MIN_VALUE));
    }

    private static List<PopularItemDto> mostPinged(long since) {
        Map<Long, Long> counts = new HashMap<>();
        for (long[] ping : pings) {
            if (ping[1] >= since) {
                counts.merge(ping[0], 1L, Long::sum);
            }
        }
        List<PopularItemDto> items = new ArrayList<>();
        counts.forEach((id, count) -> items.add(new PopularItemDto(id, count)));
        items.sort((a, b) -> Long.compare(b.getCount(), a.getCount()));
        return items;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    /** Sends the answer as JSON, or 400 when the request could not be answered. */
    private static void answer(HttpExchange exchange, Object body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 400 : 200, body == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
