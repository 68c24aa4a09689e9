/*
 * Keeps typed values in the local preferences. On write, Gson turns each CacheItem into a JSON
 * string stored under a string key, and on read the string is parsed back. Both getters read the
 * raw string, build the full generic type CacheItem<T> and pass it to Gson. A missing key yields
 * null, and a string that fails to parse is logged and deleted. Writers and readers of one entry
 * must use the same key and the same element type.
 */
package app.quotes;

import app.core.CrashLogger;
import app.prefs.LocalPreference;

import com.google.gson.Gson;

import com.beltenex.quotes.repository.remote.model.CacheItem;

import app.reflect.TypeReference;

import java.lang.reflect.Type;

/*
* Local cache stored as JSON in the local preferences
* */
public final class LocalCache {

    public static final Companion Companion = new Companion();

    private final LocalPreference localPreference;
    private final Gson gson;

    public LocalCache(LocalPreference localPreference, Gson gson) {
        this.localPreference = localPreference;
        this.gson = gson;
    }

    public <T> CacheItem<T> getItemByTypeToken(String key, TypeReference<T> typeToken) {
        String json = readJson(key);
        CacheItem<T> item = null;

        if (json != null) {
            try {

                // Gson needs the full parameterised type; without it the inner data would come
                // back as generic maps instead of T.
                Type type = TypeReference.ofParameterized(CacheItem.class, typeToken.getType()).getType();

                item = gson.fromJson(json, type);

            } catch (Exception e) {
                CrashLogger.instance.logError("LocalCache", "Failed to get item from cache.", e, null);

                // Dropping the unreadable entry means the next read finds no key and returns null
                // instead of failing again.
                removeItem(key);
            }
        }

        return item;
    }

    /**
     * Same steps as getItemByTypeToken, for element types that are plain classes without type
     * arguments of their own.
     */
    public <T> CacheItem<T> getItemByClass(String key, Class<T> clazz) {
        String json = readJson(key);
        CacheItem<T> item = null;

        if (json != null) {
            try {

                Type type = TypeReference.ofParameterized(CacheItem.class, clazz).getType();

                item = gson.fromJson(json, type);

            } catch (Exception e) {
                CrashLogger.instance.logError("LocalCache", "Failed to get item from cache.", e, null);

                removeItem(key);
            }
        }

        return item;
    }

    public <T> void putItem(String key, CacheItem<T> item) {

        String json = gson.toJson(item);
        writeJson(key, json);
    }

    private String readJson(String key) {
        return localPreference.getString(key, null);
    }

    private void writeJson(String key, String json) {
        localPreference.putString(key, json);
    }

    public void removeItem(String key) {
        localPreference.remove(key);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
