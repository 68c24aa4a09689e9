// Stand-in for Firebase Firestore's FirebaseFirestore (not served by the registries here): a small
// in-memory document store, one per running Application, holding documents by path.
package com.google.firebase.firestore;

import android.app.ActivityThread;
import android.app.Application;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;
    private static Application owner;

    /** Document path to its fields; sorted, so a collection reads in document id order. */
    private final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();
    private final SecureRandom random = new SecureRandom();
    /**
     * Nothing in this class reads the settings, so persistence and host options have no effect
     * here, unlike the real client.
     */
    private FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder().build();
    private boolean used;

    /** One instance per running Application, as the real one is per app. */
    public static synchronized FirebaseFirestore getInstance() {
        Application app = ActivityThread.currentApplication();
        if (instance == null || owner != app) {
            instance = new FirebaseFirestore();
            owner = app;
        }
        return instance;
    }

    public synchronized void setFirestoreSettings(FirebaseFirestoreSettings settings) {
        if (used) {
            throw new IllegalStateException("FirebaseFirestore has already been started and its settings can no longer be changed.");
        }
        this.settings = settings;
    }

    public FirebaseFirestoreSettings getFirestoreSettings() {
        return settings;
    }

    public CollectionReference collection(String collectionPath) {
        String path = normalize(collectionPath);
        if (segments(path) % 2 != 1) throw new IllegalArgumentException("Invalid collection reference: " + collectionPath);
        return new CollectionReference(this, path);
    }

    public DocumentReference document(String documentPath) {
        String path = normalize(documentPath);
        if (segments(path) % 2 != 0) throw new IllegalArgumentException("Invalid document reference: " + documentPath);
        return new DocumentReference(this, path);
    }

    public WriteBatch batch() {
        return new WriteBatch(this);
    }

    private static String normalize(String path) {
        if (path == null || path.isEmpty()) throw new IllegalArgumentException("Provided path must not be empty.");
        String p = path.replaceAll("^/+|/+$", "");
        if (p.contains("//")) throw new IllegalArgumentException("Invalid path (" + path + "). Paths must not contain // in them.");
        return p;
    }

    private static int segments(String path) {
        return path.split("/").length;
    }

    String autoId() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 20; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    // ---- the store itself ----

    synchronized DocumentSnapshot read(DocumentReference ref) {
        used = true;
        Map<String, Object> data = documents.get(ref.getPath());
        return new DocumentSnapshot(this, ref, data == null ? null : Values.copy(data));
    }

    synchronized List<QueryDocumentSnapshot> readCollection(String collectionPath) {
        used = true;
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        String prefix = collectionPath + "/";
        for (Map.Entry<String, Map<String, Object>> e : documents.tailMap(prefix).entrySet()) {
            String key = e.getKey();
            if (!key.startsWith(prefix)) break;
            if (key.indexOf('/', prefix.length()) >= 0) continue; // a document of a subcollection
            result.add(new QueryDocumentSnapshot(this, new DocumentReference(this, key), Values.copy(e.getValue())));
        }
        return result;
    }

    /** A pending write; applied by apply() under the store's lock, all of a batch or none. */
    interface Write {
        void apply(TreeMap<String, Map<String, Object>> documents) throws FirebaseFirestoreException;
    }

    /**
     * The returned task has already finished, with success or the first write's
     * FirebaseFirestoreException; there is no network or offline queue, unlike the real client,
     * whose write tasks finish when the server acknowledges them.
     */
    synchronized Task<Void> apply(List<Write> writes) {
        used = true;
        TreeMap<String, Map<String, Object>> next = new TreeMap<>();
        for (Map.Entry<String, Map<String, Object>> e : documents.entrySet()) next.put(e.getKey(), e.getValue());
        try {
            for (Write w : writes) w.apply(next);
        } catch (FirebaseFirestoreException e) {
            return Tasks.forException(e);
        }
        documents.clear();
        documents.putAll(next);
        return Tasks.forResult(null);
    }

    Task<Void> apply(Write write) {
        return apply(Collections.singletonList(write));
    }

    static Write setWrite(String path, Object data, SetOptions options) {
        Map<String, Object> fields = Values.toMap(data);
        return docs -> {
            Map<String, Object> old = docs.get(path);
            Map<String, Object> doc = options != null && options.merge && old != null
                    ? Values.copy(old) : new LinkedHashMap<>();
            Values.mergeInto(doc, fields);
            docs.put(path, doc);
        };
    }

    static Write updateWrite(String path, Map<String, Object> fields) {
        return docs -> {
            Map<String, Object> old = docs.get(path);
            if (old == null) {
                throw new FirebaseFirestoreException("No document to update: " + path,
                        FirebaseFirestoreException.Code.NOT_FOUND);
            }
            Map<String, Object> doc = Values.copy(old);
            for (Map.Entry<String, Object> e : fields.entrySet()) Values.setPath(doc, e.getKey(), e.getValue());
            docs.put(path, doc);
        };
    }

    static Write deleteWrite(String path) {
        return docs -> docs.remove(path);
    }
}
