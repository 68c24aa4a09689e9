// The missing type of the unused library copy in json/ (firebase-encoders' ValueEncoder).
package w5;

import java.io.IOException;

public interface f_2<T> {
    void a(T o, g_2 context) throws IOException;
}
