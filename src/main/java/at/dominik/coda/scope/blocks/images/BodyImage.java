/*
 * Image of a plain body that builds a generic Block. As a reference it stands for the image right
 * after it among its parent's sub-images, or for itself when it is the last one.
 */
package at.dominik.coda.scope.blocks.images;

import at.dominik.coda.scope.Scope;
import at.dominik.coda.scope.blocks.Block;
import at.dominik.coda.source.CodeLine;

public class BodyImage extends BlockImage<Block> {

	public BodyImage(final CodeLine codeLine, final BlockImage<?> parent) {
		super(codeLine, parent);
	}

	@Override
	protected Block build(final Scope parent) {
		return new Block(parent);
	}

	@Override
	public BlockImage<?> getReference() {
		final BlockImage<?> below = this.getBelow();
		if (below != null) {
			return below;
		}
		return this;
	}

}
