/*
 * Blocks that can be left early by a break aimed at a given kind of block.
 */
package at.dominik.coda.scope.blocks;

import at.dominik.coda.source.CodeLine;

public interface Breakable {
	
	public <T extends Breakable> T performBreak(final CodeLine line, final Class<T> target);
	
	public Boolean isBreaked();
	
}
