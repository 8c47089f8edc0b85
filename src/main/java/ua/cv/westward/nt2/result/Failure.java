/*
 * Describes a failure with a message and bit flags. It carries an optional Throwable cause.
 */
package ua.cv.westward.nt2.result;

import ua.cv.westward.library.util.BitFlags;

public final class Failure extends BitFlags {

	public final String message;
	public final Throwable cause;

	public Failure(String message, int flags) {
		super(flags);
		this.message = message;
		cause = null;
	}

	public Failure(String message, Throwable cause) {
		// A failure built from a Throwable always gets the flag value 17. The message-only
		// constructor leaves cause null.
		super(17);
		this.message = message;
		this.cause = cause;
	}
}
