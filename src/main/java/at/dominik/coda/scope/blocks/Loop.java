/*
 * Runs each sub block of one loop pass in order. It returns true only when a sub block leaves the
 * loop broken and iteration() then holds, which WhileBlock treats as a signal to stop.
 */
package at.dominik.coda.scope.blocks;

import java.util.List;

public interface Loop extends Continueable {
	
	public List<Block> getSubBlocks();
	
	public default Boolean runSubLines() {
		if(!iteration()) return false;
		for(Block block : getSubBlocks()) {
			block.run();
			if(!isBreaked()) continue;
			
			if(iteration()) return true;
			else break;
		}
		return false;
	}
	
}
