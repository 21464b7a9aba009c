/*
 * An invalid-statement error that reports the named element as final.
 */
package at.dominik.coda.exceptions;

import at.dominik.coda.source.LineParent;

public class FinalException extends InvalidStatementException {

	private static final long serialVersionUID = 1L;

	public FinalException(LineParent line, String element) {
		super(line, "Element \"" + element + "\" is final.");
	}

}
