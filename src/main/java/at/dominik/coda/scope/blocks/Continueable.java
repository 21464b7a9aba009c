/*
 * Blocks that count pending continues and use them up one per iteration check.
 */
package at.dominik.coda.scope.blocks;

public interface Continueable extends Breakable {
	
	public void setContinues(final Integer continues);

	public Integer getContinues();
	
	/**
	 * With 2 set, the first two calls return false and the third returns true.
	 */
	public default Boolean iteration() {
		if(this.getContinues() > 0) {
			this.setContinues(this.getContinues() - 1);
			return false;
		}
		return true;
	}
	
}
