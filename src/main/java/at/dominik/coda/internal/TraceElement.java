/*
 * One entry of the Coda call trace: a block plus its class path. It converts into a Java stack
 * frame whose method name is the nearest enclosing function.
 */
package at.dominik.coda.internal;

import at.dominik.coda.scope.Scope;
import at.dominik.coda.scope.blocks.Block;
import at.dominik.coda.scope.blocks.Function;
import at.dominik.coda.source.CodeLine;

public class TraceElement {

	private final Block block;
	private final String classPath;

	protected TraceElement(Block block, String classPath) {
		this.block = block;
		this.classPath = classPath;
	}

	@Override
	public String toString() {
		return getCodeLine().getLocationDetails();
	}

	/**
	 * The source name and line number come from the block's code line.
	 */
	public StackTraceElement toStackTraceElement() {
		return new StackTraceElement(getClassPath(), getFunctionName(), getCodeLine().getSourceName(),
				getCodeLine().getNumber());
	}

	public Block getBlock() {
		return block;
	}

	public CodeLine getCodeLine() {
		return getBlock().getCodeLine();
	}

	public String getClassPath() {
		return classPath;
	}

	/**
	 * Walks up the parent chain from the block; a block outside any function reports
	 * "<no-function>".
	 */
	public String getFunctionName() {
		Scope scope = getBlock();
		while (scope != null && !(scope instanceof Function)) {
			scope = scope.getParent();
		}

		if (scope != null) {
			return ((Function) scope).getName();
		} else {
			return "<no-function>";
		}
	}

}
