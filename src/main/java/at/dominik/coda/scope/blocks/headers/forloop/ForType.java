/*
 * Strategy through which a ForBlock's loop is driven; an implementation decides when the block's
 * sub-lines run.
 */
package at.dominik.coda.scope.blocks.headers.forloop;

import at.dominik.coda.scope.blocks.ForBlock;

public interface ForType {

	public void run(ForBlock forBlock);

}
