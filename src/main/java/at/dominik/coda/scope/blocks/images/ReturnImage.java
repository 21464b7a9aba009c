/*
 * Image of a return statement that carries an expression. Building yields a ReturnBlock from the
 * parent scope alone; the expression stays on this image, which create sets on the block.
 */
package at.dominik.coda.scope.blocks.images;

import at.dominik.coda.internal.evaluation.Expression;
import at.dominik.coda.scope.Scope;
import at.dominik.coda.scope.blocks.ReturnBlock;
import at.dominik.coda.source.CodeLine;

public class ReturnImage extends BlockImage<ReturnBlock> {

	private final Expression expression;

	public ReturnImage(final CodeLine codeLine, final BlockImage<?> parent, final Expression expression) {
		super(codeLine, parent);
		this.expression = expression;
	}

	@Override
	protected ReturnBlock build(final Scope parent) {
		return new ReturnBlock(parent);
	}

	public Expression getExpression() {
		return this.expression;
	}

}
