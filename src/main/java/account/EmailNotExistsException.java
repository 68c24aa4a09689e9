package account;

/**
 * No account has this e-mail.
 */
public final class EmailNotExistsException extends Exception {
}
