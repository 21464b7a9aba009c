/*
 * An else branch tied to the if block before it, which runs only when that if's recent result is
 * false. autoLink must set the link before run. It takes the block created just before this one,
 * either an if or an else wrapping a single if.
 */
package at.dominik.coda.scope.blocks;

import at.dominik.coda.exceptions.InternalException;
import at.dominik.coda.exceptions.InvalidStatementException;
import at.dominik.coda.scope.Scope;
import at.dominik.coda.scope.blocks.images.BlockImage;

public class ElseBlock extends Block {
	
	private IFBlock linked;
	
	public ElseBlock(final Scope parent) {
		super(parent);
	}
	
	@Override
	public void run() {
		if(this.getLinked() == null) {
			throw new InternalException(this.getCodeLine(), "Context check did not take place. Failed to find corresponding if-statement.");
		}
		if(!this.getLinked().getRecentResult()) {
			super.run();
		}else if(this.getSubBlocks().size() == 1 && this.getSubBlocks().get(0) instanceof IFBlock) {
			// A skipped else-if counts as taken, so the rest of its chain is skipped too.
			((IFBlock) this.getSubBlocks().get(0)).setRecentResult(true);
		}
	}
	
	/* Getters and setters */
	
	public void setLinked(final IFBlock linked) {
		this.linked = linked;
	}
	
	public IFBlock getLinked() {
		return this.linked;
	}
	
	/**
	 * With no block above, or one that is neither an if nor an else-if, there is nothing to attach
	 * to and this throws.
	 */
	public void autoLink(final BlockImage<?> above) {
		if(above != null) {
			Block latestCreation = above.getReference().getLatestCreation();
			if(latestCreation instanceof IFBlock) {
				this.setLinked((IFBlock)latestCreation);
				return;
			}else if(latestCreation instanceof ElseBlock && latestCreation.getSubScopes().size() == 1 && latestCreation.getSubScopes().get(0) instanceof IFBlock) {
				this.setLinked((IFBlock)latestCreation.getSubScopes().get(0));
				return;
			}
		}
		throw new InvalidStatementException(this.getCodeLine(), "No exception forwarding context found.");
	}
	
}
