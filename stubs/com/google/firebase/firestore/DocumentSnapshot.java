// Stand-in for Firebase Firestore's DocumentSnapshot (not served here): a copy of one document of
// the in-memory store as it was when read; no data when the document does not exist.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final FirebaseFirestore firestore;
    private final DocumentReference reference;
    private final Map<String, Object> data;

    DocumentSnapshot(FirebaseFirestore firestore, DocumentReference reference, Map<String, Object> data) {
        this.firestore = firestore;
        this.reference = reference;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public String getId() {
        return reference.getId();
    }

    public DocumentReference getReference() {
        return reference;
    }

    public Map<String, Object> getData() {
        return data == null ? null : Values.copy(data);
    }

    /** A field by name, or by dotted path into nested maps; null when absent. */
    public Object get(String field) {
        return data == null ? null : Values.getPath(data, field);
    }

    public String getString(String field) {
        Object value = get(field);
        if (value != null && !(value instanceof String)) {
            throw new RuntimeException("Field '" + field + "' is not a java.lang.String");
        }
        return (String) value;
    }
}
