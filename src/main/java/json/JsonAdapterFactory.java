// The missing type of the unused library copy in app/sqltypes (Gson's TypeAdapterFactory).
package json;

import app.reflect.TypeReference;

public interface JsonAdapterFactory {
    <T> JsonAdapter<T> create(JsonMapper gson, TypeReference<T> typeToken);
}
