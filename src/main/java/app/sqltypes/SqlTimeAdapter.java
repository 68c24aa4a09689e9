package app.sqltypes;

import app.reflect.TypeReference;

import json.JsonAdapter;
import json.JsonAdapterFactory;
import json.JsonMapper;
import json.JsonParseException;

import stream.JsonInput;
import stream.JsonOutput;
import stream.JsonTokenType;

import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

final class SqlTimeAdapter extends JsonAdapter<Time> {
    static final JsonAdapterFactory factory = new JsonAdapterFactory() {
        @Override
        public <T> JsonAdapter<T> create(JsonMapper gson, TypeReference<T> typeToken) {
            return typeToken.getRawType() == Time.class ? (JsonAdapter<T>) new SqlTimeAdapter() : null;
        }
    };
    private final DateFormat format = new SimpleDateFormat("hh:mm:ss a");

    private SqlTimeAdapter() {}

    @Override
    public Time read(JsonInput in) {
        if (in.peek() == JsonTokenType.NULL) {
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
            throw new JsonParseException("Failed parsing '" + s + "' as SQL Time; at path " + in.getPath(), e);
        }
    }
    @Override
    public void write(JsonOutput out, Time value) {
        if (value == null) {
            out.writeNull();
            return;
        }
        String timeFormatAsString;
        synchronized (this) {
            timeFormatAsString = format.format(value);
        }

        out.writeString(timeFormatAsString);
    }
}
