// The missing type of the unused library copy in app/sqltypes (Gson's JsonSyntaxException).
package json;

public class JsonParseException extends RuntimeException {
    public JsonParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
