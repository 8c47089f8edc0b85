/*
 * Unchecked error that carries a string resource id for its message; level is always 1.
 */
package ua.cv.westward.nt2.model;

public final class ValidationException extends RuntimeException {
    public final int messageRes;
    public final int level;

    public ValidationException(final int message) {
        super("Invalid argument");
        messageRes = message;
        level = 1;
    }
}
