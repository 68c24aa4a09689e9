// The missing type of the unused library copy in app/sqltypes (Gson's JsonToken).
package stream;

public enum JsonTokenType {
    NULL
}
