/*
 * Wraps each DocumentReference the store hands out so that get fails with an IOException while
 * offline is true and reads as usual otherwise. The flag is checked on each get, not when document
 * is called, so a reference made earlier follows later changes to the flag.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

/** The in-memory store, whose document reads fail while {@link #offline} is set, as Firestore's do offline with nothing cached. */
public class OfflineFirestore extends FirebaseFirestore {
    public boolean offline;

    @Override
    public DocumentReference document(String documentPath) {
        // A new reference on the same path in which only get is overridden, so writes through it
        // still reach the in-memory store.
        return new DocumentReference(this, super.document(documentPath).getPath()) {
            @Override
            public Task<DocumentSnapshot> get() {
                return offline ? Tasks.forException(new IOException("offline")) : super.get();
            }
        };
    }
}
