package app.sqltypes;

import app.reflect.TypeReference;

import json.JsonAdapter;
import json.JsonAdapterFactory;
import json.JsonMapper;

import stream.JsonInput;
import stream.JsonOutput;

import java.sql.Timestamp;
import java.util.Date;

class SqlTimestampAdapter extends JsonAdapter<Timestamp> {
    static final JsonAdapterFactory factory = new JsonAdapterFactory() {
        @Override
        public <T> JsonAdapter<T> create(JsonMapper gson, TypeReference<T> typeToken) {
            if(typeToken.getRawType() != Timestamp.class) return null;
            JsonAdapter<Date> dateAdapter = gson.adapterFor(Date.class);
            return (JsonAdapter<T>) new SqlTimestampAdapter(dateAdapter);
        }
    };
    private final JsonAdapter<Date> dateAdapter;

    private SqlTimestampAdapter(JsonAdapter<Date> dateAdapter) {
        this.dateAdapter = dateAdapter;
    }

    @Override
    public Timestamp read(JsonInput in) {
        Date date = dateAdapter.read(in);
        return date != null ? new Timestamp(date.getTime()) : null;
    }

    @Override
    public void write(JsonOutput out, Timestamp timestamp) {
        dateAdapter.write(out, timestamp);
    }
}
