// The missing type of the unused library copy in app/sqltypes (Gson's Gson).
package json;

public interface JsonMapper {
    <T> JsonAdapter<T> adapterFor(Class<T> type);
}
