/*
 * Named package node in the header-scope tree that serves as a parent and name holder. It is never
 * built: build always throws an InternalException carrying this package's code line.
 */
package at.dominik.coda.scope.blocks.images;

import at.dominik.coda.exceptions.InternalException;
import at.dominik.coda.scope.Scope;
import at.dominik.coda.scope.blocks.Block;
import at.dominik.coda.scope.blocks.headers.BlockHeaderScope;
import at.dominik.coda.source.CodeLine;

public class CodaPackage extends BlockHeaderScope<Block> {

	public CodaPackage(final CodeLine codeLine, final BlockHeaderScope<?> parent, final String name) {
		super(codeLine, parent, name);
	}

	@Override
	protected Block build(Scope parent) {
		throw new InternalException(this.getCodeLine(), "Can not build package.");
	}

}
