package account;

/**
 * The password is empty, or too short for a new account.
 */
public final class InvalidPasswordException extends Exception {
}
