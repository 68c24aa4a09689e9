package auth;

/**
 * Another account already has this e-mail.
 */
public final class EmailAlreadyUsedException extends Exception {
}
