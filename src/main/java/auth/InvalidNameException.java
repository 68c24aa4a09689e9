package auth;

/**
 * The name for a new account is empty.
 */
public final class InvalidNameException extends Exception {
}
