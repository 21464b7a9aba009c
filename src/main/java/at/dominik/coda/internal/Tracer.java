/*
 * Fixed-capacity record of recent Coda execution, with the newest entry at index 0; entries fill
 * from the front, and the first null ends the trace. CodaException turns the filled prefix into
 * Java stack frames, and CodaRuntime clears it after loading libraries.
 */
package at.dominik.coda.internal;

import at.dominik.coda.exceptions.LookupException;
import at.dominik.coda.scope.blocks.Block;
import at.dominik.coda.scope.blocks.Function;
import at.dominik.coda.scope.blocks.headers.CodaClass;
import at.dominik.coda.type.Type;

import java.util.Arrays;

public class Tracer {

	private final TraceElement[] currentTrace;
	/**
	 * Starts true; CodaException checks it before replacing a stack trace.
	 */
	private Boolean used;

	public Tracer(Integer capacity) {
		assert (capacity > 0);

		used = true;
		currentTrace = new TraceElement[capacity];
	}

	@Override
	public String toString() {
		return Arrays.toString(getFilteredTrace());
	}

	public void clearTrace() {
		Integer last = getLastIndex();
		for (Integer i = 0; i < last; i++) {
			getCurrentTrace()[i] = null;
		}
	}

	public StackTraceElement[] toJavaStackTraceElements() {
		TraceElement[] trace = getFilteredTrace();
		StackTraceElement[] results = new StackTraceElement[trace.length];

		for (Integer i = 0; i < trace.length; i++) {
			results[i] = trace[i].toStackTraceElement();
		}

		return results;
	}

	public void addTrace(Block block) {
		CodaClass codaClass = null;
		try {
			// Blocks whose class is coda.lang.Exception are not recorded. A LookupException skips
			// this check; if getCodaClass itself threw, the class stays null and the entry gets
			// "<no-class>".
			if (Type.equals((codaClass = block.getCodaClass()), block.getRuntime().getType(block.getRuntime(), "coda.lang.Exception"))) {
				return;
			}
		} catch (LookupException ex) {
			// ignored
		}

		// A function pushes: entries shift one slot toward the end, and the last one drops off
		// when the array is full. Any other block replaces slot 0. For example, trace [f], then
		// block b inside f gives [b], and calling g then gives [g, b].
		if (block instanceof Function) {
			for (Integer i = getLastIndex(); i >= 0; i--) {
				if (i + 1 < getCurrentTrace().length) {
					getCurrentTrace()[i + 1] = getCurrentTrace()[i];
				}
			}
		}

		getCurrentTrace()[0] = new TraceElement(block, codaClass == null ? "<no-class>" : codaClass.getPath());
	}

	public TraceElement[] getFilteredTrace() {
		return Arrays.copyOfRange(getCurrentTrace(), 0, getLastIndex());
	}

	/**
	 * Counts the leading non-null slots; a full array gives its capacity.
	 */
	private Integer getLastIndex() {
		Integer last = 0;

		while (last < getCurrentTrace().length && getCurrentTrace()[last] != null) {
			last++;
		}

		return last;
	}

	public TraceElement[] getCurrentTrace() {
		return currentTrace;
	}

	public Boolean isUsed() {
		return used;
	}

	public void setUsed(Boolean used) {
		this.used = used;
	}

}
