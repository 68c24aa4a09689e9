/*
 * Handles java.sql.Timestamp in Gson by delegating to whatever adapter the same Gson instance uses
 * for java.util.Date. The factory looks that adapter up when a Timestamp adapter is requested, and
 * read and write pass through it.
 */
package app.sqltypes;

import com.google.gson.reflect.TypeToken;

import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.Gson;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.sql.Timestamp;
import java.util.Date;

class SqlTimestampAdapter extends TypeAdapter<Timestamp> {
    static final TypeAdapterFactory factory = new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            if(typeToken.getRawType() != Timestamp.class) return null;
            TypeAdapter<Date> dateAdapter = gson.getAdapter(Date.class);
            return (TypeAdapter<T>) new SqlTimestampAdapter(dateAdapter);
        }
    };
    private final TypeAdapter<Date> dateAdapter;

    private SqlTimestampAdapter(TypeAdapter<Date> dateAdapter) {
        this.dateAdapter = dateAdapter;
    }

    @Override
    public Timestamp read(JsonReader in) throws java.io.IOException {
        Date date = dateAdapter.read(in);
        // The Date read back is rewrapped by its millisecond value, and a null result stays null.
        return date != null ? new Timestamp(date.getTime()) : null;
    }

    @Override
    public void write(JsonWriter out, Timestamp timestamp) throws java.io.IOException {
        // Timestamp extends java.util.Date, so it is passed to the Date adapter without
        // conversion.
        dateAdapter.write(out, timestamp);
    }
}
