// Stand-in for Firebase Authentication's FirebaseAuthWeakPasswordException (not served here): a
// password shorter than 6 characters (ERROR_WEAK_PASSWORD).
package com.google.firebase.auth;

public class FirebaseAuthWeakPasswordException extends FirebaseAuthInvalidCredentialsException {
    private final String reason;

    public FirebaseAuthWeakPasswordException(String errorCode, String detailMessage, String reason) {
        super(errorCode, detailMessage);
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
