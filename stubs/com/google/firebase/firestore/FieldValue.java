// Stand-in for Firebase Firestore's FieldValue (not served here): increment(), applied by the
// in-memory store to the field's current number when written.
package com.google.firebase.firestore;

public abstract class FieldValue {
    FieldValue() {
    }

    /** The new value of a field whose current value is {@code current} (null when absent). */
    abstract Object applyTo(Object current);

    /**
     * The real class also offers delete, serverTimestamp and array operations.
     */
    public static FieldValue increment(long l) {
        return new FieldValue() {
            @Override
            Object applyTo(Object current) {
                if (current instanceof Double) return (Double) current + l;
                if (current instanceof Long) return (Long) current + l;
                return l; // a missing or non-numeric field becomes the operand
            }
        };
    }
}
