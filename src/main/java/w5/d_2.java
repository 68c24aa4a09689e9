// The missing type of the unused library copy in json/ (firebase-encoders' ObjectEncoder).
package w5;

import java.io.IOException;

public interface d_2<T> {
    void a(T o, e_2 context) throws IOException;
}
