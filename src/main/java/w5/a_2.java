// The missing type of the unused library copy in json/ (firebase-encoders' DataEncoder).
package w5;

import java.io.IOException;
import java.io.Writer;

public interface a_2 {
    void a(Object o, Writer w) throws IOException;

    String b(Object o);
}
