/*
 * Image of a break statement with no data of its own; each create builds a new BreakBlock in the
 * given parent scope.
 */
package at.dominik.coda.scope.blocks.images;

import at.dominik.coda.scope.Scope;
import at.dominik.coda.scope.blocks.BreakBlock;
import at.dominik.coda.source.CodeLine;

public class BreakImage extends BlockImage<BreakBlock> {

	public BreakImage(final CodeLine codeLine, final BlockImage<?> parent) {
		super(codeLine, parent);
	}

	@Override
	protected BreakBlock build(final Scope parent) {
		return new BreakBlock(parent);
	}

}
