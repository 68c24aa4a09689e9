// Stand-in for Firebase Firestore's FirebaseFirestoreException (not served here): the error of a
// failed write, with its code.
package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

/**
 * Only three codes exist here; Firestore's Code enum has many more, such as ABORTED,
 * PERMISSION_DENIED and UNAVAILABLE.
 */
public class FirebaseFirestoreException extends FirebaseException {
    public enum Code { OK, NOT_FOUND, INVALID_ARGUMENT }

    private final Code code;

    public FirebaseFirestoreException(String detailMessage, Code code) {
        super(detailMessage);
        this.code = code;
    }

    public Code getCode() {
        return code;
    }
}
