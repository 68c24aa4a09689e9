/*
 * Holds one token string as a value object, and equality, hash code and the debug string all
 * derive from that single field.
 */
package app.auth;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.Objects;

@KeepForSdk
public class AuthToken {
  private String token;

  @Override
  public boolean equals(Object obj) {
    // instanceof is false for null, so equals(null) returns false before any cast.
    if (!(obj instanceof AuthToken)) {
      return false;
    }

    AuthToken token = (AuthToken) obj;
    return Objects.equal(this.token, token.token);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(token);
  }

  @KeepForSdk
  public AuthToken(String token) {
    this.token = token;
  }

  @Override
  public String toString() {
    return Objects.toStringHelper(this)
        .add("token", token)
        .toString();
  }
}
