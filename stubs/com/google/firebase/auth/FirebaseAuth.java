// Stand-in for Firebase Authentication's FirebaseAuth (not served by the registries here; a sign-in
// service is not rebuilt): e-mail accounts kept in memory for the running Application. An account
// that signs up can sign in and be sent a password reset mail (no mail leaves this machine); Google
// credentials cannot be verified here, so they are refused.
package com.google.firebase.auth;

import android.app.ActivityThread;
import android.app.Application;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public class FirebaseAuth {
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static FirebaseAuth instance;
    private static Application owner;

    private static final class Account {
        String password;
        final FirebaseUser user;

        Account(String password, FirebaseUser user) {
            this.password = password;
            this.user = user;
        }
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    /** One instance per running Application, as the real one is per app. */
    public static synchronized FirebaseAuth getInstance() {
        Application app = ActivityThread.currentApplication();
        if (instance == null || owner != app) {
            instance = new FirebaseAuth();
            owner = app;
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Accounts live only in this process's memory and vanish when the Application changes, unlike
     * real accounts kept by the service.
     */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        String key = checkEmail(email);
        // A null or empty e-mail gives an ERROR_INVALID_EMAIL task here, where the real method
        // throws IllegalArgumentException for empty arguments.
        if (key == null) return Tasks.forException(invalidEmail());
        if (accounts.containsKey(key)) {
            return Tasks.forException(new FirebaseAuthUserCollisionException("ERROR_EMAIL_ALREADY_IN_USE",
                    "The email address is already in use by another account."));
        }
        if (password == null || password.length() < 6) {
            return Tasks.forException(new FirebaseAuthWeakPasswordException("ERROR_WEAK_PASSWORD",
                    "The given password is invalid.", "Password should be at least 6 characters"));
        }
        FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""), email.trim());
        accounts.put(key, new Account(password, user));
        currentUser = user;
        return Tasks.forResult(new AuthResult(user));
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        String key = checkEmail(email);
        if (key == null) return Tasks.forException(invalidEmail());
        Account account = accounts.get(key);
        if (account == null) {
            return Tasks.forException(new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND",
                    "There is no user record corresponding to this identifier. The user may have been deleted."));
        }
        // Compares the stored plain password, so a null password gives ERROR_WRONG_PASSWORD here;
        // the real method throws IllegalArgumentException for an empty password.
        if (!account.password.equals(password)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD",
                    "The password is invalid or the user does not have a password."));
        }
        currentUser = account.user;
        return Tasks.forResult(new AuthResult(account.user));
    }

    /** A Google credential would be checked by Google's servers, which are not here: it is refused. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CREDENTIAL",
                "The supplied auth credential is malformed or has expired."));
    }

    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        String key = checkEmail(email);
        if (key == null) return Tasks.forException(invalidEmail());
        if (!accounts.containsKey(key)) {
            return Tasks.forException(new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND",
                    "There is no user record corresponding to this identifier. The user may have been deleted."));
        }
        return Tasks.forResult(null);
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    private static String checkEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches() ? email.trim().toLowerCase() : null;
    }

    private static FirebaseAuthInvalidCredentialsException invalidEmail() {
        return new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_EMAIL", "The email address is badly formatted.");
    }
}
