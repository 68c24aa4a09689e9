/*
 * Holds the sign-in events; ReferralManager acts only on SIGNED_IN.
 */
package app.core;

/** Sign-in events sent on the bus. */
public enum AuthState {
    SIGNED_IN
}
