// Stand-in for Firebase's FirebaseException (not served here): the base of the errors that the
// Firebase stand-ins raise.
package com.google.firebase;

public class FirebaseException extends Exception {
    public FirebaseException(String detailMessage) {
        super(detailMessage);
    }
}
