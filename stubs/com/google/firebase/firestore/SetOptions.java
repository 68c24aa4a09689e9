// Stand-in for Firebase Firestore's SetOptions (not served here): merge() makes a set keep the
// document's other fields.
package com.google.firebase.firestore;

/**
 * Only merge() is offered; Firestore also has mergeFields.
 */
public final class SetOptions {
    private static final SetOptions MERGE = new SetOptions(true);
    final boolean merge;

    private SetOptions(boolean merge) {
        this.merge = merge;
    }

    public static SetOptions merge() {
        return MERGE;
    }
}
