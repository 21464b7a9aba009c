/*
 * Header of a try block with no state of its own; building it just creates a TryBlock under the
 * supplied parent scope.
 */
package at.dominik.coda.scope.blocks.headers;

import at.dominik.coda.scope.Scope;
import at.dominik.coda.scope.blocks.TryBlock;
import at.dominik.coda.scope.blocks.images.BlockImage;
import at.dominik.coda.source.CodeLine;

public class TryHeader extends BlockHeader<TryBlock> {
	
	public TryHeader(CodeLine codeLine, BlockImage<?> parent) {
		super(codeLine, parent);
	}
	
	@Override
	protected TryBlock build(Scope parent) {
		return new TryBlock(parent);
	}
	
}
