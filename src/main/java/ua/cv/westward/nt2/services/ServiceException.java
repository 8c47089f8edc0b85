/*
 * Checked exception that getService can throw; CheckTask turns it into an error result without
 * retrying.
 */
package ua.cv.westward.nt2.services;

public final class ServiceException extends Exception {
    
    public ServiceException(final String message, final Throwable e) {
        super(message, e);
    }

}
