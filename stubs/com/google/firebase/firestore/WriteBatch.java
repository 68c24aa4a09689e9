// Stand-in for Firebase Firestore's WriteBatch (not served here): writes gathered and applied to
// the in-memory store together on commit, all or none.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * Only set(ref, data) and commit() are offered; Firestore's WriteBatch also has update, delete and
 * set with SetOptions.
 */
public class WriteBatch {
    private final FirebaseFirestore firestore;
    private final List<FirebaseFirestore.Write> writes = new ArrayList<>();
    private boolean committed;

    WriteBatch(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    public WriteBatch set(DocumentReference documentRef, Object data) {
        check();
        writes.add(FirebaseFirestore.setWrite(documentRef.getPath(), data, null));
        return this;
    }

    public Task<Void> commit() {
        check();
        committed = true;
        return firestore.apply(writes);
    }

    private void check() {
        if (committed) throw new IllegalStateException("A write batch can no longer be used after commit() has been called.");
    }
}
