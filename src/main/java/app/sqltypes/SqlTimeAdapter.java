/*
 * Converts java.sql.Time to and from JSON strings for Gson, using a twelve-hour pattern of hours,
 * minutes, seconds and an AM/PM marker. The factory builds a new adapter only when the raw type is
 * exactly Time, and each adapter locks on itself around its own formatter. JSON null maps to Java
 * null in both directions.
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

import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

final class SqlTimeAdapter extends TypeAdapter<Time> {
    static final TypeAdapterFactory factory = new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            return typeToken.getRawType() == Time.class ? (TypeAdapter<T>) new SqlTimeAdapter() : null;
        }
    };
    /**
     * The pattern has no date fields, so a parsed Time takes the formatter's default epoch day,
     * and writing drops any date part the value carries.
     */
    private final DateFormat format = new SimpleDateFormat("hh:mm:ss a");

    private SqlTimeAdapter() {}

    @Override
    public Time read(JsonReader in) throws java.io.IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        String s = in.nextString();
        try {
            // DateFormat is not thread-safe
            synchronized (this) {
                Date date = format.parse(s);
                return new Time(date.getTime());
            }
        } catch (ParseException e) {
            // Parse failures are reported as JsonSyntaxException with the input text and the
            // reader's path.
            throw new JsonSyntaxException("Failed parsing '" + s + "' as SQL Time; at path " + in.getPath(), e);
        }
    }
    @Override
    public void write(JsonWriter out, Time value) throws java.io.IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        String timeFormatAsString;
        synchronized (this) {
            timeFormatAsString = format.format(value);
        }

        out.value(timeFormatAsString);
    }
}
