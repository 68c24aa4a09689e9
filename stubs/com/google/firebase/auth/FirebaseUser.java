// Stand-in for Firebase Authentication's FirebaseUser (not served here): the signed-in account of
// the FirebaseAuth stand-in.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final String uid;
    private final String email;
    private String displayName;
    private Uri photoUrl;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public synchronized String getDisplayName() {
        return displayName;
    }

    public synchronized Uri getPhotoUrl() {
        return photoUrl;
    }

    public synchronized Task<Void> updateProfile(UserProfileChangeRequest request) {
        // Changes this object at once and always succeeds; the real call goes to the auth service
        // and can fail.
        if (request.displayNameSet) displayName = request.getDisplayName();
        if (request.photoUriSet) photoUrl = request.getPhotoUri();
        return Tasks.forResult(null);
    }
}
