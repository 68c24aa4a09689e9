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

import w5.a_2;
import w5.d_2;
import w5.f_2;
import w5.g_2;

/**
 * Builds JSON encoders from per-class encoders. A class is registered either as an object encoder
 * or as a value encoder, never both, and the later registration wins.
 */
public final class JsonEncoderBuilder implements x5.b_2<JsonEncoderBuilder> {
    /**
     * Used when no registered encoder matches. It throws with the canonical name of the type.
     */
    private static final d_2<Object> defaultEncoder = (o, e) -> unsupportedTypeEncoder(o, e);
    private static final f_2<String> stringEncoder = (str, f) -> encodeString(str, f);
    private static final f_2<Boolean> booleanEncoder = (bool, f) -> encodeBoolean(bool, f);
    private static final DateEncoder dateEncoder = new DateEncoder();

    private final Map<Class<?>, d_2<?>> objectEncoders = new HashMap<>();
    private final Map<Class<?>, f_2<?>> valueEncoders  = new HashMap<>();
    private d_2<Object> fallbackEncoder = defaultEncoder;
    private boolean indent = false;

    private static void unsupportedTypeEncoder(Object o, w5.e_2 e) {
        throw new w5.b_2("Couldn't find encoder for type " + o.getClass().getCanonicalName());
    }

    /**
     * String, Boolean and Date start out as value encoders. Registering one of these classes again
     * replaces its default.
     */
    public JsonEncoderBuilder() {
        registerValueEncoder(String.class, stringEncoder);
        registerValueEncoder(Boolean.class, booleanEncoder);
        registerValueEncoder(Date.class, dateEncoder);
    }

    @Override
    public <T> JsonEncoderBuilder a(Class<T> c, d_2<? super T> enc) {
        objectEncoders.put(c, enc);
        // Keeps the class out of the value map so it is not in both maps.
        valueEncoders.remove(c);
        return this;
    }

    public <T> JsonEncoderBuilder   registerValueEncoder(Class<T> c, f_2<? super T> enc) {
        valueEncoders.put(c, enc);
        objectEncoders.remove(c);
        return this;
    }

    private static void encodeString(String str, g_2 f) throws IOException {
        f.e(str);
    }

    private static void encodeBoolean(Boolean bool, g_2 f) throws IOException {
        f.f(bool);
    }

    public a_2 createEncoder() {
        return new a_2() {
            @Override
            public void a(Object o, Writer w) throws IOException {
                // A new context is made for each encode call.
                y5.e_2 context = new y5.e_2(w, objectEncoders, valueEncoders, fallbackEncoder, indent);
                context.i(o, false);
                context.r();
            }

            @Override
            public String b(Object o) {
                final StringWriter w = new StringWriter();
                try {
                    a(o, w);
                } catch (IOException e) {
                }
                return w.toString();
            }
        };
    }

    public JsonEncoderBuilder configure(x5.a_2 configurator) {
        configurator.a(this);
        return this;
    }

    public JsonEncoderBuilder setIndent(boolean indent) {
        this.indent = indent;
        return this;
    }

    private static final class DateEncoder implements f_2<Date> {
        private static final DateFormat dateFormat;

        static {
            // Example: a Date at epoch millisecond 0 formats as 1970-01-01T00:00:00.000Z. The
            // trailing Z is a literal and is correct only because the zone below is UTC.
            dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        @Override
        public void a(Date date, g_2 f) throws IOException {
            f.e(dateFormat.format(date));
        }
    }
}
