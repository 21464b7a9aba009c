/*
 * Image of an assert statement that keeps the asserted expression. Building yields an AssertBlock
 * from the parent scope alone; the expression stays on this image, which create sets on the block.
 */
package at.dominik.coda.scope.blocks.images;

import at.dominik.coda.internal.evaluation.Expression;
import at.dominik.coda.scope.Scope;
import at.dominik.coda.scope.blocks.AssertBlock;
import at.dominik.coda.source.CodeLine;

public class AssertImage extends BlockImage<AssertBlock> {

	private final Expression expression;

	public AssertImage(final CodeLine codeLine, final BlockImage<?> parent, final Expression expression) {
		super(codeLine, parent);
		this.expression = expression;
	}

	@Override
	protected AssertBlock build(final Scope parent) {
		return new AssertBlock(parent);
	}

	public Expression getExpression() {
		return this.expression;
	}

}
