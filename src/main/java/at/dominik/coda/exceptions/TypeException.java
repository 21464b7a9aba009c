/*
 * Reports two named types as incompatible, quoting both of them in the message.
 */
package at.dominik.coda.exceptions;

import at.dominik.coda.source.LineParent;

public class TypeException extends CodaException {

	private static final long serialVersionUID = 1L;

	public TypeException(LineParent line, String type, String type2) {
		super(line, "The type \"" + type + "\" is not compatible with \"" + type2 + "\".");
	}

}
