/*
 * Located parse error; with expected ")" and got ";", the second constructor gives: Expected ")"
 * instead got ";".
 */
package at.dominik.coda.exceptions;

import at.dominik.coda.source.LineParent;

public class ParseException extends CodaException {

	private static final long serialVersionUID = 1L;

	public ParseException(LineParent line, String message) {
		super(line, message);
	}

	public ParseException(LineParent line, String expected, String got) {
		this(line, "Expected \"" + expected + "\" instead got \"" + got + "\".");
	}

	public ParseException(Throwable throwable) {
		super(throwable);
	}

}
