// The missing type of the unused library copy in json/ (firebase-encoders' EncodingException).
package w5;

public final class b_2 extends RuntimeException {
    public b_2(String message) {
        super(message);
    }
}
