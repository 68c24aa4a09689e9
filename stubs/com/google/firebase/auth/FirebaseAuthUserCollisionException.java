// Stand-in for Firebase Authentication's FirebaseAuthUserCollisionException (not served here): the e-mail is in use (ERROR_EMAIL_ALREADY_IN_USE).
package com.google.firebase.auth;

public class FirebaseAuthUserCollisionException extends FirebaseAuthException {
    public FirebaseAuthUserCollisionException(String errorCode, String detailMessage) {
        super(errorCode, detailMessage);
    }
}
