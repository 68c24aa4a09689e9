package app.quotes;

import app.core.CrashLogger;
import app.preference.LocalPreference;

import c7.e_2;

import com.beltenex.quotes.repository.remote.model.CacheItem;

import app.reflect.a_2;

import java.lang.reflect.Type;

/*
* Local cache stored as JSON in the local preferences
* */
public final class LocalCache {

    public static final Companion Companion = new Companion();

    private final LocalPreference localPreference;
    private final e_2 gson;

    public LocalCache(LocalPreference localPreference, e_2 gson) {
        this.localPreference = localPreference;
        this.gson = gson;
    }

    /**
     * Returns null when nothing is stored under the key or when parsing fails. A failed entry is
     * logged and removed, so later reads don't fail on it again.
     */
    public <T> CacheItem<T> getItemByTypeToken(String key, a_2<T> typeToken) {
        String json = readJson(key);
        CacheItem<T> item = null;

        if (json != null) {
            try {

                // The CacheItem wrapper and the requested data type are combined into one type.
                // This lets the nested data be read as T.
                Type type = a_2.c(CacheItem.class, typeToken.f()).f();

                item = gson.i(json, type);

            } catch (Exception e) {
                CrashLogger.e(CrashLogger.instance, "LocalCache", "Failed to get item from cache.", e, null, 8, null);

                removeItem(key);
            }
        }

        return item;
    }

    /**
     * Same as getItemByTypeToken, for data types given as a plain class.
     */
    public <T> CacheItem<T> getItemByClass(String key, Class<T> clazz) {
        String json = readJson(key);
        CacheItem<T> item = null;

        if (json != null) {
            try {

                Type type = a_2.c(CacheItem.class, clazz).f();

                item = gson.i(json, type);

            } catch (Exception e) {
                CrashLogger.e(CrashLogger.instance, "LocalCache", "Failed to get item from cache.", e, null, 8, null);

                removeItem(key);
            }
        }

        return item;
    }

    /**
     * The item is stored as JSON under the key. Read it back with the same key and data type.
     */
    public <T> void putItem(String key, CacheItem<T> item) {

        String json = gson.r(item);
        writeJson(key, json);
    }

    private String readJson(String key) {
        return LocalPreference.getString(localPreference, key, null, 2, null);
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
