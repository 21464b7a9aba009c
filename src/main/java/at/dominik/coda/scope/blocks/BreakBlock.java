/*
 * A break statement: once its own sub-blocks run, it breaks out to the nearest enclosing Loop.
 */
package at.dominik.coda.scope.blocks;

import at.dominik.coda.scope.Scope;

public class BreakBlock extends Block {
	
	public BreakBlock(final Scope parent) {
		super(parent);
	}
	
	@Override
	public void run() {
		super.run();
		this.performBreak(this.getCodeLine(), Loop.class);
	}
	
}
