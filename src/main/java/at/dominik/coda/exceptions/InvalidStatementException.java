/*
 * Error for a statement that cannot be carried out; FinalException extends it.
 */
package at.dominik.coda.exceptions;

import at.dominik.coda.source.LineParent;

public class InvalidStatementException extends CodaException {

	private static final long serialVersionUID = 1L;

	public InvalidStatementException(LineParent line, String message) {
		super(line, message);
	}

}
