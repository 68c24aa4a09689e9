package account;

/**
 * The password does not match the account's.
 */
public final class IncorrectPasswordException extends Exception {
}
