package account;

/**
 * The e-mail is empty or not an e-mail address.
 */
public final class InvalidEmailException extends Exception {
}
