package at.dominik.coda.scope.blocks.headers;

import at.dominik.coda.scope.Scope;
import at.dominik.coda.scope.blocks.ElseBlock;
import at.dominik.coda.scope.blocks.images.BlockImage;
import at.dominik.coda.source.CodeLine;

/**
 * Header of an else block.
 */
public class ElseHeader extends BlockHeader<ElseBlock> {
	
	public ElseHeader(CodeLine codeLine, BlockImage<?> parent) {
		super(codeLine, parent);
	}
	
	@Override
	protected ElseBlock build(Scope parent) {
		
		ElseBlock block = new ElseBlock(parent);
		// The built block is linked to the image directly above this header. It gets its image
		// first, so a failed link can name the line.
		block.setImage(this);
		block.autoLink(this.getAbove());
		
		return block;
		
	}
	
}
