package at.dominik.coda.internal;

import java.io.InputStream;
import java.io.PrintStream;

/**
 * The streams a runtime talks through: standard output, error and input as they are when the
 * runtime is created.
 */
public class IOInterface {

	private final PrintStream outputStream;
	private final PrintStream errorStream;
	private final InputStream inputStream;

	public IOInterface() {
		this.outputStream = System.out;
		this.errorStream = System.err;
		this.inputStream = System.in;
	}

	public PrintStream getOutputStream() {
		return this.outputStream;
	}

	public PrintStream getErrorStream() {
		return this.errorStream;
	}

	public InputStream getInputStream() {
		return this.inputStream;
	}

}
