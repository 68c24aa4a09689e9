// Stand-in for Firebase Firestore's Source (not served here): where a read comes from; the
// in-memory store is both cache and server.
package com.google.firebase.firestore;

public enum Source {
    DEFAULT, SERVER, CACHE
}
