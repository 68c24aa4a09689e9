// The missing type of the unused library copy in app/sqltypes (Gson's TypeAdapter).
package json;

import stream.JsonInput;
import stream.JsonOutput;

public abstract class JsonAdapter<T> {
    public abstract T read(JsonInput in);

    public abstract void write(JsonOutput out, T value);
}
