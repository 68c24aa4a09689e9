/*
 * Builds a JSON data encoder from per-class encoders kept in two maps, one for object encoders and
 * one for value encoders. String, Boolean and Date are preset as value encoders. Registration
 * calls can be chained, and configure hands the builder to a Configurator for the same purpose.
 * createEncoder returns an encoder that, on each call, builds a JsonValueObjectEncoderContext from
 * the builder's current maps, fallback encoder and indent flag, then adds the object and closes
 * the context. Types with no registered encoder go to the fallback, which by default throws an
 * EncodingException naming the type.
 */
package json;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import com.google.firebase.encoders.DataEncoder;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

public final class JsonEncoderBuilder implements com.google.firebase.encoders.config.EncoderConfig<JsonEncoderBuilder> {
    private static final ObjectEncoder<Object> defaultEncoder = (o, context) -> unsupportedTypeEncoder(o, context);
    private static final ValueEncoder<String> stringEncoder = (str, context) -> encodeString(str, context);
    private static final ValueEncoder<Boolean> booleanEncoder = (bool, context) -> encodeBoolean(bool, context);
    private static final DateEncoder dateEncoder = new DateEncoder();

    private final Map<Class<?>, ObjectEncoder<?>> objectEncoders = new HashMap<>();
    private final Map<Class<?>, ValueEncoder<?>> valueEncoders  = new HashMap<>();
    /**
     * Used for types found in neither map; it starts as the default that throws.
     */
    private ObjectEncoder<Object> fallbackEncoder = defaultEncoder;
    private boolean indent = false;

    private static void unsupportedTypeEncoder(Object o, com.google.firebase.encoders.ObjectEncoderContext context) {
        throw new com.google.firebase.encoders.EncodingException("Couldn't find encoder for type " + o.getClass().getCanonicalName());
    }

    public JsonEncoderBuilder() {
        registerEncoder(String.class, stringEncoder);
        registerEncoder(Boolean.class, booleanEncoder);
        registerEncoder(Date.class, dateEncoder);
    }

    @Override
    public <T> JsonEncoderBuilder registerEncoder(Class<T> c, ObjectEncoder<? super T> enc) {
        // A class maps to one kind of encoder at a time. Registering it here drops any value
        // encoder for it, and the value overload drops any object encoder, so the last
        // registration wins.
        objectEncoders.put(c, enc);
        valueEncoders.remove(c);
        return this;
    }

    public <T> JsonEncoderBuilder   registerEncoder(Class<T> c, ValueEncoder<? super T> enc) {
        valueEncoders.put(c, enc);
        objectEncoders.remove(c);
        return this;
    }

    private static void encodeString(String str, ValueEncoderContext context) throws IOException {
        context.add(str);
    }

    private static void encodeBoolean(Boolean bool, ValueEncoderContext context) throws IOException {
        context.add(bool);
    }

    public DataEncoder createEncoder() {
        return new DataEncoder() {
            @Override
            public void encode(Object o, Writer w) throws IOException {
                // The builder's fields are read at encode time, so a setIndent call or a
                // registration made after createEncoder still affects later encode calls.
                JsonValueObjectEncoderContext context = new JsonValueObjectEncoderContext(w, objectEncoders, valueEncoders, fallbackEncoder, indent);
                context.add(o, false);
                context.close();
            }

            @Override
            public String encode(Object o) {
                final StringWriter w = new StringWriter();
                // An IOException is swallowed, and whatever text reached the StringWriter by then
                // is returned.
                try {
                    encode(o, w);
                } catch (IOException e) {
                }
                return w.toString();
            }
        };
    }

    public JsonEncoderBuilder configure(com.google.firebase.encoders.config.Configurator configurator) {
        // Runs the configurator against this builder and returns the builder so further calls can
        // be chained.
        configurator.configure(this);
        return this;
    }

    public JsonEncoderBuilder setIndent(boolean indent) {
        this.indent = indent;
        return this;
    }

    private static final class DateEncoder implements ValueEncoder<Date> {
        private static final DateFormat dateFormat;

        static {
            // A date at epoch millisecond 0 formats as 1970-01-01T00:00:00.000Z. The literal Z is
            // correct only because the zone is fixed to UTC on the next line.
            dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        @Override
        public void encode(Date date, ValueEncoderContext context) throws IOException {
            context.add(dateFormat.format(date));
        }
    }
}
