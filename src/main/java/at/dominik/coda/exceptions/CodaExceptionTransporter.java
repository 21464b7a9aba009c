/*
 * Carries a Coda-level exception object through Java code as an unchecked error, and keeps the
 * object so getCodaException can return it.
 */
package at.dominik.coda.exceptions;

import at.dominik.coda.scope.blocks.CodaObject;
import at.dominik.coda.scope.blocks.Function;
import at.dominik.coda.source.CodeLine;

public class CodaExceptionTransporter extends CodaException {

	private static final long serialVersionUID = 1L;
	private final CodaObject codaException;

	public CodaExceptionTransporter(CodeLine line, CodaObject exception) {
		// The message is the object's own text plus the result of calling its getMessage function
		// with no arguments.
		super(line, exception.toString() + ": "
				+ exception.getElement(exception, "getMessage", Function.class, true).get(line).getContent());
		codaException = exception;
	}

	public CodaObject getCodaException() {
		return codaException;
	}

}
