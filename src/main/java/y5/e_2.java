// The missing type of the unused library copy in json/ (firebase-encoders-json's JsonValueObjectEncoderContext).
package y5;

import java.io.Writer;
import java.util.Map;

public final class e_2 {
    public e_2(Writer writer, Map<Class<?>, w5.d_2<?>> objectEncoders, Map<Class<?>, w5.f_2<?>> valueEncoders,
               w5.d_2<Object> fallbackEncoder, boolean indent) {
    }

    public e_2 i(Object o, boolean inline) {
        return this;
    }

    public void r() {
    }
}
