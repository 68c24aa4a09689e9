package app.sqltypes;

import app.reflect.TypeReference;

import json.JsonAdapter;
import json.JsonAdapterFactory;
import json.JsonMapper;
import json.JsonParseException;

import stream.JsonInput;
import stream.JsonOutput;
import stream.JsonTokenType;

import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

final class SqlDateAdapter extends JsonAdapter<Date> {
    static final JsonAdapterFactory factory = new JsonAdapterFactory() {
        @Override
        public <T> JsonAdapter<T> create(JsonMapper gson, TypeReference<T> typeToken) {
            return typeToken.getRawType() == Date.class ? (JsonAdapter<T>) new SqlDateAdapter() : null;
        }
    };

    private final DateFormat format = new SimpleDateFormat("MMM d, yyyy");

    private SqlDateAdapter() {
    }

    @Override
    public Date read(JsonInput in) {
        if (in.peek() == JsonTokenType.NULL) {
            in.nextNull();
            return null;
        }
        String s = in.nextString();
        try {
            // DateFormat is not thread-safe
            synchronized (this) {
                java.util.Date date = format.parse(s);
                return new Date(date.getTime());
            }
        } catch (ParseException e) {
            throw new JsonParseException("Failed parsing '" + s + "' as SQL Date; at path " + in.getPath(), e);
        }
    }

    @Override
    public void write(JsonOutput out, Date value) {
        if (value == null) {
            out.writeNull();
            return;
        }
        String dateFormatAsString;
        synchronized (this) {
            dateFormatAsString = format.format(value);
        }
        out.writeString(dateFormatAsString);
    }
}
