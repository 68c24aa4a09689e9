// The missing type of the unused library copy in json/ (firebase-encoders' ObjectEncoderContext).
package w5;

public interface e_2 {
}
