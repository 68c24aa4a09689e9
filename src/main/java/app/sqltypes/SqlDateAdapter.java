/*
 * Converts java.sql.Date to and from JSON strings for Gson, using a pattern of abbreviated month,
 * day, comma and four-digit year. The static factory creates a new adapter only for the exact Date
 * raw type, and each adapter locks on itself around its own formatter. JSON null maps to Java null
 * in both directions.
 */
package app.sqltypes;

import com.google.gson.reflect.TypeToken;

import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.JsonToken;

import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

final class SqlDateAdapter extends TypeAdapter<Date> {
    static final TypeAdapterFactory factory = new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            // Returning null for any other type lets Gson try its next factory; subclasses of
            // java.sql.Date do not match because the raw type is compared by identity.
            return typeToken.getRawType() == Date.class ? (TypeAdapter<T>) new SqlDateAdapter() : null;
        }
    };

    private final DateFormat format = new SimpleDateFormat("MMM d, yyyy");

    private SqlDateAdapter() {
    }

    @Override
    public Date read(JsonReader in) throws java.io.IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        String s = in.nextString();
        try {
            // DateFormat is not thread-safe
            synchronized (this) {
                java.util.Date date = format.parse(s);
                // The parsed java.util.Date is rewrapped by its millisecond value.
                return new Date(date.getTime());
            }
        } catch (ParseException e) {
            // Unparseable text becomes a JsonSyntaxException carrying the input and the reader's
            // path.
            throw new JsonSyntaxException("Failed parsing '" + s + "' as SQL Date; at path " + in.getPath(), e);
        }
    }

    @Override
    public void write(JsonWriter out, Date value) throws java.io.IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        String dateFormatAsString;
        synchronized (this) {
            dateFormatAsString = format.format(value);
        }
        out.value(dateFormatAsString);
    }
}
