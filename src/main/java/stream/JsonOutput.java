// The missing type of the unused library copy in app/sqltypes (Gson's JsonWriter).
package stream;

public interface JsonOutput {
    void writeNull();

    void writeString(String value);
}
