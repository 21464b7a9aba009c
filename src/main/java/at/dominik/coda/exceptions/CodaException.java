/*
 * Root of the interpreter's unchecked errors, which join a message with the offending line and
 * that line's location details.
 */
package at.dominik.coda.exceptions;

import at.dominik.coda.internal.CodaRuntime;
import at.dominik.coda.source.LineParent;

public class CodaException extends UnsupportedOperationException {

	private static final long serialVersionUID = 1L;

	protected CodaException(LineParent line, String message) {
		super(message + "\n\n" + "\t" + line + "\n\t" + line.getLocationDetails() + "\n");

		// When tracing is on, the Java stack trace is replaced by the Coda call trace, so the
		// reported frames are Coda locations.
		if (CodaRuntime.getTracer().isUsed())
			setStackTrace(CodaRuntime.getTracer().toJavaStackTraceElements());
	}

	public CodaException(Throwable throwable) {
		super(throwable);
	}

}
