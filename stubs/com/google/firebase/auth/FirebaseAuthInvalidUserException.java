// Stand-in for Firebase Authentication's FirebaseAuthInvalidUserException (not served here): no account for the e-mail (ERROR_USER_NOT_FOUND).
package com.google.firebase.auth;

public class FirebaseAuthInvalidUserException extends FirebaseAuthException {
    public FirebaseAuthInvalidUserException(String errorCode, String detailMessage) {
        super(errorCode, detailMessage);
    }
}
