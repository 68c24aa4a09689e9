// The missing type of the unused library copy in json/ (firebase-encoders' ValueEncoderContext).
package w5;

import java.io.IOException;

public interface g_2 {
    g_2 e(String value) throws IOException;

    g_2 f(boolean value) throws IOException;
}
