/*
 * Interpreter-internal error, built either around a Java throwable or from a located message.
 */
package at.dominik.coda.exceptions;

import at.dominik.coda.source.LineParent;

public class InternalException extends CodaException {

	private static final long serialVersionUID = 1L;

	public InternalException(Throwable throwable) {
		super(throwable);
	}

	public InternalException(LineParent parent, String message) {
		super(parent, message);
	}

}
