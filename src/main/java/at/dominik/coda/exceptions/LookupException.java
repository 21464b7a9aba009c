/*
 * Reports a failed lookup; when quotes is true, element foo gives: Failed to lookup "foo".
 */
package at.dominik.coda.exceptions;

import at.dominik.coda.source.LineParent;

public class LookupException extends CodaException {

	private static final long serialVersionUID = 1L;

	public LookupException(LineParent line, String element, Boolean quotes) {
		super(line, "Failed to lookup " + (quotes ? ("\"" + element + "\"") : element) + ".");
	}

}
