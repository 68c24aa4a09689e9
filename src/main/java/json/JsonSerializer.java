package json;

import com.google.gson.Gson;

/** JSON reading and writing of plain objects, done by Gson. */
public class JsonSerializer {
    private final Gson gson = new Gson();

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public String toJson(Object value) {
        return gson.toJson(value);
    }
}
