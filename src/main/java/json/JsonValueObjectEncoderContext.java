/*
 * Registers the given object encoders, value encoders and fallback into one JsonDataEncoderBuilder
 * in the constructor, and add then encodes values into the writer passed in.
 */
package json;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

/**
 * The JSON writing context of firebase-encoders-json, which keeps its own package-private; this
 * one encodes through the library's JsonDataEncoderBuilder with the same encoders.
 */
public final class JsonValueObjectEncoderContext {
    private final Writer writer;
    private final JsonDataEncoderBuilder builder = new JsonDataEncoderBuilder();

    @SuppressWarnings({"unchecked", "rawtypes"})
    public JsonValueObjectEncoderContext(Writer writer, Map<Class<?>, ObjectEncoder<?>> objectEncoders, Map<Class<?>, ValueEncoder<?>> valueEncoders,
               ObjectEncoder<Object> fallbackEncoder, boolean indent) {
        this.writer = writer;
        for (Map.Entry<Class<?>, ObjectEncoder<?>> e : objectEncoders.entrySet()) {
            // The maps hold wildcard types, so raw casts let each entry be registered under its
            // own class; the unchecked suppression covers these casts.
            builder.registerEncoder((Class) e.getKey(), (ObjectEncoder) e.getValue());
        }
        for (Map.Entry<Class<?>, ValueEncoder<?>> e : valueEncoders.entrySet()) {
            builder.registerEncoder((Class) e.getKey(), (ValueEncoder) e.getValue());
        }
        builder.registerFallbackEncoder(fallbackEncoder);
    }

    /** Writes o as JSON; the library's encoder always writes the whole value. */
    public JsonValueObjectEncoderContext add(Object o, boolean inline) throws IOException {
        // Each call builds a new encoder from the builder and writes one more value to the same
        // writer.
        builder.build().encode(o, writer);
        return this;
    }

    /** The library's encoder closes its JSON writer itself. */
    public void close() {
    }
}
