// The missing type of the unused library copy in json/ (firebase-encoders' EncoderConfig).
package x5;

public interface b_2<T extends b_2<T>> {
    <U> T a(Class<U> type, w5.d_2<? super U> encoder);
}
