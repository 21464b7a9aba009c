/*
 * Marks block-header images: a typed BlockImage subclass that only forwards its code line and
 * parent to BlockImage.
 */
package at.dominik.coda.scope.blocks.headers;

import at.dominik.coda.scope.blocks.Block;
import at.dominik.coda.scope.blocks.images.BlockImage;
import at.dominik.coda.source.CodeLine;

public abstract class BlockHeader<T extends Block> extends BlockImage<T> {
	
	public BlockHeader(CodeLine codeLine, BlockImage<?> parent) {
		super(codeLine, parent);
	}
	
}
