/*
 * Image of a continue statement that carries an expression. Building yields a ContinueBlock from
 * the parent scope alone; the expression stays on this image, which create sets on the block.
 */
package at.dominik.coda.scope.blocks.images;

import at.dominik.coda.internal.evaluation.Expression;
import at.dominik.coda.scope.Scope;
import at.dominik.coda.scope.blocks.ContinueBlock;
import at.dominik.coda.source.CodeLine;

public class ContinueImage extends BlockImage<ContinueBlock> {

	private final Expression expression;

	public ContinueImage(final CodeLine codeLine, final BlockImage<?> parent, final Expression expression) {
		super(codeLine, parent);
		this.expression = expression;
	}

	@Override
	protected ContinueBlock build(final Scope parent) {
		return new ContinueBlock(parent);
	}

	public Expression getExpression() {
		return this.expression;
	}

}
