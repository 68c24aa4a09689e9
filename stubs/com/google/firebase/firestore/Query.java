// Stand-in for Firebase Firestore's Query (not served here): reads the documents of a collection
// from the in-memory store, in document id order.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class Query {
    final FirebaseFirestore firestore;
    final String path;

    Query(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    /**
     * The task is already complete when it is returned, unlike Firestore, whose get() finishes
     * after a cache or server read.
     */
    public Task<QuerySnapshot> get() {
        return Tasks.forResult(new QuerySnapshot(firestore.readCollection(path)));
    }

    public FirebaseFirestore getFirestore() {
        return firestore;
    }
}
