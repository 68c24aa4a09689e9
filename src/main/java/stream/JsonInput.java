// The missing type of the unused library copy in app/sqltypes (Gson's JsonReader).
package stream;

public interface JsonInput {
    JsonTokenType peek();

    void nextNull();

    String nextString();

    String getPath();
}
