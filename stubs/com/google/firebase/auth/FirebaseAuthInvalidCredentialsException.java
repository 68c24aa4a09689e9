// Stand-in for Firebase Authentication's FirebaseAuthInvalidCredentialsException (not served here): wrong password (ERROR_WRONG_PASSWORD), badly formed e-mail (ERROR_INVALID_EMAIL) or an unverifiable credential.
package com.google.firebase.auth;

public class FirebaseAuthInvalidCredentialsException extends FirebaseAuthException {
    public FirebaseAuthInvalidCredentialsException(String errorCode, String detailMessage) {
        super(errorCode, detailMessage);
    }
}
