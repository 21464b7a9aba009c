/*
 * Signals that a Coda element cannot be accessed, quoting the element's name in the message.
 */
package at.dominik.coda.exceptions;

import at.dominik.coda.source.LineParent;

public class AccessException extends CodaException {

	private static final long serialVersionUID = 1L;

	public AccessException(LineParent line, String element) {
		super(line, "Can not access element \"" + element + "\".");
	}

}
